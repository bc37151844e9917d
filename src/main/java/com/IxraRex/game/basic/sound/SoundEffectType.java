/*
 * Sound effects bound to raw resources. Each constant also holds the pool id assigned at load
 * time, which is shared state set by SoundManagerBest.
 */
package com.IxraRex.game.basic.sound;

import com.IxraRex.game.FruitGarden.R;

public enum SoundEffectType {

	CLICK(R.raw.click),
	BOMB(R.raw.bomb),
	THUMP(R.raw.thump),
	ALARM(R.raw.alarm),
	LEVEL_UP(R.raw.levelup),
	CLICK_BTN(R.raw.click_1);

	private final int resourceId;
	private int soundId;

	SoundEffectType(int resourceId) {
		this.resourceId = resourceId;
	}

	public final int getResourceId() {
		return resourceId;
	}

	public final int getSoundId() {
		return soundId;
	}

	public final void setSoundId(int soundId) {
		this.soundId = soundId;
	}
}
