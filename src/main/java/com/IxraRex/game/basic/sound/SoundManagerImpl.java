/*
 * Plays sound effects from a five-stream SoundPool at volume 0.6 and loops one background track
 * through a MediaPlayer. The constructor loads the five SoundManager.Type effects and records each
 * pool id in its enum constant, which playSoundEffect then reads.
 */
package com.IxraRex.game.basic.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.IxraRex.game.FruitGarden.R;

/**
 * default implementation of sound manager.
 */
public class SoundManagerImpl implements SoundManager {
	private float volume;
	private MediaPlayer backgroundPlayer;

	protected SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

	public SoundManagerImpl(Context context) {

		int clickId = soundPool.load(context, R.raw.click, 1);
		Type.CLICK.setSoundId(clickId);

		int bombId = soundPool.load(context, R.raw.bomb, 1);
		Type.BOMB.setSoundId(bombId);

		int thumpId = soundPool.load(context, R.raw.thump, 1);
		Type.THUMP.setSoundId(thumpId);

		int alarmId = soundPool.load(context, R.raw.alarm, 1);
		Type.ALARM.setSoundId(alarmId);

		int levelId = soundPool.load(context, R.raw.levelup, 1);
		Type.LEVEL_UP.setSoundId(levelId);

		volume = 0.6f;

		backgroundPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.background);
		backgroundPlayer.setLooping(true);
		backgroundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void playBackground() {
		try {
			// Starting only when idle keeps a repeated call from restarting the track; an
			// IllegalStateException from a player in the wrong state is printed and ignored.
			if (!backgroundPlayer.isPlaying()) {
				backgroundPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void playSoundEffect(Type type) {
		soundPool.play(type.getSoundId(), volume, volume, 1, 0, 1f);
	}

	public void release() {
		soundPool.release();
		if (backgroundPlayer != null) {
			backgroundPlayer.stop();
			backgroundPlayer.release();
		}
	}

	public void stopBackground() {
		if (backgroundPlayer.isPlaying()) {
			// Pauses rather than stops, so a later playBackground resumes the track.
			backgroundPlayer.pause();
		}
	}

}
