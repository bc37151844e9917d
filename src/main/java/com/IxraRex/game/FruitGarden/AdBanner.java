/*
 * Adds a banner ad view to the activity's scorea layout and loads it with a request carrying a
 * fixed keyword string.
 */
package com.IxraRex.game.FruitGarden;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class AdBanner {
	/**
	 * Kept across calls, so each showBanner call adds the keyword to the same request again.
	 */
	AdRequest adRequest = new AdRequest();
	public final void showBanner(Activity activity) {
		LinearLayout best = (LinearLayout) activity.findViewById(R.id.scorea); 
		AdView adView = new AdView(activity, AdSize.BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
		best.addView(adView);
		adRequest.addKeyword("Android game kid fruit match puzzle brain");
		adView.loadAd(adRequest);
	}
}
