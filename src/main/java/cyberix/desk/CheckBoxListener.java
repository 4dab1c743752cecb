/*
 * Copies the music checkbox into the global SoundFlags, the activity's sound manager and the hall
 * music button's image; the manager and button each have a null check, so a missing one is
 * skipped.
 */
package cyberix.desk;

import android.widget.CompoundButton;

import net.cyberix.pk.draw.SoundFlags;

/**
 * The settings popup's background-music box: the same switch as the hall's music button.
 */
final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	final PhoneMajiongActivity activity;

	CheckBoxListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SoundFlags.musicEnabled = isChecked;
		if (activity.soundManager != null) {
			activity.soundManager.setMusicEnabled(isChecked);
		}
		if (activity.musicButton != null) {
			activity.musicButton.setBackgroundResource(isChecked ? R.drawable.closemusic : R.drawable.openmusic);
		}
	}
}
