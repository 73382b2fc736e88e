/*
 * Gives the frames screen's view pager two pages, each a FramesFragment made for its position,
 * with titles taken from a fixed array whose length also sets the page count.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two tabs of billboard frames.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Index order matters: positions 0 and 1 are the pages, so getCount and getPageTitle both read
     * this array, and adding a title adds a page.
     */
    private static final String[] TITLES = {"Classic", "City"};

    public PagerFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return FramesFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
