/*
 * Builds one page of the help slideshow. newInstance stores the page number in the fragment's
 * arguments, and onCreate copies it into numPage before onCreateView runs. onCreateView then picks
 * two images, two headings and two texts for that page in a switch and writes them into one shared
 * layout. The last page hides the upper section and turns the lower one into a pulsing button that
 * closes the hosting activity.
 */
package bramevel.calculmental.activities.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import dorrovio.android.themes.Animations;
import dorrovio.android.themes.OnClickListenerNew;

import bramevel.calculmental.R;

public class ScreenSlidePageFragments extends Fragment
{
	/**
	 * Page numbers passed to newInstance, each selecting one branch of the switch in onCreateView;
	 * any other value falls to the default branch, which shows the app name and launcher icon
	 * everywhere.
	 */
	public static final int PROGRESSION_TRAINING = 0;
	public static final int MULTI_SHOP = 1;
	public static final int RECORDS_BONUS = 2;
	public static final int PLAY = 3;
	
	/**
	 * Bundle key that newInstance writes and onCreate reads, so the page number lives in the
	 * arguments and is restored when the system recreates the fragment.
	 */
	private static String NUM_PAGE = "NUM_PAGE";
    public int numPage = 0;

    public ScreenSlidePageFragments()
    {}

    /**
     * The activity parameter is not used; only numPage goes into the arguments.
     */
    public static ScreenSlidePageFragments newInstance(int numPage, Activity activity)
    {
    	ScreenSlidePageFragments fragment = new ScreenSlidePageFragments();
        Bundle args = new Bundle(1);
        args.putInt(NUM_PAGE, numPage);
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads the number stored by newInstance; if the fragment has no arguments, getArguments()
        // returns null and this call throws.
        numPage = getArguments().getInt(NUM_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.viewpager_fragment, container, false);

        // Every branch below sets txtTop, txtBottom, imgBottom and txtLayoutTwo, so none of these
        // zero defaults reaches getString or setText; imgTop and txtLayoutOne keep their defaults
        // only on the play page, where their views are hidden.
        int imgTop = R.drawable.ic_launcher;
        int imgBottom = 0;
        int txtTop = 0;
        int txtBottom = 0;
        int txtLayoutOne = R.string.app_name;
        int txtLayoutTwo = 0;
        
        switch (numPage)
		{
		case PROGRESSION_TRAINING:
			imgTop = R.drawable.about;
			imgBottom = R.drawable.solo;
			txtLayoutOne = R.string.progression;
			txtLayoutTwo = R.string.training;
			txtTop = R.string.help_progression;
			txtBottom = R.string.help_training;
			break;
		case MULTI_SHOP:
			imgTop = R.drawable.online;
			imgBottom = R.drawable.shop;
			txtLayoutOne = R.string.multiplayer;
			txtLayoutTwo = R.string.shop;
			txtTop = R.string.help_multi;
			txtBottom = R.string.help_shop;
			break;
		case RECORDS_BONUS:
			imgTop = R.drawable.records;
			imgBottom = R.drawable.bonus;
			txtLayoutOne = R.string.records;
			txtLayoutTwo = R.string.bonus;
			txtTop = R.string.help_records;
			txtBottom = R.string.help_bonus;
			break;
		case PLAY:
			txtTop = R.string.help_play_top;
			txtBottom = R.string.help_play_bottom;
			
			// The play page hides the upper section, the lower image area and the spacer before
			// the text, leaving only the bottom layout, which becomes the exit button.
			rootView.findViewById(R.id.viewTop).setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutTop).setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutImgBottom).setVisibility(View.GONE);
			rootView.findViewById(R.id.viewBeforeText).setVisibility(View.GONE);
			((TextView)rootView.findViewById(R.id.txtLayoutTwo)).setGravity(Gravity.CENTER);
			rootView.findViewById(R.id.layoutBottom).setOnClickListener(new OnClickListenerNew()
			{
				@Override
				public void onClick(View v)
				{
					super.fade(v);
					
					// Finishing the host activity closes the whole help screen, not just this
					// page.
					getActivity().finish();
				}
			});
			
			// Animation.INFINITE is passed as the repeat value, so the fade keeps pulsing on the
			// button for as long as the page is shown.
			Animations.startEffect(R.anim.fade, rootView.findViewById(R.id.layoutBottom), 2000, Animation.INFINITE);
			
			imgBottom = R.drawable.ic_launcher_big;
			txtLayoutTwo = R.string.play;
			break;
		default:
			imgTop = R.drawable.ic_launcher;
			imgBottom = R.drawable.ic_launcher;
			txtTop = R.string.app_name;
			txtBottom = R.string.app_name;
			txtLayoutOne = R.string.app_name;
			txtLayoutTwo = R.string.app_name;
			break;
		}
        
        // Only the shop text gets an inline icon; every other page gets plain text in the else
        // branch. Both branches make the bottom text scroll inside its view when it is taller than
        // the view.
        if (txtBottom == R.string.help_shop)
        {
            // Replaces one character of the shop help text with the gold icon
            ImageSpan imageSpan = new ImageSpan(getActivity(),
                    R.drawable.gold_mini);
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    getString(txtBottom));
            // The span covers only the character at index 14 (start 14, end 15 exclusive), so the
            // shop string must hold a placeholder character at that position; a string shorter
            // than 15 characters makes setSpan throw IndexOutOfBoundsException.
            builder.setSpan(imageSpan, 14, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            ((TextView) rootView.findViewById(R.id.txtBottom)).setText(builder,
                    BufferType.SPANNABLE);
            
            ((TextView) rootView.findViewById(R.id.txtBottom))
            	.setMovementMethod(new ScrollingMovementMethod());
        }

        else
        {
        	((TextView) rootView.findViewById(R.id.txtBottom))
        		.setText(txtBottom);
        	((TextView) rootView.findViewById(R.id.txtBottom))
        		.setMovementMethod(new ScrollingMovementMethod());
        }

        ((ImageView) rootView.findViewById(R.id.imgLayoutOne)).setImageResource(imgTop);
        ((ImageView) rootView.findViewById(R.id.imgLayoutTwo)).setImageResource(imgBottom);
        ((TextView) rootView.findViewById(R.id.txtTop)).setText(getString(txtTop));
        ((TextView) rootView.findViewById(R.id.txtTop))
	    		.setMovementMethod(new ScrollingMovementMethod());
        ((TextView) rootView.findViewById(R.id.txtLayoutOne)).setText(getString(txtLayoutOne));
        ((TextView) rootView.findViewById(R.id.txtLayoutTwo)).setText(getString(txtLayoutTwo));
        
        return rootView;
    }

    /**
     * Returns the value read in onCreate; before onCreate runs it is still 0, the same as
     * PROGRESSION_TRAINING.
     */
    public int getPageNumber()
    {
        return numPage;
    }
}
