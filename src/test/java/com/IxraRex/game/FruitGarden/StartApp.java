/*
 * Launches the app's first screen and prints its class, its title and, depth first, the text of
 * each visible TextView under its content view, marking the selected ones.
 */
package com.IxraRex.game.FruitGarden;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, as its launcher does, and prints what the cover screen shows
 * (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity cover = Host.launch();
		System.out.println("Started " + cover.getClass().getName() + " (" + cover.getTitle() + ")");
		print(cover.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	/**
	 * A view that is not visible is skipped along with all its children; every printed line gets
	 * the same indent, since it is passed on unchanged.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Buttons are TextViews too, so their labels print here.
			System.out.println(indent + "[" + ((TextView) view).getText() + "]" + (view.isSelected() ? " (chosen)" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
