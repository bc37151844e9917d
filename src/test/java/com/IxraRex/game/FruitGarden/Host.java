package com.IxraRex.game.FruitGarden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of running the app under Robolectric: the media that MediaPlayer plays, the
 * launcher, the screens that one screen starts, touches and the main looper.
 */
final class Host {

	/** Starts the activity that the manifest names as launcher. */
	static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.background), new ShadowMediaPlayer.MediaInfo(100, 0));
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
	}

	/** Starts the screen that the intent names, through onResume. */
	static ActivityController<? extends Activity> start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next intent, in the order started, that has not been taken yet; null when none is left. */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks the view and starts the screen that the click started. */
	static Activity follow(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return start(next(activity)).get();
	}

	/** A cover, then a game in the mode and at the difficulty that these buttons choose. */
	static GameActivity game(int mode, int difficulty) {
		Activity cover = launch();
		cover.findViewById(mode).performClick();
		return (GameActivity) follow(cover, difficulty);
	}

	/** One touch event on the view, at screen coordinates. */
	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Ends a test's time attack clock, which a game screen leaves running until its menu button. */
	static void stopClock(GameActivity activity) {
		if (activity != null && activity.game.timer != null) {
			activity.game.timer.cancel();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One game tick: calc() runs the game logic at most every 50 ms. */
	static void tick(FruitGardenGame game, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Thread.sleep(55);
			game.calc();
		}
	}

	/**
	 * Rows 3 to 7, as a game starts, filled so that no three equal fruits meet in the middle row
	 * (1 2 3 4 1 2 3 ... down each column, one step on from column to column).
	 */
	static void fillBoard(FruitGardenGame game) {
		for (int c = 0; c < 5; c++) {
			for (int r = 3; r < 8; r++) {
				game.grid[c][r] = 1 + (c + r) % 4;
			}
		}
	}

	/** The texts drawn on the canvas, in order. */
	static List<String> texts(Canvas canvas) {
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	static Object get(Object object, String name) {
		try {
			return field(object.getClass(), name).get(object);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object object, String name, Object value) {
		try {
			field(object.getClass(), name).set(object, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new AssertionError("no field " + name);
	}
}
