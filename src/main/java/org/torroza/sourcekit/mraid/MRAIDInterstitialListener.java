/*
 * Callbacks an MRAIDInterstitial uses to report that its ad was loaded, shown, hidden, or had no
 * fill.
 */
package org.torroza.sourcekit.mraid;

public interface MRAIDInterstitialListener {

	public void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial);
	
	public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial);
	
	public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial);

	public void mraidInterstitialNoFill(MRAIDInterstitial mraidInterstitial);
}
