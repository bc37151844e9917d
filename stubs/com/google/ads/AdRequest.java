// Stand-in for the AdMob SDK's ad request (no ad service here).
package com.google.ads;

public class AdRequest {

	/** Would add targeting keywords; no ad is requested here. */
	public void addKeyword(String keywords) {
	}
}
