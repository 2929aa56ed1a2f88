/*
 * Shows the user's owned items through ListItemsTools, built with the flag false and rebuilt on
 * each resume. Tapping "removeadforfree" asks whether to show ads again. If the user agrees while
 * online, both ad-removal products are consumed and the free-removal request is reset.
 * "correction" only shows a toast, and any other item opens ConsumeItem with its purchase token
 * and product id.
 */
package bramevel.calculmental.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.App;

import java.util.HashMap;

import dorrovio.android.activities.MActivity;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.themes.ThemesNew;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.shop.ItemsExtends;
import bramevel.calculmental.shop.ListItemsTools;

public class ShopYourItems extends MActivity {
	AlertBoxExtends mAlertExtends;
	ListItemsTools listItemsInApp;
	ListView listItems;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ThemesNew.showActionBar(this, false);
		
		setContentView(R.layout.activity_shop_items);
		listItems = (ListView) findViewById(R.id.listItems);
		mAlertExtends = new AlertBoxExtends(this);
		
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> item = (HashMap<String, String>) listItems.getItemAtPosition(position);
				
				if((item.get("productId")).equals("removeadforfree")) {
					alertDisplayAd();
				} else if((item.get("productId")).equals("correction")) {
					mAlertExtends.toastSimple("=)");
				} else {
					openActivityConsumeItem(item.get("purchaseToken"), item.get("productId"));
				}
			}
		});
	}
	
	public void alertDisplayAd() {
		// Only the positive button acts; dismissing the box changes nothing.
		mAlertExtends.displayAd(new ListenerAlertBox() {
			
			@Override
			public void onPositiveButton() {
				// Without a connection a message is shown and no item is consumed.
				if(!App.getInternetTools(ShopYourItems.this).isConnected()) {
					mAlertExtends.alertSimple(null, getString(R.string.notConnectedTryAgain));
				} else {
					ItemsExtends itemsExtends = new ItemsExtends(ShopYourItems.this);
					// Both ad-removal products are consumed, so ads come back whether removal came
					// from the subscription or from the free offer.
					itemsExtends.consume("remove_ads_subscription");
					itemsExtends.consume("removeadforfree");
					
					AdsTools.resetRemoveAdForFreeRequest(ShopYourItems.this);
					refreshOnlineItems();
					// Rebuilding the local list drops the consumed items from view at once.
					refreshLocalItems();
				}
			}
		});
	}
	
	/**
	 * The extras use the keys defined in Shop, so ConsumeItem can read them with the same
	 * constants.
	 */
	public void openActivityConsumeItem(String purchaseToken, String itemId) {
		Intent consumeItemActivity = new Intent(this, ConsumeItem.class)
			.putExtra(Shop.EXTRA_PURCHASETOKEN, purchaseToken)
			.putExtra(Shop.EXTRA_ITEM_ID, itemId);
		
		startActivity(consumeItemActivity);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on each resume picks up items consumed in ConsumeItem or bought in the other
		// tab.
		refreshLocalItems();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void refreshLocalItems() {
		listItemsInApp = new ListItemsTools(this, listItems, false);
	}
	
	private void refreshOnlineItems() {
	}
}
