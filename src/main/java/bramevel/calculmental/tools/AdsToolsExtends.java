/*
 * Decides whether ads may be shown and stores two popup flags in the current user's values. Ads
 * are off on one device model, or when any of three ad-removal conditions holds.
 */
package bramevel.calculmental.tools;

import android.content.Context;
import android.os.Build;

import app.App;

import dorrovio.android.libgdx.core.ads.AdsTools;

import bramevel.calculmental.shop.ItemsExtends;

public class AdsToolsExtends extends AdsTools {

	public static boolean	removeAdsForFreeActive	= false;
	
	public static boolean canDisplayAds(Context ctx) {
		if ("appZentor".equals(Build.MODEL)) { // on supprime les publicités sur cet appareil
			return false;
		}
		ItemsExtends itemsChecker = new ItemsExtends(ctx);
		// Any one of the subscription purchase, the user's ads-removed flag or the free removal
		// item is enough to disable ads.
		return !(itemsChecker.isBought("remove_ads_subscription") || App.getCurrentUser(ctx).isAdsRemoved() || itemsChecker.isBought("removeadforfree"));
	}

	public static void displayPopupPaidVersion(Context ctx, boolean canDisplayPopupFullVersion) {
		App.getCurrentUser(ctx).setValue("canDisplayPopupFullVersion", canDisplayPopupFullVersion);
	}

	public static boolean canDisplayPopupAfterClickedOnAd(Context ctx) {
		// Returns true when the user has no stored clickedOnAd value.
		return (boolean) App.getCurrentUser(ctx).getValue("clickedOnAd", true);
	}

	public static void displayPopupAfterClickedOnAd(Context ctx, boolean canDisplayPopupAfterClickedOnAd) {
		App.getCurrentUser(ctx).setValue("clickedOnAd", canDisplayPopupAfterClickedOnAd);
	}

}
