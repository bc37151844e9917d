package com.IxraRex.game.basic;

import android.graphics.Canvas;

/**
 * A layer of the game screen, advanced and drawn by its game.
 */
public interface Sprite {

	void calc();

	void changeStatus(GameStatus status);

	void draw(Canvas canvas);
}
