/*
 * Serves a fixed list of help fragments to a view pager, where page n is the fragment at index n
 * of the list.
 */
package bramevel.calculmental.activities.help;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over the help fragments, one page per fragment in the given order.
 */
public class ScreenSlidePagerAdapter extends FragmentPagerAdapter
{
	private final List<Fragment> fragments;

	public ScreenSlidePagerAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		// The list is held by reference, so its size is the page count, and a position past its
		// end makes get throw.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}
}
