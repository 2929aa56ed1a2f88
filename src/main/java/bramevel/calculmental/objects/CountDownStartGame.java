/*
 * Shows the pre-game countdown: a CountDownNotAccurate of 3300 ms ticking every 800 ms writes 3,
 * 2, 1 and then the localized go text. On each tick it slides the TextView to the left and plays a
 * sound when the slide ends. On finish it calls the ListenerStartTheGame, plays a ding and clears
 * started. start resets the counter to 3, so the countdown can be run again.
 */
package bramevel.calculmental.objects;

import android.app.Activity;
import android.view.animation.Animation;
import android.widget.TextView;

import dorrovio.android.objects.CountDownNotAccurate;
import dorrovio.android.objects.listeners.ListenerCountDown;
import dorrovio.android.themes.Animations;
import dorrovio.android.utils.UiThreadTools;

import bramevel.calculmental.R;
import bramevel.calculmental.tools.SoundToolsExtends;

public class CountDownStartGame
{
	private CountDownNotAccurate startCountDown;
	private boolean started = false;
	private int countDown = 3;
	
	public CountDownStartGame (final Activity act, final TextView txtView, final SoundToolsExtends soundTool, final ListenerStartTheGame listener)
	{
		startCountDown = new CountDownNotAccurate (3300/*ms*/, 800/*ms*/, new ListenerCountDown ()
		{
			@Override public void onFinish (long millisUntilFinished)
			{
				if (listener != null)
					listener.onStartTheGame ();
				
				if (soundTool != null)
					soundTool.playSound ("ding");
				
				started = false;
			}
			
			@Override public void onStopped (long millisUntilFinished) { }
			@Override public void onStarted (long millisUntilFinished) { }
			@Override public void onTick (long millisUntilFinished)
			{
				// Shows the current value and then decrements it; once it reaches 0, every later
				// tick shows the go text instead.
				UiThreadTools.setText (txtView, "" + ((countDown == 0) ? (act.getString (R.string.go) + " !") : (countDown--)));
				Animations.accelerateToLeft (txtView, 400/*ms*/).setAnimationListener (new Animation.AnimationListener ()
				{
					@Override public void onAnimationStart (Animation animation) { }
					@Override public void onAnimationRepeat (Animation animation) { }
					@Override public void onAnimationEnd (Animation animation)
					{
						if (soundTool != null)
							soundTool.playSound ("blup");
					}
				});
			}
		});
	}
	
	public void finish ()
	{
		startCountDown.onFinish ();
	}
	
	public void start ()
	{
		// Must come before start so that a rerun counts from 3 again instead of from 0.
		countDown = 3;		
		startCountDown.start ();
		started = true;
	}
	
	public void cancel ()
	{
		startCountDown.cancel ();
		started = false;
	}
	
	public boolean isStarted ()
	{
		return started;
	}
	
	public interface ListenerStartTheGame
	{
		void onStartTheGame ();
	}
}
