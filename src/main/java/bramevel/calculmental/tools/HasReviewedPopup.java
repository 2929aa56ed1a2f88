/*
 * Keeps one shared instance that shows a review popup once and rewards coins after the player
 * reviews, which takes two calls to startOrResume. The first call shows the popup, and its
 * listener sets hasReviewed. The next call then finds all three flags true, grants COINS_IF_REVIEW
 * and persists the reviewed state.
 */
package bramevel.calculmental.tools;

import android.app.Activity;

import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;

import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.objects.PopupCustom;

public class HasReviewedPopup {

	private Activity			mActivity;

	private static HasReviewedPopup	mInstance		= null;
	public boolean				hasReviewed		= false;
	public boolean				canKnowIfUserHasReviewed	= false;
	public boolean				alertReviewDisplayed	= false;
	public AlertBoxExtends		mAlert;

	public static HasReviewedPopup getInstance(Activity act) {
		if (mInstance == null)
			mInstance = new HasReviewedPopup(act);
		// The activity is replaced on every call, so the singleton always works with the latest
		// one.
		mInstance.setActivity(act);
		return mInstance;
	}

	public HasReviewedPopup(Activity activity) {
		mActivity = activity;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public boolean startOrResume() {
		if (hasReviewed && alertReviewDisplayed && canKnowIfUserHasReviewed) {
			CoinsTools.incrementCoins(mActivity, PopupCustom.COINS_IF_REVIEW);
			AccountTools.setHasReviewed(mActivity, true);
			hasReviewed = false;
			alertReviewDisplayed = false;
		} else if (!AccountTools.hasReviewed(mActivity) && !alertReviewDisplayed) {
			PopupCustom.displayPopupReview(mActivity, new PopupCustom.ListenerReview() {

				@Override
				public void hasReviewed() {
					hasReviewed = true;
					MyLog.log("======== review hasReviewed listener = " +hasReviewed);
				}
			});
			alertReviewDisplayed = true;
			canKnowIfUserHasReviewed = true;
		} else canKnowIfUserHasReviewed = false;
		return alertReviewDisplayed;
	}
}
