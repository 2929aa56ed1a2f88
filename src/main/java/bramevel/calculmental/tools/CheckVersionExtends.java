/*
 * Adds two checks on top of the app-info checker: a purchase check for showing answer corrections,
 * and a stored on/off flag for auto-correction.
 */
package bramevel.calculmental.tools;

import android.content.Context;
import android.content.SharedPreferences;

import dorrovio.android.libgdx.core.net.CheckAppInfos;

import bramevel.calculmental.shop.ItemsExtends;

public class CheckVersionExtends extends CheckAppInfos {

	public CheckVersionExtends(Context context) {
		super(context);
	}

	/*
	 * Can we display the toast of corrections when answer is false
	 */
	public boolean canDisplayCorrection() {
		// True only when the correction item has been bought.
		return ((Boolean) new ItemsExtends(mContext).isBought("correction"));
	}

	public static void setAutoCorrectionActive(Context ctx, boolean active) {
		SharedPreferences preferences = ctx.getSharedPreferences("autoCo", Context.MODE_PRIVATE);
		// commit writes synchronously. The flag lives under key active in the private autoCo
		// preferences and is read back below with default false.
		preferences.edit().putBoolean("active", active).commit();
	}

	public static boolean isAutoCorrectionActive(Context ctx) {
		SharedPreferences preferences = ctx.getSharedPreferences("autoCo", Context.MODE_PRIVATE);
		return preferences.getBoolean("active", false);
	}

}
