/*
 * Builds full-screen PopupWindows from layouts for score results, successes, item or score
 * details, and review requests. Each create method inflates a layout into the shared popupView,
 * fills it, wraps it in popupWindows and wires the OK button, so an instance tracks only its most
 * recent popup. Success, detail and review popups are shown right away through displayOnRootView;
 * the score popup is only returned and needs show(). loadAdView must run before a create call for
 * a banner to be moved into the popup. displayPopupReview chains the review popup to a delayed
 * reward callback.
 */
package bramevel.calculmental.objects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.TimerNew;
import dorrovio.android.objects.listeners.ListenerTimer;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;
import dorrovio.android.views.ImageTools;

import bramevel.calculmental.R;
import bramevel.calculmental.records.CustomFlagAdapter;
import bramevel.calculmental.tools.StartActivity;

public class PopupCustom {

	private static int popupStyle = android.R.style.Animation_Toast;
	/**
	 * Replaced by every create call and read later by the button, key and show handlers, so they
	 * act on the latest popup.
	 */
	private PopupWindow popupWindows;
	private Activity mActivity;
	private View popupView;
	/**
	 * Stays null until loadAdView is called; in that case no banner is added.
	 */
	private AdView adView;
	private static final int TIME_TO_REVIEW = 10;
	public static int COINS_IF_REVIEW = 500;
	/**
	 * Set by setupButtonOk, so getButtonOk returns null before any popup is created.
	 */
	private TextView txtOk;
	TextView txtNo;

	public PopupCustom(Activity act) {
		mActivity = act;
	}

