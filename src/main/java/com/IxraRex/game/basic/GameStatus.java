/*
 * Three game phases, each tagged with a number from 1 to 3.
 */
package com.IxraRex.game.basic;

public enum GameStatus {

	/** 游戏开始 */
	GameStart(1),

	/** 游戏进行 */
	GameOngoing(2),

	/** 游戏结束 */
	GameEnd(3);

	private int value;

	GameStatus(int num) {
		value = num;
	}
}
