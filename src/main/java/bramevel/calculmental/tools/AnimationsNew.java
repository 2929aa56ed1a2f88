/*
 * Plays a vibrate animation on a text view while turning its text red, then restores the color
 * captured on the first error call.
 */
package bramevel.calculmental.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import bramevel.calculmental.R;

public class AnimationsNew {
	private Animation	animError;
	public int			initialColor	= -1;
	private boolean		initialColorKept	= false;

	public AnimationsNew(Context ctx) {
		animError = AnimationUtils.loadAnimation(ctx, R.anim.vibrate);
		animError.reset();
	}

	public void error(final TextView view) {
		// The color is captured only once, so a second error during the red phase does not record
		// red as the color to restore.
		if (!initialColorKept) {
			initialColor = view.getCurrentTextColor();
			initialColorKept = true;
		}
		// This replaces any listener set by an earlier call on the single shared animation, so
		// only the latest view gets the end-of-animation color reset.
		animError.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setTextColor(Color.RED);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setTextColor(initialColor);
			}
		});

		view.startAnimation(animError);
	}

	public long getErrorDuration() {
		return animError.getDuration();
	}

}
