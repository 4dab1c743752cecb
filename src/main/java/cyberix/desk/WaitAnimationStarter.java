package cyberix.desk;

import android.view.ViewTreeObserver;

/**
 * Starts the waiting screen's animation once its view is about to be drawn.
 */
final class WaitAnimationStarter implements ViewTreeObserver.OnPreDrawListener {
	final PhoneMajiongActivity activity;

	WaitAnimationStarter(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreDraw() {
		if (activity.loadingAnimation != null && !activity.loadingAnimation.isRunning()) {
			activity.loadingAnimation.start();
		}
		return true;
	}
}
