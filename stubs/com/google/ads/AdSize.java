// Stand-in for the AdMob SDK's banner sizes (no ad service here).
package com.google.ads;

public class AdSize {
	/** The standard banner. */
	public static final AdSize BANNER = new AdSize();
}
