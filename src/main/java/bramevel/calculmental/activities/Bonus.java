/*
 * Runs the bonus screen of the app: rows that open a review, buy an ad-removal subscription worth
 * 1000 coins, start the social "like" flow, draft a translation email, list other apps, promote
 * one similar app and show an HTML tables page in an embedded WebView. onCreate builds every row
 * and its click listener, and onStart animates the rows in. The options menu edits nickname,
 * country, voice language and app language, and each change rewrites that item's title through a
 * refresh method. Flags set when an overlay opens are read by onBackPressed, which closes the
 * overlay before leaving the screen. inAppTools is connected in onCreate and gets activity results
 * so purchases can complete.
 */
package bramevel.calculmental.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import app.App;

import java.util.Locale;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.autopromotion.AutoPromotionAppInfos;
import dorrovio.android.autopromotion.AutoPromotionTools;
import dorrovio.android.googlegms.inapp.InAppTools;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchaseItem;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.LocaleUtils;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.listeners.ListenerCountry;
import dorrovio.android.objects.listeners.ListenerLanguage;
import dorrovio.android.objects.listeners.ListenerNickname;
import dorrovio.android.themes.Animations;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.typefaces.TextViewCaviarDreamsBold;
import dorrovio.android.user.HasLiked;
import dorrovio.android.utils.PackagesInstalledAndIntentTools;
import dorrovio.android.views.ImageTools;
import dorrovio.android.voice.VoiceReader;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.shop.ItemsExtends;
import bramevel.calculmental.tools.CheckVersionExtends;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.StartActivity;

public class Bonus extends MActivityImmersive {

	/**
	 * Starts hidden. displayTables shows it and onBackPressed hides it again.
	 */
	WebView tablesWebview;
	/**
	 * Created and connected once in onCreate. The remove-ads purchase and onActivityResult both
	 * depend on this instance.
	 */
	InAppTools inAppTools;

	View viewReview, viewRemoveAds, viewFacebook, viewTranslate, viewDon,
			viewMessage, viewSimilarApp, viewDrGames, layoutTables, imgSimilarApp,
			viewVersionNoAds;

	/**
	 * Set only by displayMessages. Together with tablesouvert it makes onBackPressed close the
	 * overlay instead of leaving the activity.
	 */
	boolean classementouvert = false;
	boolean tablesouvert = false;

	/**
	 * Holds the version code turned into text, shown in the textversion label.
	 */
	String version;
	private CheckVersionExtends infoApp;

	private AlertBoxExtends mAlertExtends;

	/**
	 * Becomes true only when the similar-app row passes every check in onCreate. The row's click
	 * listener reads it.
	 */
	boolean canDisplaySimilarApp = false;
	/**
	 * Lets the remove-ads check in the menu run once per activity instance.
	 */
	boolean alreadyCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIcon(R.drawable.bonus);
		ThemesNew.setFullScreenPortaitActionBar(this, true, true);
		setContentView(R.layout.activity_bonus);
		mAlertExtends = new AlertBoxExtends(this);

		inAppTools = new InAppTools(this, null);
		inAppTools.connect();

		infoApp = new CheckVersionExtends(this);

		// Concatenating with "" turns the int version code into a String.
		version = "" + infoApp.getVersionCode();

		tablesWebview = (WebView) findViewById(R.id.webviewTables);

		layoutTables = findViewById(R.id.layoutTables);
		viewReview = findViewById(R.id.viewReview);
		viewRemoveAds = findViewById(R.id.viewRemoveAds);
		viewFacebook = findViewById(R.id.viewFacebook);
		viewTranslate = findViewById(R.id.viewTranslate);
		viewDrGames = findViewById(R.id.viewDrGames);
		viewSimilarApp = findViewById(R.id.viewSimilarApp);
		imgSimilarApp = findViewById(R.id.imgSimilarApp);

