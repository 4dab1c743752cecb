/*
 * Applies the settings popup's volume bar to the device's music stream, only for changes the user
 * drags.
 */
package cyberix.desk;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The settings popup's volume bar: sets the music stream's volume.
 */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PhoneMajiongActivity activity;

	SeekBarListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made from code are ignored; progress is passed straight as the volume index with
		// flags 0, so no system volume panel appears.
		if (fromUser) {
			AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
