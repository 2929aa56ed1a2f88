/*
 * Lists shop items and routes each tap by its "productId". A tap can play a rewarded video for
 * coins, start a Play purchase for coin packs, donations or the ad-removal subscription, pay for
 * an unlock from the local coin balance, or open the store page of another app that pays coins
 * once it is installed. InAppTools is created in onCreate with the product ids from
 * ListItemsTools, and once connected it copies owned subscriptions into the item store and the
 * user's ads-removed flag. Coin changes go through incrementCoinsAndRefreshSoldeCoins, so the
 * stored balance and the soldeCoins label stay in step.
 */
package bramevel.calculmental.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.App;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.reward.RewardItem;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.activities.MActivity;
import dorrovio.android.admob.RewardedVideoAndroid;
import dorrovio.android.googlegms.inapp.InAppTools;
import dorrovio.android.googlegms.inapp.ItemPurchased;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppConnected;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchaseAndConsume;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchaseItem;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchasedItems;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.User;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InAppToolsSQL;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.PackagesInstalledAndIntentTools;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.shop.CustomAdapterItems;
import bramevel.calculmental.shop.ItemsExtends;
import bramevel.calculmental.shop.ListItemsTools;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.SoundToolsExtends;

public class ShopAllItems extends MActivity {
	InAppTools inAppTools;
	AlertBoxExtends mAlert;
	/**
	 * Because this field is static, it is shared by every instance and holds the label of the
	 * ShopAllItems created most recently.
	 */
	public static TextView soldeCoins;
	ListView listViewItems;
	ListItemsTools listItemsTools;
	SoundToolsExtends soundTool;
	/**
	 * Holds the package whose store page was opened last, and null means no install reward is
	 * pending; onResume checks it.
	 */
	public String packageToInstallToWinCoins = null;
	RewardedVideoAndroid mRewardedVideoAndroid;
	Object optinVideo;
	/**
	 * Holds the result of isLoading() at the moment the video item is tapped, so onVideoReady
	 * shows the "video available" toast only when that tap found the video still loading.
	 */
	private boolean canDisplayMessageVideoAvailable;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // The value is saved under "package" so onCreate can restore it if the activity is
	    // recreated while the user is in the store.
	    outState.putString("package", packageToInstallToWinCoins);
	    super.onSaveInstanceState(outState);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_items);
		
		AccountTools.setMaxVideosByTimeByAccount(this, 10, 1.f);
		User.setMaxVideosByTimeByUser(this, 10, 1.f);
		
		ThemesNew.showActionBar(this, false);
		
		mAlert = new AlertBoxExtends(ShopAllItems.this);
		
		// Only a full watch leads to reward(); closing early, a failed load or the onRewarded
		// callback grant nothing here.
		mRewardedVideoAndroid = new RewardedVideoAndroid(ShopAllItems.this, getString(R.string.adIdRewardedVideoAdmob), new RewardedVideoAndroid.ListenerRewardedVideoAndroid() {
			@Override
			public void onVideoClosedBeforeEnd() {}
			
			@Override
			public void onVideoFullWatchedThenClosed() {
				reward();
			}
			
			@Override
			public void onVideoReady() {
				if(canDisplayMessageVideoAvailable) {
					mAlert.toastSimple(getString(R.string.videoAvailable));
				}
			}
			
			@Override
			public void onRewarded(RewardItem reward) {}

			@Override
			public void onCannotLoadVideo() {}
		});
		
		if(savedInstanceState != null) {
			// The null default keeps the field empty when the bundle has no "package" entry.
			packageToInstallToWinCoins = ApiTools.getStringFromBundle(savedInstanceState, "package", null);
		}
		
		listViewItems = (ListView) findViewById(R.id.listItems);
		
		findViewById(R.id.layoutSoldeCoins).setVisibility(View.VISIBLE);
		soldeCoins = (TextView) findViewById(R.id.soldeCoins);
		soldeCoins.setText(String.valueOf(CoinsTools.getCoins(ShopAllItems.this)));
		
		// This must be built before initializeInAppTools, which reads its in-app items and its
		// mItems store.
		listItemsTools = new ListItemsTools(ShopAllItems.this, listViewItems, true);
		
		initializeInAppTools();
		
		soundTool = new SoundToolsExtends(ShopAllItems.this);
		
		listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> item = (HashMap<String, String>) listViewItems.getItemAtPosition(position);
				
				// The order of tests matters: "video1000coins" contains "coins", so it must be
				// caught before the contains("coins") branch, or it would be sold as a Play
				// purchase.
				if ((item.get("productId")).equals("video1000coins")) {
					canDisplayMessageVideoAvailable = mRewardedVideoAndroid.isLoading();
					tryToDisplayRewardedVideo(ShopAllItems.this, mRewardedVideoAndroid, optinVideo, mAlert, canDisplayMessageVideoAvailable);
				} else if (item.get("productId").equals("don")) {
					buyItem(item.get("productId"));
				} else if (item.get("productId").contains("coins")) {
					buyItem(item.get("productId"));
				} else 	if ((item.get("productId")).equals("removeadforfree")) {
					mAlert.alertRemoveAdsForFree();
				} else 	if ((item.get("productId")).equals("remove_ads_subscription")) {
					// With 40000 coins the subscription is bought with coins, leaving 5000. With
					// 20000 coins it goes to the Play subscription flow instead.
					if (CoinsTools.getCoins(ShopAllItems.this) >= Integer.valueOf("35000")) {
						buyItemWithCoins(item.get("productId"), "35000");
					} else {
						buyItem(item.get("productId"));
					}
				} else 	if ((item.get("productId")).equals("similarApp")) {
					App.getInternetTools(ShopAllItems.this).openIntent(Url.MARKET_APP(item.get("package")));
					// The package is remembered so that onResume can pay the install reward after
					// the user comes back from the store.
					packageToInstallToWinCoins = item.get("package");
				} else {
					// Other items cost the number in their "coins" entry; if the balance is too
					// low, a toast shows and the 5000-coin pack purchase starts.
					if (CoinsTools.getCoins(ShopAllItems.this) >= Integer.valueOf(item.get("coins"))) {
						buyItemWithCoins(item.get("productId"), item.get("coins"));
					} else{
						mAlert.toastSimple(getString(R.string.youHaveNotEnoughCoins));
						buyItem("5000coins");
					}
				}
			}
		});
	}
    
    /**
     * Grants 500 coins; it is called only after a rewarded video has been watched to the end.
     */
    private void reward() {
    	incrementCoinsAndRefreshSoldeCoins(500);
	}
    
    /**
     * Appodeal comes first: if its rewarded video is loaded, it is shown and the AdMob wrapper is
     * not touched. Otherwise a null wrapper does nothing, a loading one shows "not ready", a
     * loaded one shows a hint to watch fully and then plays, and any other state shows "not
     * available".
     */
    public static void tryToDisplayRewardedVideo(Activity activity,  RewardedVideoAndroid rewardedVideoAndroid, 
			Object optinVideo, AlertBoxExtends mAlertExtends, boolean canDisplayMessageVideoAvailable) {
    	if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
    		Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
    		return;
    	}
    	
    	if(rewardedVideoAndroid == null) {
    		return;
    	}
    	
		if (rewardedVideoAndroid.isLoading()) {
			mAlertExtends.toastSimple(activity.getResources().getString(R.string.videoNotReady));
		} else {
			if (rewardedVideoAndroid.isLoaded()) {
				mAlertExtends.toastSimple(activity.getResources().getString(R.string.watchFullVideo));
				rewardedVideoAndroid.show();
			} else {
				mAlertExtends.toastSimple(activity.getResources().getString(R.string.videoNotAvailable));
			}
		}
	}
	
	private void initializeInAppTools() {
        // The explicit connect() at the end of this method runs only after every product id from
        // ListItemsTools has been registered.
        InAppTools.AUTO_CONNECT = false;
		inAppTools = new InAppTools(ShopAllItems.this, new ListenerInAppConnected() {
			
			@Override
			public void onInAppNotAvailable() {
				mAlert.alertSimple(getString(R.string.error), getString(R.string.common_google_play_services_notification_ticker));
			}

			@Override
			public void onDisconnected() {}
			
			@Override
			public void onConnected() {
				inAppTools.getSubscriptionsPurchased(new ListenerInAppPurchasedItems() {
					
					@Override
					public void onNoItem() {}
					
					@Override
					public void onError() {}
					
					@Override
					public void onSuccess(ArrayList<ItemPurchased> itemsPurchased) {
						// Every owned subscription is marked bought locally. If
						// "remove_ads_subscription" is not among them, its local ownership is
						// consumed, so a lapsed subscription stops removing ads, and the user's
						// flag follows the same result.
						boolean adsRemoved = false;
						for(ItemPurchased itemPurchased : itemsPurchased) {
							String productId = itemPurchased.productId;
							
							if("remove_ads_subscription".equals(productId)) {
								adsRemoved = true;
							}
							
							MyLog.debug("=== getSubscriptionsPurchased - productId="+productId);
							
							listItemsTools.mItems.buy(productId);
						}
						
						if(!adsRemoved) {
							listItemsTools.mItems.consume("remove_ads_subscription");
						}
						
						App.getCurrentUser(getActivity()).setAdsRemoved(adsRemoved);
					}
				});
			}
		});
		
		for(HashMap<String, String> itemInApp : listItemsTools.getItemsInApp()) {
			inAppTools.addItemIDInItemsIDList(itemInApp.get("productId"));
		}
		inAppTools.connect();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * The price is deducted only when the item is not already owned. For example, "35000" lowers
	 * the balance by 35000, then the item is recorded in mItems and in InAppToolsSQL with the flag
	 * false.
	 */
	private void buyItemWithCoins(String productId, String itemCoins) {
		if (!listItemsTools.mItems.isBought(productId)) {
			incrementCoinsAndRefreshSoldeCoins(-Integer.valueOf(itemCoins));
			listItemsTools.mItems.buy(productId);
			mAlert.toastSimple(getString(R.string.youBoughtANewItem));
			InAppToolsSQL.buy(this, productId, false);
		} else {
			mAlert.toastSimple(getString(R.string.youAlreadyHaveThisItem));
			soundTool.playSound(R.raw.lose);
		}
	}
	
	private void buyItem(String productId) {
		MyLog.debug("buyItem - productId="+productId);
		
		if (productId == null) {
			mAlert.alertSimple("Error", "Item purchase error, productId="+productId+". " +
					"Please contact the developer.");
			return;
		}
		
		// Returns early with an alert when isLuckyPatcherInstalled reports true, so no purchase
		// starts.
		if (PackagesInstalledAndIntentTools.isLuckyPatcherInstalled(getActivity())) {
        	mAlert.alertSimple(getString(R.string.titleLuckyPatcher), getString(R.string.messageLuckyPatcher));
        	return;
        }

		// The local ownership check stops a second purchase before Play is contacted.
		if (listItemsTools.mItems.isBought(productId)) {
			mAlert.toastSimple(getString(R.string.youAlreadyHaveThisItem));
			soundTool.playSound(R.raw.lose);
		} else {
			// Only the ad-removal subscription uses the subscription flow; every other product
			// goes through purchase-and-consume.
			if(productId.equals("remove_ads_subscription")) {
				inAppTools.purchaseSubscription(productId, new ListenerInAppPurchaseItem() {
					
					@Override
					public void onPurchased(String itemId, String data) {
						listItemsTools.mItems.buy(itemId);
						mAlert.alertSimple("", getString(R.string.youBought)+":\n"+itemId+"\n"+getString(R.string.thanks));
						
						incrementCoinsAndRefreshSoldeCoins(1000);
					}
					
					@Override
					public void onError(String itemId) {}
					
					@Override
					public void onAlreadyPurchased(String itemId) {}
				});
				
			} else {
				inAppTools.purchaseAndConsumeItem(productId, new ListenerInAppPurchaseAndConsume() {
					
					@Override
					public void onPurchasedAndConsumed(String itemId) {
						// Donations add 10000 coins, "1000coins" adds 1000 and "5000coins" adds
						// 5000. None of these is recorded as owned, so they can be bought again,
						// while other items are recorded in mItems and in InAppToolsSQL with the
						// flag true.
						if ("don".equals(itemId)) {
							mAlert.alertSimple("", getString(R.string.thanksDon));
							incrementCoinsAndRefreshSoldeCoins(10000);
						} else if ("1000coins".equals(itemId)) {
							incrementCoinsAndRefreshSoldeCoins(1000);
						} else if ("5000coins".equals(itemId)) {
							incrementCoinsAndRefreshSoldeCoins(5000);
						} else {
							listItemsTools.mItems.buy(itemId);
							InAppToolsSQL.buy(ShopAllItems.this, itemId, true);
							soundTool.playSound(R.raw.encaisser);
						}
						
						mAlert.alertSimple("", getString(R.string.youBought)+":\n"+itemId+"\n"+getString(R.string.thanks));
					}
					
					@Override
					public void onError(String itemId, boolean isUserCancelled) {
						mAlert.alertSimple("Error", "Item purchase error, productId="+itemId+". " +
							"Please contact the developer.");
					}
				});
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Coins are paid only when the package is now installed and is not yet recorded; recording
		// the package name through buy prevents a second payment for the same app.
		if (packageToInstallToWinCoins != null) {
			if(PackagesInstalledAndIntentTools.isPackageInstalled(ShopAllItems.this, packageToInstallToWinCoins)){
				if (!listItemsTools.mItems.isBought(packageToInstallToWinCoins)) {
					int coins = TypesVar.intValue(ItemsExtends.itemsCoins.get("similarApp"));
					incrementCoinsAndRefreshSoldeCoins(coins);
					listItemsTools.mItems.buy(packageToInstallToWinCoins);
				}
			}
		}
		
		// The list is rebuilt on every resume so it shows purchases and rewards made since, and
		// the existing adapter is handed the new items.
		listItemsTools = new ListItemsTools(ShopAllItems.this, listViewItems, true);
		((CustomAdapterItems) listViewItems.getAdapter()).updateLessonsList(listItemsTools.itemsInApp);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		((CustomAdapterItems) listViewItems.getAdapter()).resetBitmapSimilarApp();
		
		// The service is unbound only if InAppTools was created.
		if (inAppTools != null) {
			inAppTools.unbindService();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras) {
		inAppTools.onActivityResult(requestCode, resultCode, extras);
	}

	/**
	 * Any exception while storing or showing the balance is swallowed, so a failed increment
	 * leaves the label unchanged.
	 */
	public void incrementCoinsAndRefreshSoldeCoins(int nb) {
		try {
			CoinsTools.incrementCoins(ShopAllItems.this, nb);
			soldeCoins.setText(String.valueOf(CoinsTools.getCoins(ShopAllItems.this)));
		} catch (Exception e) {}
	}
}
