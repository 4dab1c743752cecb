/*
 * Writes the sound-effects checkbox into the global SoundFlags and, when one exists, the
 * activity's sound manager; unlike the music box it changes no hall button.
 */
package cyberix.desk;

import android.widget.CompoundButton;

import net.cyberix.pk.draw.SoundFlags;

/**
 * The settings popup's sound-effects box.
 */
final class EffectCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	final PhoneMajiongActivity activity;

	EffectCheckBoxListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SoundFlags.soundEnabled = isChecked;
		if (activity.soundManager != null) {
			activity.soundManager.setSoundEnabled(isChecked);
		}
	}
}
