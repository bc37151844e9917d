package com.IxraRex.game.basic.sound;

public interface SoundManager {
	/**
	 * 音效的类型
	 */
	public static enum Type {
		/**
		 * Sound ids live on these shared constants, so whichever manager loads them sets the ids
		 * for every user. Each id is 0 before loading.
		 */
		CLICK, BOMB, THUMP, ALARM, LEVEL_UP;

		private int soundId;

		public final int getSoundId() {
			return soundId;
		}

		public final void setSoundId(int soundId) {
			this.soundId = soundId;
		}
	}

	/**
	 * Plays the background music.
	 */
	void playBackground();

	/**
	 * Plays a sound effect.
	 * 
	 * @param type
	 *            the type of the sound.
	 */
	void playSoundEffect(Type type);

	/**
	 * Releases all resources.
	 */
	void release();

	/**
	 * Stops playing background music.
	 */
	void stopBackground();

}