		// The promoted app is the last one the auto-promotion tools loaded.
		final AutoPromotionAppInfos lastSimilarAppLoaded = AutoPromotionTools
				.getLastSimilarAppLoaded(this);

		// Declared final so the similar-app click listener below can capture it.
		final String packageName = lastSimilarAppLoaded.mAssociatedPackage;
		// Hides the row, and the view after it, when the package name is null or empty, the app is
		// already installed, or the similar-app feature is off. For example, if the package is
		// installed, both views are GONE and canDisplaySimilarApp stays false.
		if (packageName == null
				|| packageName.isEmpty()
				|| PackagesInstalledAndIntentTools.isPackageInstalled(this,
						packageName)
				|| !AdsToolsValues.getInstance(this).isSimilarAppActive()) {
			viewSimilarApp.setVisibility(View.GONE);
			findViewById(R.id.viewAfterSimilarApp).setVisibility(View.GONE);
		} else {
			canDisplaySimilarApp = true;
			ImageTools.setImageFromUrl(((ImageView) imgSimilarApp),
					lastSimilarAppLoaded.mUrlIcon);
		}

		TextViewCaviarDreamsBold textversion = (TextViewCaviarDreamsBold) findViewById(R.id.textversion);
		// With version code 42 the label reads the localized version word, then " 42 ".
		textversion.setText(getString(R.string.version) + " " + version + " ");

