/*
 * Loads every SoundEffectType into one SoundPool of eight streams and plays each effect at full
 * volume, once, at normal rate. getInstance creates the instance on first use, and later calls
 * ignore their context.
 */
package com.IxraRex.game.basic.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManagerBest {
	private static SoundManagerBest instance;

	private SoundPool soundPool;

	private Context context;

	public SoundManagerBest(Context context) {
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

		// Keeps the application context so that the instance does not hold an activity.
		this.context = context.getApplicationContext();

		// 加载所有类型的音效
		for (SoundEffectType type : SoundEffectType.values()) {
			type.setSoundId(soundPool.load(this.context, type.getResourceId(), 1));
		}

	}

	public static SoundManagerBest getInstance(Context context) {
		if (instance == null) {
			synchronized (SoundManagerBest.class) {
				if (instance == null) {
					instance = new SoundManagerBest(context);
				}
			}
		}
		return instance;
	}

	public void playSoundEffect(SoundEffectType type) {
		//播放声音
		soundPool.play(type.getSoundId(), 1F, 1F, 1, 0, 1f);
	}
}
