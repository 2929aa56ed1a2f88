/*
 * Hosts the help slideshow: a ViewPager with four page fragments, a row of indicator dots kept in
 * step with the current page, and forward navigation by the back key or an action bar button.
 * onCreate builds the fragment list, attaches the adapter and the page-change listener, wires each
 * dot to jump to its page, and then marks page 0. colorationIndicator is where the dot backgrounds
 * change; it runs at start and on every page selection.
 */
package bramevel.calculmental.activities.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.ApiTools;

import bramevel.calculmental.R;

public class ScreenSlidePagerActivity extends MActivityImmersive
{
    /**
     * Indicator ids in page order, so index i is the dot for page i. There are five ids, but
     * colorationIndicator resets only the first fragments.size() of them.
     */
    public static int[] INDICATORS = {R.id.indicator0, R.id.indicator1, R.id.indicator2, R.id.indicator3, R.id.indicator4};
    
	 private ViewPager mPager;
	 private List<Fragment> fragments;
	 /**
	  * Used only while wiring the indicator listeners in onCreate; after that loop it equals
	  * INDICATORS.length.
	  */
	 private int indicatorIndex = 0;	
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 
		 setIcon(R.drawable.ic_launcher);
		 setContentView(R.layout.viewpager_help);		         
		 
		 // The order of this list is the page order in the pager; onBackPressed and onPageSelected
		 // treat its last element as the final page.
		 fragments = new ArrayList<Fragment>()
		 {{
			 add(ScreenSlidePageFragments.newInstance(ScreenSlidePageFragments.PROGRESSION_TRAINING, ScreenSlidePagerActivity.this));
			 add(ScreenSlidePageFragments.newInstance(ScreenSlidePageFragments.MULTI_SHOP, ScreenSlidePagerActivity.this));
			 add(ScreenSlidePageFragments.newInstance(ScreenSlidePageFragments.RECORDS_BONUS, ScreenSlidePagerActivity.this));
			 add(ScreenSlidePageFragments.newInstance(ScreenSlidePageFragments.PLAY, ScreenSlidePagerActivity.this));
		 }};
		 
		 // Instantiate a ViewPager and a PagerAdapter.
		 ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), fragments);
		 mPager = (ViewPager) findViewById(R.id.pager);
		 mPager.setAdapter(pagerAdapter);
		 mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{			
			@Override
			public void onPageSelected(int numPage)
			{
				Log.e("onPageSelected", "numPage :" + numPage);

				// Hides the navigation bar again on every page change.
				ThemesNew.hideNavigationBar(ScreenSlidePagerActivity.this.getActivity());
				
				// Moves the selected background to the dot of the page just reached.
				colorationIndicator(ScreenSlidePagerActivity.this, numPage);
				
				if (numPage == fragments.size()-1)
				{
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		 
		 Animation animation = AnimationUtils.loadAnimation(this, R.anim.fondu);
		 animation.reset();
		 
		 // Walks the ids in array order, so indicatorIndex matches the position of each id, and
		 // clicking dot i shows page i.
		 for (int i: INDICATORS)
		 {
			 // A per-iteration copy for the listener to capture, since indicatorIndex keeps growing.
			 // Each listener gets the index of its own indicator.
			 final int indicatorNumber = indicatorIndex;
			 
			 findViewById(i).setOnClickListener(new OnClickListenerNew()
			{
				
				@Override
				public void onClick(View v)
				{
					super.fade(v);
					
					// The true argument makes the pager scroll smoothly to the page instead of
					// jumping.
					mPager.setCurrentItem(indicatorNumber, true);
				}
			});
			 
			 indicatorIndex++;
		 }
		 
		 // The pager opens on page 0 and onPageSelected is not called for that initial page, so
		 // the first dot is marked here.
		 colorationIndicator(ScreenSlidePagerActivity.this, 0);
		 
		 mAlert.toastSimple(getString(R.string.swipeLeft));
	 }
	@Override
	public void onBackPressed()
	{
		// Back on the last page leaves as usual; on any other page it advances by one, for example
		// from page 1 to page 2, so the user steps through the whole help before exiting.
		if (mPager.getCurrentItem() == fragments.size() - 1)	
		{
			super.onBackPressed();
		}
		
		else
			mPager.setCurrentItem(mPager.getCurrentItem()+1);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
			
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{		
		// The swipe icon is added only when ApiTools reports action bar support; returning true
		// lets the menu show either way.
		if (ApiTools.isActionBarCompatible())
		{
			int defaultImage;
			
			defaultImage = R.drawable.ic_swipe_left;
			
			MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE, null);
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItem.setIcon(defaultImage);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 1:
				// Id 1 is the single item added in onCreateOptionsMenu; it advances one page with
				// smooth scrolling.
				mPager.setCurrentItem(mPager.getCurrentItem()+1, true);
				break;
		}
		
		return true;
	}
	 
	 /**
	  * Gives every dot that has a page the unselected background, makes any hidden one visible,
	  * then marks the dot at numPage. numPage must be below INDICATORS.length, or the last line
	  * throws. The activity argument is used only to look up the views.
	  */
	 public void colorationIndicator(Activity activity, int numPage)
	 {
		 Log.e("FRAGMENT", "size :" + fragments.size());
		 
		 for (int i = 0; i < fragments.size(); i++)
		 {
			 if (i < INDICATORS.length)
			 {
				 if (activity.findViewById(INDICATORS[i]).getVisibility() == View.GONE)
					 activity.findViewById(INDICATORS[i]).setVisibility(View.VISIBLE);
				 
				 activity.findViewById(INDICATORS[i]).setBackgroundResource(R.drawable.shadow_button_unselected);
			 }
		 }
		 				
		 activity.findViewById(INDICATORS[numPage]).setBackgroundResource(R.drawable.shadow_button_selected);
	 }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		switch (requestCode)
		{
		case 111:
			
			if (grantResults.length > 0)
			{
				int grantResult = grantResults[0];
			}
			
			break;			
		}
	}	
}
