/*
 * Holds the recommendation data in static fields. On a one-in-three random chance it starts a
 * background fetch of recommendation index 0 to 20; otherwise it marks the recommendation hidden.
 */
package com.IxraRex.game.FruitGarden;

import android.graphics.drawable.Drawable;

import java.util.Random;

public final class RecommendationLoader {
	private Random random = new Random();
	public static Drawable recommendIcon;
	int recommendIndex;
	public String packageName = "com.IxraRex.game.FruitGarden";

	public static String recommendLink;
	public static String recommendDescription;
	public static String recommendPackage;
	public static String recommendExtra;
	public static String recommendTitle;
	public static String recommendIconUrl;
	public static boolean showRecommend = true;
	
	public String recommendText;

	/**
	 * A Thread starts only once, so on a later call start throws IllegalThreadStateException. That
	 * exception is caught, and the call falls through to showRecommend = false.
	 */
	Thread fetchThread = new RecommendationFetchThread(this);

	public synchronized void fetchRecommendation() {
		recommendIndex = random.nextInt(21);  
		if (random.nextInt(3) == 0) {
			try {
				fetchThread.start();
				return;
			} catch (Exception e) {
			}
		}
		showRecommend = false;
	}
}
