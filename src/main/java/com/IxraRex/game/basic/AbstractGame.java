/*
 * Base game clock and state machine. Each calc adds wall-clock time to a total and to a per-status
 * elapsed time, applies a status change scheduled by postChangeStatus once its deadline passes,
 * and blocks while paused. startGame must run before the first calc so the tick timestamps are
 * current; resume resets them so paused time is not counted.
 */
package com.IxraRex.game.basic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;

public abstract class AbstractGame implements CalcDrawable {
	/**
	 * 已经消耗的时间.
	 */
	private long elapsedTime;

	/**
	 * 游戏的当前状态.
	 */
	private GameStatus status;

	/**
	 * 当前将要设置的状态,用于状态切换.
	 */
	private GameStatus pendingStatus;

	/**
	 * 自动进行的时间.
	 */
	private long pendingStatusTime = Long.MAX_VALUE;

	/**
	 * 上次的时间,用来求出每次利用计算方法时所计算的时间.
	 */
	private long lastTickTime;

	/**
	 * 进入这个状态时的时间戳
	 */
	private long statusTickTime;

	/**
	 * 进入这个状态后的活动时间,精确到毫秒,用正值表示.
	 */
	private long statusElapsedTime;

	/** 调速时使用的开始/暂停标志 */
	private boolean paused;

	private Paint paint;

	/**
	 * 用于发送消息的Handler.
	 */
	protected Handler handler;

	/**
	 * 资源工具类.
	 */
	protected Resources resources;

	public AbstractGame(Context context, Handler handler) {
		this.resources = context.getResources();
		this.handler = handler;
		this.paint = new Paint();
	}

	public synchronized boolean calc() throws InterruptedException {
		if (status == null) {
			return false;
		}
		if (paused) {
			// wait releases this lock, so the synchronized resume can run and wake this thread.
			wait();
		}
		// Checked before this tick's time is added. For example, postChangeStatus at elapsedTime
		// 1000 with 3000 ms sets 4000; the first calc that sees 4000 or more switches status and
		// restores the Long.MAX_VALUE marker for nothing pending.
		if (elapsedTime >= pendingStatusTime) {
			changeStatus(pendingStatus);
			pendingStatusTime = Long.MAX_VALUE;
		}
		// 处理过去的时间.
		long now = System.currentTimeMillis();
		elapsedTime += now - lastTickTime;
		statusElapsedTime += now - statusTickTime;
		lastTickTime = now;
		statusTickTime = now;

		return true;
	}

	protected boolean changeStatus(GameStatus status) {
		// Setting the same status returns false and leaves the per-status timers running.
		if (this.status != status) {
			this.status = status;
			this.statusElapsedTime = 0;
			this.statusTickTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	public Paint getPaint() {
		return paint;
	}

	public synchronized void pause() {
		paused = true;
	}

	public void postChangeStatus(GameStatus status, int timeoutMsecs) {
		assert timeoutMsecs > 0;
		pendingStatusTime = elapsedTime + timeoutMsecs;
		this.pendingStatus = status;
	}

	public synchronized void resume() {
		paused = false;
		lastTickTime = statusTickTime = System.currentTimeMillis();
		notifyAll();
	}

	public void startGame() {
		lastTickTime = statusTickTime = System.currentTimeMillis();
		statusElapsedTime = 0;
		elapsedTime = 0;
	}
}
