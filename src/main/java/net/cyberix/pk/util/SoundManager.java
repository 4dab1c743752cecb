package net.cyberix.pk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.drateria.util.Logger;

/**
 * Background music through the platform's MediaPlayer on the music stream, so the stream volume
 * the settings popup sets applies. Music and effects each have an on/off switch. The desk names
 * its effects by number only; no effect has a sound resource, so an effect is only logged.
 */
public final class SoundManager {
	private static SoundManager instance;

	private final Context context;
	private MediaPlayer player;
	/** Resource of the music that plays, or would play with music switched on. */
	private int musicId;
	private boolean musicLoop;
	private boolean musicEnabled = true;
	private boolean soundEnabled = true;

	private SoundManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized SoundManager getInstance(Context context) {
		if (instance == null) {
			instance = new SoundManager(context);
		}
		return instance;
	}

	public synchronized void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled) {
			stopMusic();
		} else if (musicId != 0 && player == null) {
			startMusic();
		}
	}

	public synchronized void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	/** Starts the music unless the same music is already playing. */
	public synchronized void playMusic(int resId, boolean loop) {
		if (resId == musicId && player != null) {
			return;
		}
		stopMusic();
		musicId = resId;
		musicLoop = loop;
		if (musicEnabled) {
			startMusic();
		}
	}

	public void playSound(short id) {
		if (soundEnabled) {
			Logger.log("音效 " + id);
		}
	}

	/** Volume of the music stream, 0 to the stream's maximum. */
	public int getVolume() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public synchronized void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public synchronized void resume() {
		if (player != null && musicEnabled && !player.isPlaying()) {
			player.start();
		}
	}

	/** Stops the music; playMusic starts it again. */
	public synchronized void stopAll() {
		stopMusic();
		musicId = 0;
	}

	public synchronized void release() {
		stopAll();
		instance = null;
	}

	private void startMusic() {
		try {
			player = MediaPlayer.create(context, musicId);
			if (player != null) {
				player.setLooping(musicLoop);
				player.start();
			}
		} catch (Exception e) {
			Logger.log("Exception in playMusic " + e.toString());
			player = null;
		}
	}

	private void stopMusic() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				Logger.log("Exception in stopMusic " + e.toString());
			}
			player.release();
			player = null;
		}
	}
}