		viewReview.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View pView) {
				super.fade(pView);
				StartActivity.Review(getActivity());
			}
		});

		viewRemoveAds.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View pView) {
				super.fade(pView);
				// Any exception while starting the purchase shows a "not available" toast instead.
				try {
					inAppTools.purchaseSubscription(
							"remove_ads_subscription",
							new ListenerInAppPurchaseItem() {
								@Override
								public void onPurchased(String productId,
										String reference) {
									// After a purchase the product is recorded, a thank-you alert
									// names it, 1000 coins are added and the shop's static balance
									// label is set to the new total.
									new ItemsExtends(getActivity())
											.buy(productId);
									mAlert.alertSimple(
											"",
											getString(R.string.youBought)
													+ ":\n" + productId + "\n"
													+ getString(R.string.thanks));
									CoinsTools.incrementCoins(getActivity(),
											1000);
									ShopAllItems.soldeCoins
											.setText(String
													.valueOf(CoinsTools
															.getCoins(getActivity())));
									mAlert.toastSimple("+1000 "
											+ getString(R.string.coins)
													.toLowerCase());
								}

								// Errors and already-owned cases do nothing here: no coins and no
								// message.
								@Override
								public void onError(String error) {
								}

								@Override
								public void onAlreadyPurchased(String productId) {
								}
							});
				} catch (Exception e) {
					mAlert.toastSimple(getString(R.string.notAvailable));
				}
			}
		});

		viewFacebook.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View pView) {
				super.fade(pView);
				HasLiked.getInstance(getActivity()).likeUsOnSocialWebsites(true,
						true, true, false, false, null);
			}
		});

		viewTranslate.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View pView) {
				super.fade(pView);
				// Drafts an email whose body names the current language, so the request says which
				// language is offered.
				StartActivity.SendMail(
						getActivity(),
						"[TRANSLATE] bramevel.calculmental",
						"Hi, I would like to translate your app in my language : "
								+ AccountTools.getCurrentLanguageName());
			}
		});

		viewDrGames.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View pView) {
				super.fade(pView);
				StartActivity.MyApps(getActivity());
			}
		});

		viewSimilarApp.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View pView) {
				super.fade(pView);

				// Opens the market page of the captured package only when onCreate accepted the
				// app. Otherwise it shows a "..." toast.
				if (canDisplaySimilarApp) {
					StartActivity.OpenIntent(getActivity(),
							Url.MARKET_APP(packageName));
				} else {
					mAlertExtends.toastSimple("...");
				}

			}
		});

		layoutTables.setOnClickListener(new OnClickListenerNew() {
			public void onClick(View pView) {
				super.fade(pView);
				displayTables();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Rows bounce in one after another, with delays rising from 2000 to 2500 ms in 100 ms
		// steps. The similar-app row follows at 3000 ms.
		Animations.bounceToLeft(layoutTables, 2000);
		Animations.bounceToLeft(viewReview, 2100);
		Animations.bounceToLeft(viewRemoveAds, 2200);
		Animations.bounceToLeft(viewFacebook, 2300);
		Animations.bounceToLeft(viewTranslate, 2400);
		Animations.bounceToLeft(viewDrGames, 2500);

		Animations.bounceToLeft(viewSimilarApp, 3000);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the menu may not be built yet, so the refresh does nothing;
		// onCreateOptionsMenu refreshes the title later.
		refreshNickname();

		// Pays the 300-coin like reward once. The stored flag is checked first and set before
		// paying, so a later resume after returning from the social sites pays nothing again.
		if (!AccountTools.hasLikedAllSocialWebsites(this)) {
			if (HasLiked.getInstance(getActivity())
					.hasLikedAllSocialWebsites()) {

				AccountTools.setHasLikedAllSocialWebsites(this, true);
				CoinsTools.incrementCoins(this, 300);
			}

		}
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes purchase results to inAppTools so the billing flow can report to the listener
		// above.
		inAppTools.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets only the flag. No view is shown here.
	 */
	public void displayMessages() {
		classementouvert = true;

	}

	public void displayTables() {
		tablesouvert = true;

		tablesWebview.setVisibility(View.VISIBLE);

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		tablesWebview.setWebViewClient(new WebViewClient());

		tablesWebview.loadUrl("file:///android_asset/tables_full.html");
	}

	@Override
	public void onBackPressed() {
		// First back press closes an open overlay and clears both flags. Later presses leave the
		// screen.
		if (classementouvert || tablesouvert) {
			tablesWebview.setVisibility(View.GONE);
			classementouvert = false;
			tablesouvert = false;
		} else {
			// Ends this screen and any MainActivity instance, then starts the main screen again.
			finish();
			App.getNavigationHelper().finish(MainActivity.class);
			StartActivity.Main(this);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu_bonus, menu);
		// The refreshes run after inflation so the menu items they look up exist.
		refreshNickname();
		refreshCountryCode();
		refreshVoiceLanguageCode();
		refreshAppLanguageCode();

		return super.onCreateOptionsMenu(menu);
	}

	private void refreshNickname() {
		if (getMenu() != null)
			getMenu().findItem(R.id.changeNickname).setTitle(
					getString(R.string.nickname) + " : "
							+ getCurrentUser().getNickname());
	}

	private void refreshCountryCode() {
		if (getMenu() != null)
			getMenu().findItem(R.id.changeCountryCode)
					.setTitle(getString(R.string.country)
							+ " : "
							+ getCurrentUser().getUserCountryCode());
	}

	private void refreshVoiceLanguageCode() {
		// Shows the stored "voiceLanguageCode", or the user's 2- or 3-character language code when
		// none is stored.
		if (getMenu() != null)
			getMenu().findItem(R.id.voiceLanguageCode)
					.setTitle(getString(R.string.voiceLanguage)
							+ " : "
							+ getCurrentUser()
									.getValue(
											"voiceLanguageCode",
											getCurrentUser()
													.getUserLanguageCode2Or3Char()));
	}

	private void refreshAppLanguageCode() {
		if (getMenu() != null) {
			getMenu().findItem(R.id.appLanguageCode).setTitle(
					getString(R.string.appLanguage) + " : "
							+ getCurrentUser().getAppLanguage());
		}
	}

	/**
	 * Applies the user's saved app language, then finishes and restarts the same activity class so
	 * its views load in that language.
	 */
	public static void refreshLocale(Activity activity) {
		App.updateLanguage(activity, App.getCurrentUser(activity)
				.getAppLanguage());

		Intent refresh = new Intent(activity, activity.getClass());
		activity.finish();
		activity.startActivity(refresh);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.checkRemoveAds:
			// A second tap in the same instance shows a "no" toast instead of checking again.
			if(alreadyCheck){
				mAlertExtends.toastSimple(getString(R.string.no));
			}else{
			alreadyCheck = true;
			MainActivity.checkRemoveAdsForFree(getActivity(), true, true);
				}
			return true;

		case R.id.credits:
			StartActivity.Credits(getActivity());
			return true;
		case R.id.changeCountryCode:
			// The chosen country fills four user fields (name, code, combined label, two-character
			// code), then the menu title is redrawn.
			mAlertExtends.alertChooseCountryInAllCountriesList(
					getString(R.string.chooseCountry), new ListenerCountry() {

						@Override
						public void onCountryChosen(String userCountryAndCode,
								String userCountry, String userCountryCode,
								String userCountryAndCode2Digits) {
							MyLog.error(userCountryAndCode + " - "
									+ userCountry + " - " + userCountryCode
									+ " - " + userCountryAndCode2Digits);

							getCurrentUser().setUserCountry(userCountry);
							getCurrentUser().setUserCountryCode(userCountryCode);
							getCurrentUser().setUserCountryAndCode(
									userCountryAndCode);
							getCurrentUser().setUserCountryCodeISO_3166_2(
									userCountryAndCode2Digits);

							refreshCountryCode();
						}
					});
			return true;
		case R.id.voiceLanguageCode:
			// Voice locales arrive through a callback. Only then is the chooser shown, and the
			// choice is saved under the same key that refreshVoiceLanguageCode reads.
			VoiceReader.getAvailableLocales(this,
					new VoiceReader.ListenerGetAvailableLocales() {

						@Override
						public void onGotLocales(Locale[] locales) {
							mAlertExtends.alertChooseLanguageInGivenLocaleListList(
									getString(R.string.chooseVoiceLanguage),
									locales, new ListenerLanguage() {

										@Override
										public void onLanguageChosen(
												String userLanguageAndCode,
												String userLanguage,
												String userLanguageCode,
												String userLanguageAndCode2Chars) {
											MyLog.error(userLanguageAndCode
													+ " - " + userLanguage
													+ " - " + userLanguageCode
													+ " - "
													+ userLanguageAndCode2Chars);

											getCurrentUser()
													.setValue(
															"voiceLanguageCode",
															userLanguageCode);

											refreshVoiceLanguageCode();
										}
									});
						}
					});
			return true;

		case R.id.appLanguageCode:
			// Offers a fixed list of eight language codes. After saving, the title is refreshed
			// and refreshLocale restarts this activity in the new language.
			mAlertExtends
					.alertChooseLanguageInGivenLocaleListList(
							getString(R.string.chooseAppLanguage),
							LocaleUtils.getLocalesArray("en", "de", "es",
									"fr", "ja", "ru", "tr", "zh"),
							new ListenerLanguage() {

								@Override
								public void onLanguageChosen(
										String userLanguageAndCode,
										String userLanguage,
										String userLanguageCode,
										String userLanguageAndCode2Chars) {
									MyLog.error(userLanguageAndCode + " - "
											+ userLanguage + " - "
											+ userLanguageCode + " - "
											+ userLanguageAndCode2Chars);

									getCurrentUser().setAppLanguage(
											userLanguageCode);

									refreshAppLanguageCode();
									refreshLocale(Bonus.this);
								}
							});
			return true;
		case R.id.settings:
			StartActivity.SettingsPage(this);
			return true;
		case R.id.changeNickname:
			// After the nickname dialog saves, the menu title is rebuilt from the current user.
			mAlertExtends.firstNickname(new ListenerNickname() {
				@Override
				public void onNicknameSaved(String nickname) {
					MyLog.debug("nickanme" + nickname);
					refreshNickname();
				}
			});
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
