/*
 * Drives a rally timer display: a CountDownNotAccurate runs for the given number of seconds,
 * ticking every 10 ms, and each tick writes the remaining time as seconds and hundredths into the
 * TextView. In the last three seconds it plays an alarm once and turns the display red; on finish
 * it calls the optional listener and shows "0:00". reset cancels the countdown and restores the
 * initial text and background, and start rearms the alarm for a new run.
 */
package bramevel.calculmental.objects;

import android.app.Activity;
import android.widget.TextView;

import java.text.DecimalFormat;

import dorrovio.android.objects.CountDownNotAccurate;
import dorrovio.android.objects.listeners.ListenerCountDown;
import dorrovio.android.utils.ApiTools;

import bramevel.calculmental.R;
import bramevel.calculmental.tools.SoundToolsExtends;

public class CountDownRally
{
	private CountDownNotAccurate mCountDownRally;
	private int seconds;
	
	private TextView chronoRallyTxtView;
	private boolean started = false;
	private boolean soundPlayed = false;
	final DecimalFormat decimalFormatMs = new DecimalFormat ("00");
	public CountDownRally (final Activity act, int seconds, final TextView txtView, final SoundToolsExtends soundTool, final ListenerCountDown listener)
	{
		this.seconds = seconds;
		chronoRallyTxtView = txtView;
		
		mCountDownRally = new CountDownNotAccurate (seconds * 1000, 10/*ms*/, new ListenerCountDown ()
		{
			@Override public void onFinish (long millisUntilFinished)
			{
				if (listener != null)
					listener.onFinish (millisUntilFinished);
				
				txtView.setText ("0:" + decimalFormatMs.format (0)); // Finish!
			}
			
			@Override public void onStopped (long millisUntilFinished) { }
			@Override public void onStarted (long millisUntilFinished) { }
			@Override public void onTick (long millisUntilFinished)
			{
				// Every tick in the last 3000 ms passes here, but soundPlayed lets the alarm play
				// only on the first of them.
				if (millisUntilFinished <= 3000)
				{
					if (!soundPlayed)
					{
						soundTool.playSound ("alarme");
						soundPlayed = true;
					}
					
					if (ApiTools.isBackgroundCompatible () && (txtView != null))
						txtView.setBackground (act.getResources ().getDrawable (R.drawable.chronometer_red));
					else
						txtView.setBackgroundDrawable (act.getResources ().getDrawable (R.drawable.chronometer_red));
				}
				
				int secondes = (int) (millisUntilFinished / 1000);
				// The remainder is shown in hundredths: with 2345 ms left, secondes is 2 and ms is
				// 34, displayed as "2:34".
				int ms = (int) ((millisUntilFinished % 1000) / 10);
				
				if (txtView != null)
					txtView.setText (secondes + ":" + decimalFormatMs.format (ms));
			}
		});
		
		// Called at construction so the view shows the full time, for example "30:00", before
		// start.
		reset ();
	}
	
	public void start ()
	{
		mCountDownRally.start ();
		soundPlayed = false;
		started = true;
	}
	
	public void cancel ()
	{
		mCountDownRally.cancel ();
		started = false;
	}
	
	public void reset ()
	{
		cancel ();
		chronoRallyTxtView.setText (seconds + ":" + decimalFormatMs.format (0));
		chronoRallyTxtView.setBackgroundResource (R.drawable.chronometer_style_rally);
	}
	
	public boolean isStarted ()
	{
		return started;
	}
}
