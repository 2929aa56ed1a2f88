/*
 * Gathers the app's dialogs on top of the AlertBox base. Most methods pass localized strings,
 * button labels and an optional ListenerAlertBox to displayAlertBox or createAlertBox, and the
 * listener's callbacks carry any follow-up action. Some dialogs act as gates, such as the free
 * ad-removal offer, whose email button only works after the review button has set a flag stored on
 * the current user. The coin shop dialog runs on the UI thread and records a coin purchase in the
 * ITEMS_BOUGHT shared preferences, the coin balance and InAppToolsSQL together.
 */
package bramevel.calculmental.objects;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import app.App;

import dorrovio.android.app.MApplication;
import dorrovio.android.googlegms.inapp.InAppTools;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.net.InAppToolsSQL;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.objects.listeners.ListenerNickname;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

import bramevel.calculmental.R;
import bramevel.calculmental.activities.ShopAllItems;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.SoundToolsExtends;
import bramevel.calculmental.tools.StartActivity;

public class AlertBoxExtends extends AlertBox
{
	/**
	 * Key of the user value set when the review button in alertRemoveAdsForFree is pressed; later
	 * presses of the email button read it to decide whether to send the request.
	 */
	public static final String	HAS_CLICKED_REVIEW	= "hasClickedOnReview";
	int nbCalculsToWinMultiplayer = 20;

	public AlertBoxExtends (Activity activity)
	{
		super (activity);
	}

	public AlertBoxExtends (Activity activity, ListenerAlertBox listenerAlertDialog)
	{
		super (activity, listenerAlertDialog);
	}

	public void voiceRecognitionNotAvailable ()
	{
		UiThreadTools.alertBoxSimple (mActivity, getString (R.string.notAvailable), getString (R.string.voiceNotAvailable));
	}

	public void voiceRecognizerNew ()
	{
		alertSimple (getString (R.string.voiceTitle), getString (R.string.voiceMessage));
	}

	public void firstNickname (ListenerNickname nicknameListener)
	{
		alertNickname (getString (R.string.nicknameRequired), null, false, nicknameListener);
	}

	public void displayAd (ListenerAlertBox removeAdListener)
	{
		displayAlertBox
		(
			getString (R.string.displayAds),
			null,
			getString (android.R.string.yes),
			getString (android.R.string.no),
			null, null,
			false,
			removeAdListener
		);
	}

	public void alertRankingAcceptOrEdit (String title, String message)
	{
		displayAlertBox
		(
			title,
			message,
			getString (R.string.editThisRanking),
			getString (android.R.string.ok),
			null, null,
			true,
			new ListenerAlertBox ()
			{
				@Override
				public void onPositiveButton ()
				{
					// Edit ranking.
					StartActivity.Shop (mActivity);
				}
			}
		);
	}

	public void alertWhenClickOnAd ()
	{
		displayAlertBox
		(
			getString (R.string.removead),
			getString (R.string.youCanRemoveAds),
			getString (R.string.shop),
			getString (android.R.string.ok),
			null, null,
			false,
			new ListenerAlertBox ()
			{
				@Override
				public void onPositiveButton ()
				{
					// Go to the shop.
					StartActivity.Shop (mActivity);
				}
			}
		);
		
		AdsToolsExtends.displayPopupAfterClickedOnAd (mActivity, false);
	}

	public void alertRemoveAdsForFree ()
	{
		displayAlertBox
		(
			getString (R.string.removeadForFree),
			getString (R.string.removeadForFreeDescriptionDetails),
			getString (R.string.review),
			getString (R.string.sendEmail),
			null, null,
			true,
			new ListenerAlertBox ()
			{
				@Override
				public void onPositiveButton ()
				{
					App.getInternetTools (mActivity).openIntent (Url.APP_MARKET_LINK_HTTPS ());
					// The flag is recorded right after the store page is opened, so it is set even
					// if no review is written.
					App.getCurrentUser (mActivity).setValue (HAS_CLICKED_REVIEW, true);
				}
				
				@Override
				public void onNegativeButton ()
				{
					// Only if the user has clicked on review.
					if ((Boolean) App.getCurrentUser (mActivity).getValue (HAS_CLICKED_REVIEW, false))
					{
						// Send a request for this offer.
						AdsTools.sendRemoveAdForFreeRequest (mActivity);
						
						// The mail body lists the Android id, account e-mail, device name and
						// nickname as read at click time.
						App.getInternetTools (mActivity).sendMail
						(
							"YOUR EMAIL HERE",
							"[REMOVE ADS] bramevel.calculmental",
							"Hi, ID: " + AccountTools.getAndroidId (mActivity) +
							",\nE-mail: " + AccountTools.getEmailAccount (mActivity) +
							",\nPhone model: " + AccountTools.getDeviceName () + // Model name / Lenovo / Samsung /...
							",\nNickname: " + MApplication.getCurrentUser (mActivity).getNickname () +
							",\n(UPLOAD SCREENSHOT OF YOUR REVIEW PLEASE !)"						
						);
					}
					else
						toastSimple (getString (R.string.review));
				}
			}
		);
	}