	// ACTION SUR FERMETURE
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {

		}
	};

	/**
	 * Get the ad view Admob
	 */
	public void loadAdView() {
		adView = new AdViewNew(mActivity).createAdViewWithoutXml(mActivity.getString(R.string.adIdBannerAdmob), AdSize.BANNER);

	}

	/*******************************************************************************************************************
	 * AJOUTER LA PUB DANS LA POPUP
	 ******************************************************************************************************************/
	private void addAdViewInPopup() {

		// The reparenting runs on the UI thread. A View can have only one parent, so the banner is
		// first detached from any earlier popup before it is added to this one.
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

			@Override
			public void runOnUIThread() {
				if (adView != null && popupView != null) {
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
					((LinearLayout) popupView.findViewById(R.id.adViewInPopup)).addView(adView);
				}
			}
		});
	}

	/**
	 * Create popup for score
	 */
	@SuppressLint("InflateParams")
	public PopupWindow createPopupScore(int numberOfStars, String score, String ranking, String bonusRanking, String type, ListenerPopup listener) {

		// Inflate the view from a predefined XML layout
		popupView = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_score,
				null);

		// SET SCORE
		((TextView) popupView.findViewById(R.id.txtScore)).setText(score);

		// SET RANKING SUCCESS OR PERCENT
		String finalRanking = ranking + " (+" + bonusRanking + ")";
		// The bonus part is drawn at 0.6 size. For example, ranking "120" and bonus "5" give "120
		// (+5)"; "(" is at index 4, so the span covers index 3 (the space) to 8.
		SpannableString spannableStringRanking = new SpannableString(finalRanking);
		RelativeSizeSpan smallerSpan = new RelativeSizeSpan(0.6f);
		int indexStart = finalRanking.indexOf("(");
		spannableStringRanking.setSpan(smallerSpan, indexStart - 1, finalRanking.length(), 0);
		((TextView) popupView.findViewById(R.id.txtPoints)).setText(spannableStringRanking);

		addAdViewInPopup();

		// Creating the PopupWindow
		popupWindows = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// The window is created focusable and then set non-focusable.
		popupWindows.setFocusable(false);
		popupWindows.setOnDismissListener(onDismissListener);
		popupWindows.setAnimationStyle(popupStyle);

		// Back dismisses this popup and consumes the key; other keys pass through.
		popupWindows.getContentView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) { // 4=back
					popupWindows.dismiss();
					return true;
				}
				return false;
			}
		});

		// IMAGE TYPE
		if (type.toLowerCase().equals("sprint")) {
			((ImageView) popupView.findViewById(R.id.imgTypeGame)).setImageResource(R.drawable.chronometre);
		} else {
			((ImageView) popupView.findViewById(R.id.imgTypeGame)).setImageResource(R.drawable.drapeau);
		}

		// IMAGE STARS
		int ressourceStars = R.drawable.one_star;
		// Counts from 2 to 5 pick the matching image; any other value, including 0 or 6, shows one
		// star.
		switch (numberOfStars) {
		case 2:
			ressourceStars = R.drawable.two_stars;
			break;
		case 3:
			ressourceStars = R.drawable.three_stars;
			break;
		case 4:
			ressourceStars = R.drawable.four_stars;
			break;
		case 5:
			ressourceStars = R.drawable.five_stars;
			break;
		case 1:
		default:
			ressourceStars = R.drawable.one_star;
			break;
		}
		((ImageView) popupView.findViewById(R.id.imgStars)).setImageResource(ressourceStars);

		// The popup is returned but not displayed; the caller must call show().
		setupButtonOk(listener);

		return popupWindows;
	}

	/**
	 * Create popup for success
	 */
	@SuppressLint("InflateParams")
	public PopupWindow createPopupSuccess(int res, String txtSuccess, String bonusCoins, ListenerPopup listener) {

		// Inflate the view from a predefined XML layout
		popupView = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_success,
				null);

		// Text with a newline after index 0 is set as plain so its line breaks stay. Otherwise it
		// is parsed as HTML, which would fold newlines into spaces.
		if (txtSuccess.indexOf("\n") > 0) {
			((TextView) popupView.findViewById(R.id.txtSuccess)).setText(txtSuccess);
		} else {
			((TextView) popupView.findViewById(R.id.txtSuccess)).setText(Html.fromHtml(txtSuccess));
		}
		SpannableString spannableStringCoins = new SpannableString(bonusCoins);
		RelativeSizeSpan smallerSpan = new RelativeSizeSpan(0.7f);
		// bonusCoins is expected to contain "(" after at least one character, since the smaller
		// span starts one position before it.
		int indexStart = bonusCoins.indexOf("(");
		spannableStringCoins.setSpan(smallerSpan, indexStart - 1, bonusCoins.length(), 0);
		((TextView) popupView.findViewById(R.id.txtCoins)).setText(spannableStringCoins);
		((ImageView) popupView.findViewById(R.id.imgSuccess)).setImageResource(res);
		((TextView) popupView.findViewById(R.id.txtSuccess)).setMovementMethod(new ScrollingMovementMethod());

		// Creating the PopupWindow
		popupWindows = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindows.setFocusable(false);
		popupWindows.setOnDismissListener(onDismissListener);
		popupWindows.setAnimationStyle(popupStyle);
		// A background drawable is set on this popup; the score popup does not set one.
		popupWindows.setBackgroundDrawable(new BitmapDrawable());

		popupWindows.getContentView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) { // 4=back
					popupWindows.dismiss();
					return true;
				}
				return false;
			}
		});

		setupButtonOk(listener);

		displayOnRootView();

		return popupWindows;
	}

	/**
	 * Create popup to consume an item
	 */
	public PopupWindow createPopupConsumeItem(String title, String pseudoLBItem, String info, ListenerPopup listener) {
		// Passes false, so the shop edit link stays hidden.
		return this.createPopupConsumeItemOrUserScores(title, pseudoLBItem, info, listener, false);
	}

	/**
	 * Create popup for scores detail
	 */
	public PopupWindow createPopupUserScores(String title, String pseudoLBItem, String scores, ListenerPopup listener) {
		return this.createPopupConsumeItemOrUserScores(title, pseudoLBItem, scores, listener, false);
	}

	/**
	 * Create popup for scores detail or buy Items
	 */
	public PopupWindow createPopupConsumeItemOrUserScores(String title, String pseudoLBItem, String info, ListenerPopup listener,
			boolean displayTextEdit) {

		// Inflate the view from a predefined XML layout
		popupView = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popup_consume_item, null);
		((TextView) popupView.findViewById(R.id.popupTitle)).setText(title);
		((TextView) popupView.findViewById(R.id.txtPseudo))
				.setText(Html.fromHtml(pseudoLBItem.substring(0, pseudoLBItem.indexOf("[") > -1 ? pseudoLBItem.indexOf("[")
						: pseudoLBItem.length())));
		((TextView) popupView
				.findViewById(R.id.txtPseudo))
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						ImageTools.getDrawableFromResources(mActivity,
								CustomFlagAdapter.getFlagFromNickname(mActivity, pseudoLBItem)), null);
		((TextView) popupView.findViewById(R.id.txtRankingChange)).setText(Html.fromHtml(info));
		((TextView) popupView.findViewById(R.id.txtRankingChange)).setMovementMethod(new ScrollingMovementMethod());

		addAdViewInPopup();

		// Creating the PopupWindow
		popupWindows = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindows.setFocusable(false);
		popupWindows.setAnimationStyle(popupStyle);
		popupWindows.setOnDismissListener(onDismissListener);
		popupWindows.setBackgroundDrawable(new BitmapDrawable());

		popupWindows.getContentView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Unlike the other popups, Back here finishes the whole activity instead of only
				// dismissing the popup.
				if (keyCode == KeyEvent.KEYCODE_BACK) { // 4=back
					mActivity.finish();
					return true;
				}
				return false;
			}
		});

		// SHOW EDIT IF USER CAN BUY
		if (displayTextEdit) {
			popupView.findViewById(R.id.txtEdit).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.txtEdit).setOnClickListener(new OnClickListenerNew() {

				@Override
				public void onClick(View v) {
					super.fade(v);
					popupWindows.dismiss();
					StartActivity.Shop(mActivity);
				}
			});
		}

		setupButtonOk(listener);

		displayOnRootView();

		return popupWindows;
	}

	/**
	 * Create popup to review the app
	 */
	@SuppressLint("InflateParams")
	public PopupWindow createPopupReview(int coins, String txtNo, ListenerPopupWithNo listener) {

		// Inflate the view from a predefined XML layout
		popupView = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_review,
				null);
		((TextView) popupView.findViewById(R.id.txtCoins)).setText(mActivity.getString(R.string.reviewAndGetX, coins + " "
				+ mActivity.getString(R.string.coins).toLowerCase()));

		// Creating the PopupWindow
		popupWindows = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindows.setFocusable(false);
		popupWindows.setAnimationStyle(popupStyle);

		setupButtonOk(listener);

		setupButtonNo(txtNo, listener);

		displayOnRootView();

		return popupWindows;
	}

	/**
	 * The popup is dismissed before the listener runs. The listener is called without a null
	 * check, so callers must pass one.
	 */
	private void setupButtonOk(final ListenerPopup listener) {

		// Get the button
		txtOk = (TextView) popupView.findViewById(R.id.txtOk);

		// Manage fade animation
		txtOk.setOnClickListener(new OnClickListenerNew() {

			@Override
			public void onClick(View v) {
				super.fade(v);
				popupWindows.dismiss();
				listener.onClickOK();
			}
		});
	}

	private void setupButtonNo(String text, final ListenerPopupWithNo listener) {

		// Get the button
		txtNo = (TextView) popupView.findViewById(R.id.txtNo);

		// A null text keeps the label from the layout; displayPopupReview relies on this by
		// passing null.
		if (text != null) {
			txtNo.setText(text);
		}

		// Manage fade animation
		txtNo.setOnClickListener(new OnClickListenerNew() {

			@Override
			public void onClick(View v) {
				super.fade(v);
				popupWindows.dismiss();
				listener.onClickNo();
			}
		});
	}

	/**
	 * Show the popup on the rootView
	 */
	private void displayOnRootView() {

		// The popup's UI visibility is set to the immersive value only when the device supports
		// it.
		if (ApiTools.isSystemUIVisibility()) {
			popupView.setSystemUiVisibility(ThemesNew.getVisibilityForImmersive());
		}

		// show the popup at the center of the screen
		final View rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		// Showing is posted to the root view so it runs after the view is attached. If the
		// activity is finishing or no popup was built, nothing is shown, and any exception thrown
		// by showAtLocation is swallowed.
		rootView.post(new Runnable() {
			public void run() {
				try {
					if (!mActivity.isFinishing() && popupWindows != null) {
						popupWindows.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Pop the popup for the user
	 */
	public void show() {
		this.displayOnRootView();
	}

	/**
	 * Get the button ok, to set a custom text
	 */
	public TextView getButtonOk() {
		return txtOk;
	}

	/**
	 * Get the root view of the poup window
	 */
	public View getPopupView() {
		return popupView;
	}

	/**
	 * Display the popup to rate the app
	 */
	public static void displayPopupReview(final Activity act, final ListenerReview listener) {
		new PopupCustom(act).createPopupReview(COINS_IF_REVIEW, null, new ListenerPopupWithNo() {

			@Override
			public void onClickOK() {
				StartActivity.Review(act);
				// TIME_TO_REVIEW is 10 seconds, so hasReviewed fires 10 * 1000 = 10000 ms after
				// the review screen is opened. It fires whether or not a review was actually left.
				new TimerNew(TIME_TO_REVIEW * 1000L, new ListenerTimer() {

					@Override
					public void onTick(long millisUntilFinished, long futureTime) {
					}

					@Override
					public void onFinish() {
						if (listener != null)
							listener.hasReviewed();
					}

				}).start();
			}

			@Override
			public void onClickNo() {
				// Declining shows only a short toast and gives no reward.
				new AlertBox(act).toastSimple("=(");
			}
		});
	}

	public interface ListenerPopup {
		void onClickOK();
	}

	public interface ListenerPopupWithNo extends ListenerPopup {
		void onClickNo();
	}

	public interface ListenerReview {
		void hasReviewed();
	}
}
