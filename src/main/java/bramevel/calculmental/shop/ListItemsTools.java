/*
 * Builds the shop's rows and can bind them to a ListView through CustomAdapterItems. Each row is a
 * map of string fields: productId, title, description, img and coins, plus package and icon for
 * the similar-app offer. The constructor does all the work. With onlyBuyableItem true, it lists
 * the shop offers, some of them gated by AdsToolsValues flags or an install check. Otherwise it
 * lists only REMOVEAD, REMOVEADFORFREE and CORRECTION, and only when they are bought. Row order
 * follows the add calls, except that the free-removal row is inserted at index 0. Adapters wrap
 * this same list instance, and CustomAdapterItems removes rows from it.
 */
package bramevel.calculmental.shop;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.autopromotion.AutoPromotionAppInfos;
import dorrovio.android.autopromotion.AutoPromotionTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.utils.PackagesInstalledAndIntentTools;

public class ListItemsTools {

	/**
	 * Queried through isBought while the row list is being built.
	 */
	public ItemsExtends mItems;	//allow to test if has been bought.
	public ArrayList<HashMap<String, String>> itemsInApp;
	
	/**
	 * Used for string resources, flag queries and install checks.
	 */
	private Context contextGlobal;
	
	/**
	 * 
	 * @param context
	 * @param listViewShop, can be null
	 * @param onlyBuyableItem
	 */
	public ListItemsTools(Context context, ListView listViewShop, final boolean onlyBuyableItem) {
		// Must be assigned before itemsInApp. The list's initializer calls mItems.isBought and
		// reads contextGlobal, both of which would be null if assigned later.
		mItems = new ItemsExtends(context);
		contextGlobal = context;
		itemsInApp = new ArrayList<HashMap<String, String>>() {
		{
			// In buyable mode this row is added even when the subscription is already bought;
			// otherwise it is added only when bought.
			if (onlyBuyableItem || mItems.isBought(ItemsExtends.REMOVEAD)) {
				add(new HashMap<String, String>() {
				{
					put("productId", ItemsExtends.REMOVEAD);
					put("title", contextGlobal.getString(bramevel.calculmental.R.string.removead));
					put("description", contextGlobal.getString(bramevel.calculmental.R.string.removeadDescription));
					put("img", String.valueOf(ItemsExtends.itemsInAppDrawable.get(ItemsExtends.REMOVEAD)));
					put("coins", replaceByOr(ItemsExtends.itemsCoins.get(ItemsExtends.REMOVEAD)));
				}});
			}
			
			//add if buyable, or if already bought when listing owned items
			if ((onlyBuyableItem || mItems.isBought(ItemsExtends.REMOVEADFORFREE))
					//remove ad for free exist ?
					&& ((mItems.isBought(ItemsExtends.REMOVEADFORFREE) && !onlyBuyableItem)
							|| (AdsToolsValues.getInstance(contextGlobal).isRemoveAdsForFreeActive() && !mItems.isBought(ItemsExtends.REMOVEADFORFREE)))) {
				// Traces: buyable mode, not bought, feature active → added. Buyable mode, already
				// bought → both inner clauses are false → skipped. Owned mode, bought → added.
				// Index 0 puts it ahead of REMOVEAD. Its coins value of "0" hides the coin layout.
				add(0, new HashMap<String, String>() {
				{
					put("productId", ItemsExtends.REMOVEADFORFREE);
					put("title", contextGlobal.getString(bramevel.calculmental.R.string.removeadForFree));
					put("description", contextGlobal.getString(bramevel.calculmental.R.string.removeadForFreeDescription));
					put("img", String.valueOf(ItemsExtends.itemsInAppDrawable.get(ItemsExtends.REMOVEAD)));
					put("coins", "0");
				}});
			}
			
			//test if an similar app can be proposed
			if (onlyBuyableItem && AdsToolsValues.getInstance(contextGlobal).isSimilarAppActive()) {
				final AutoPromotionAppInfos appSimilar = AutoPromotionTools.getLastSimilarAppLoaded(contextGlobal);
				final String packageName = appSimilar.mAssociatedPackage;
				
				// The offer is skipped when no package name was loaded, or when that package is
				// already installed.
				if (packageName != null
						&& !packageName.isEmpty()
						&& !PackagesInstalledAndIntentTools.isPackageInstalled(contextGlobal, packageName)) {
					// The package and icon fields are not bound to views. CustomAdapterItems reads
					// them to drop the row once the package gets installed, and to download the
					// icon.
					add(new HashMap<String, String>() {
					{
						put("productId", ItemsExtends.SIMILAR_APP);
						put("title", contextGlobal.getString(bramevel.calculmental.R.string.getXForFree, ItemsExtends.itemsCoins.get(ItemsExtends.SIMILAR_APP)));
						put("description", contextGlobal.getString(bramevel.calculmental.R.string.installThisAppAndGetXForFree,ItemsExtends.itemsCoins.get(ItemsExtends.SIMILAR_APP)));
						put("img", String.valueOf(ItemsExtends.itemsInAppDrawable.get(ItemsExtends.SIMILAR_APP)));
						put("coins", ItemsExtends.itemsCoins.get(ItemsExtends.SIMILAR_APP));
						put("package", packageName);
						put("icon", appSimilar.mUrlIcon);
					}});
				}
			}
			
			//video
			if (onlyBuyableItem) {
				// Its coins value is "0", so the coin layout is hidden. The title shows
				// COINS_IF_WATCH_VIDEO instead.
				add(new HashMap<String, String>() {
				{
					put("productId", ItemsExtends.VIDEO);
					put("title", contextGlobal.getString(bramevel.calculmental.R.string.getXForFree, ItemsExtends.COINS_IF_WATCH_VIDEO));
					put("description", contextGlobal.getString(bramevel.calculmental.R.string.watchVideoOrCompleteSurveyAndGetBonusTU));
					put("img", String.valueOf(ItemsExtends.itemsInAppDrawable.get(ItemsExtends.VIDEO)));
					put("coins", ItemsExtends.itemsCoins.get(ItemsExtends.VIDEO));
				}});
			}
			
			//add coins
			if (onlyBuyableItem) {
				// The title is built in code: "1000 " plus the lowercased coins string.
				add(new HashMap<String, String>() {
				{
					put("productId", ItemsExtends.COINS1000);
					put("title", "1000 " + contextGlobal.getString(bramevel.calculmental.R.string.coins).toLowerCase());
					put("description", contextGlobal.getString(bramevel.calculmental.R.string.buyCoins));
					put("img", String.valueOf(ItemsExtends.itemsInAppDrawable.get(ItemsExtends.COINS1000)));
					put("coins", ItemsExtends.itemsCoins.get(ItemsExtends.COINS1000));
				}});
			}
			//add more coins
			if (onlyBuyableItem) {
				add(new HashMap<String, String>() {
				{
					put("productId", ItemsExtends.COINS5000);
					put("title", "5000 " + contextGlobal.getString(bramevel.calculmental.R.string.coins).toLowerCase());
					put("description", contextGlobal.getString(bramevel.calculmental.R.string.buyMoreCoins));
					put("img", String.valueOf(ItemsExtends.itemsInAppDrawable.get(ItemsExtends.COINS5000)));
					put("coins", ItemsExtends.itemsCoins.get(ItemsExtends.COINS5000));
				}});
			}
			
			//add if buyable, or if already bought when listing owned items
			if (onlyBuyableItem || mItems.isBought(ItemsExtends.CORRECTION)) {
				// Same rule as the REMOVEAD row: always added in buyable mode, otherwise only once
				// bought.
				add(new HashMap<String, String>() {
				{
					put("productId", ItemsExtends.CORRECTION);
					put("title", contextGlobal.getString(bramevel.calculmental.R.string.correction));
					put("description", contextGlobal.getString(bramevel.calculmental.R.string.correctionDescription));
					put("img", String.valueOf(ItemsExtends.itemsInAppDrawable.get(ItemsExtends.CORRECTION)));
					put("coins", replaceByOr(ItemsExtends.itemsCoins.get(ItemsExtends.CORRECTION)));
				}});
			}
		}};
		
		// Binding is optional. An exception from setAdapter is caught and ignored, so the row list
		// is still built but the ListView may have no adapter.
		if (listViewShop != null) {
			try {
				listViewShop.setAdapter(getSimpleAdapter());
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Each call makes a new adapter over the same itemsInApp list. SimpleAdapter parses the "img"
	 * text as a drawable resource id for the ImageView.
	 */
	public CustomAdapterItems getSimpleAdapter() {
		return new CustomAdapterItems(contextGlobal,
				itemsInApp,
				bramevel.calculmental.R.xml.custom_listview_shop,
				new String[] {"img", "title", "coins", "description", "productId"},
				new int[] {bramevel.calculmental.R.id.img, bramevel.calculmental.R.id.title,  bramevel.calculmental.R.id.coins, bramevel.calculmental.R.id.description, bramevel.calculmental.R.id.productId});
	}

	/**
	 * Returns the live list rather than a copy, so edits affect every adapter built on it.
	 */
	public ArrayList<HashMap<String, String>> getItemsInApp() {
		return itemsInApp;
	}
	
	/**
	 * Replaces every '-' with the localized "or" string. "5000" and "0" contain no '-', so they
	 * pass through unchanged.
	 */
	private String replaceByOr(String text) {
		return text.replace("-", contextGlobal.getString(bramevel.calculmental.R.string.or));
	}
}
