/*
 * Defines the shop's product identifiers, coin prices and icons, and binds purchase state to the
 * key "ITEMS_BOUGHT". The identifier strings are the keys of both maps below and the "productId"
 * values of shop rows. ListItemsTools reads the maps to fill each row's image and coin fields.
 */
package bramevel.calculmental.shop;

import android.content.Context;

import java.util.HashMap;

import dorrovio.android.objects.Items;

public class ItemsExtends extends Items
{
	//constant
	public final static String DON = "don";
	public final static String REMOVEAD = "remove_ads_subscription";
	public final static String REMOVEADFORFREE = "removeadforfree";
	public final static String COINS1000 = "1000coins";
	public final static String COINS5000 = "5000coins";
	public final static String VIDEO = "video1000coins";
	public final static String SIMILAR_APP = "similarApp";
	public final static String CORRECTION = "correction";
	public final static String DECREASE = "decrease";
	public final static String DECREASE05 = "decrease0.5";
	public final static String DECREASE1 = "decrease1";
	public final static String DECREASE1RALLY = "decrease1rally";
	public final static String IMPROVE = "improve";
	public final static String IMPROVE05 = "improve0.5";
	public final static String IMPROVE1 = "improve1";
	public final static String IMPROVE1RALLY = "improve1rally";

	
	/**
	 * Stored as text like the prices in itemsCoins, since the values end up in row text;
	 * arithmetic needs Integer.parseInt.
	 */
	public final static String COINS_TO_REMOVEAD = "35000";
	public final static String COINS_IF_WATCH_VIDEO = "500";
	
	public final static int IMPROVE_TIME_05 = 500;
	public final static int IMPROVE_TIME_1 = 1000;
	public final static int DECREASE_TIME_05 = 500;
	public final static int DECREASE_TIME_1 = 1000;

	public final static int IMPROVE_POINT_1 = 1;
	public final static int DECREASE_POINT_1 = 1;

	/**
	 * Keys with no entry, such as DECREASE, IMPROVE or REMOVEADFORFREE, return null from get. This
	 * is why ListItemsTools uses REMOVEAD's icon for the free-removal row.
	 */
	public static HashMap<String, Integer> itemsInAppDrawable = new HashMap<String, Integer>() {
	{
		put(SIMILAR_APP, android.R.drawable.sym_def_app_icon);
		put(VIDEO, bramevel.calculmental.R.drawable.movie2_black);
		put(COINS1000, bramevel.calculmental.R.drawable.gold);
		put(COINS5000, bramevel.calculmental.R.drawable.gold);
		put(REMOVEAD, bramevel.calculmental.R.drawable.removead);
		put(CORRECTION, bramevel.calculmental.R.drawable.correction);
		put(IMPROVE1, bramevel.calculmental.R.drawable.improve1);
		put(IMPROVE1RALLY, bramevel.calculmental.R.drawable.improve1rally);
		put(IMPROVE05, bramevel.calculmental.R.drawable.improve05);
		put(DECREASE1, bramevel.calculmental.R.drawable.decrease1);
		put(DECREASE1RALLY, bramevel.calculmental.R.drawable.decrease1rally);
		put(DECREASE05, bramevel.calculmental.R.drawable.decrease05);
		put(DON, bramevel.calculmental.R.drawable.don);
	}};
	
	/**
	 * Prices in coins, held as strings. "0" marks an item not paid in coins: CustomAdapterItems
	 * hides the coin layout for such rows, except for DON. A key missing here returns null, and
	 * passing that to ListItemsTools.replaceByOr throws NullPointerException.
	 */
	public static HashMap<String, String> itemsCoins = new HashMap<String, String>() {
	{
		put(SIMILAR_APP, "5000");
		put(VIDEO, "0");
		put(COINS1000, "0");
		put(COINS5000, "0");
		put(REMOVEAD, "0");
		put(CORRECTION, "5000");
		put(IMPROVE1, "1000");
		put(IMPROVE1RALLY, "1000");
		put(IMPROVE05, "600");
		put(DECREASE1, "800");
		put(DECREASE1RALLY, "900");
		put(DECREASE05, "500");
		put(DON, "0");
	}};
	
	public ItemsExtends(Context context) {
		// Every instance hands the same key to Items, so all instances share one set of purchase
		// flags under that key.
		super(context, "ITEMS_BOUGHT");
	}
}
