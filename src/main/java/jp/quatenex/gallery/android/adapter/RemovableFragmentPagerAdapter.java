/*
 * Builds pager pages as fragments inside one FragmentTransaction per update. Pages that scroll
 * away are detached and reattached later. removeItem drops every page from a position on and
 * commits at once. After that, getItemPosition reports the dropped fragments as POSITION_NONE, so
 * the pager rebuilds them from getItem. The SparseArray maps positions to their live fragments,
 * and instantiateItem, destroyItem and getItemPosition all decide by it. finishUpdate commits and
 * runs the pending transaction.
 */
package jp.quatenex.gallery.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment pager adapter whose pages can be dropped, so that a reload of the items builds the
 * pages anew instead of showing the fragments of the old items. A page that leaves the pager is
 * detached and comes back as the same fragment, as in FragmentPagerAdapter, until removeItem.
 */
public abstract class RemovableFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;
    private Fragment currentPrimaryItem = null;
    /**
     * Position to fragment for pages still considered current; removeItem takes entries out of it.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public RemovableFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The transaction is opened on demand here, in destroyItem and in removeItem, and closed
        // only by finishUpdate.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Same tag scheme as FragmentPagerAdapter, so a fragment the FragmentManager restored can
        // be found again by container id and position.
        String name = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // Lookup order is the map, then the FragmentManager by tag, then a new fragment from
            // getItem.
            fragment = fragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                fragments.put(position, fragment);
            }
        }
        if (fragment != null) {
            curTransaction.attach(fragment);
            return fragment;
        }
        fragment = getItem(position);
        // A new page's menu stays hidden until setPrimaryItem makes it the shown page.
        fragment.setMenuVisibility(false);
        fragments.put(position, fragment);
        curTransaction.add(container.getId(), fragment, name);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Still the fragment kept for this position, so it is only detached and its state
        // survives; a fragment no longer in the map is removed for good.
        if (fragments.get(position) == fragment) {
            curTransaction.detach(fragment);
        } else {
            curTransaction.remove(fragment);
        }
    }

    /**
     * Drops the pages from position on; the pager builds them again from getItem.
     */
    public void removeItem(ViewGroup container, int position) {
        // Goes backwards because removeAt shifts later indices; SparseArray keys are sorted, so
        // this drops positions from the end down to position.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.keyAt(i) >= position) {
                if (curTransaction == null) {
                    curTransaction = fragmentManager.beginTransaction();
                }
                curTransaction.remove(fragments.valueAt(i));
                fragments.removeAt(i);
            }
        }
        finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments still in the map keep their place; dropped ones return POSITION_NONE so the
        // pager destroys and rebuilds them.
        return fragments.indexOfValue((Fragment) object) >= 0 ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Moves menu visibility to the shown page only, hiding the previous one.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            // Runs the commit at once so added fragments have their views when the pager matches
            // views to items through isViewFromObject.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