	public void alertShop ()
	{
		displayAlertBox
		(
			getString (R.string.shop),
			getString (R.string.welcomeShop),
			getString (android.R.string.ok),
			null, null, null,
			true,
			null
		);
	}

	public void alertAdsRemoved ()
	{
		displayAlertBox
		(
			getString (R.string.removeadForFree),
			getString (R.string.adsRemovedThanks),
			getString (android.R.string.ok),
			null, null, null,
			true,
			null
		);
	}
	
	public void alertShopUseCoinsOrBuy (final String title, final String productId, final String message, final String coins, final int drawableId, final InAppTools inAppTool)
	{
		UiThreadTools.runOnUIThread (mActivity, new ListenerOnUIThread ()
		{
			@SuppressWarnings ("deprecation") @Override
			public void runOnUIThread ()
			{
				// The positive button's label is the coin price string, which is also parsed as
				// the amount to deduct.
				final AlertDialog alert = createAlertBox
				(
					title,
					message + "\n\n" +
					mActivity.getString (R.string.youHaveXCoins, CoinsTools.getCoins (mActivity) + ""),
					coins,
					getString (R.string.buyShop),
					null, null,
					true,
					new ListenerAlertBox ()
					{
						@Override
						public void onPositiveButton ()
						{
							// Checks the ITEMS_BOUGHT preferences first, so a second press on an
							// owned item deducts nothing and plays the lose sound instead.
							if (!mActivity.getSharedPreferences ("ITEMS_BOUGHT", Context.MODE_PRIVATE).getBoolean (productId, false))
							{
								// Take coins and unlock.
								CoinsTools.incrementCoins (mActivity, -Integer.valueOf (coins));
								// commit writes synchronously, so the owned flag is stored before
								// the shop balance label and InAppToolsSQL are updated.
								mActivity.getSharedPreferences ("ITEMS_BOUGHT", Context.MODE_PRIVATE).edit ().putBoolean (productId, true).commit ();
								toastSimple (getString (R.string.youBoughtANewItem));
								// Refreshes the shop screen's static balance label, so this path
								// needs ShopAllItems to have set soldeCoins.
								ShopAllItems.soldeCoins.setText (String.valueOf (CoinsTools.getCoins (mActivity)));
								InAppToolsSQL.buy (mActivity, productId, false);
							}
							else
							{
								toastSimple (getString (R.string.youAlreadyHaveThisItem));
								new SoundToolsExtends (mActivity).playSound (R.raw.lose);
							}
						}
						
						public void onNegativeButton ()
						{
							try
							{
								// The negative button starts a real in-app purchase, and any
								// exception it throws is swallowed.
								inAppTool.purchaseItem (productId, null);
							}
							catch (Exception e) { }
						}
					}
				);
				
				try
				{
					// An AlertDialog's buttons exist only after show, so the gold icon is attached
					// afterwards; a failure in either step is ignored.
					alert.show ();
					
					// Draw button.
					alert.getButton (AlertDialog.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds (null, null, mActivity.getResources ().getDrawable (R.drawable.gold_mini), null);
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	public void helpPlaySettings ()
	{
		displayAlertBox
		(
			getString (R.string.training),
			getString (R.string.helpPlaySetting),
			getString (android.R.string.ok),
			null, null, null,
			true,
			null
		);
	}

	public AlertDialog alertLeaveMultiplayerRoom (String msg, ListenerAlertBox listener)
	{
		// Returns the dialog instead of displaying it, which leaves when to show or dismiss it to
		// the caller.
		return createAlertBox (getString (R.string.exitGame), msg, getString (android.R.string.yes), getString (android.R.string.no), null, null, false, listener);
	}
}
