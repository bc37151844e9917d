// Stand-in for the AdMob SDK's banner view (no ad service here): an empty view that loads no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	/** Would load an ad for the request; no ad is served here. */
	public void loadAd(AdRequest request) {
	}
}
