/*
 * Supplies a ViewPager with one ImageEndFragment per media entry, each built by position from the
 * list given at construction and handed that position and its MediaModel.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import jp.quatenex.cafe.android.activity.post.ImageEndFragment;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.util.CafeLog;

public class PostDetailImageEndAdapter extends FragmentPagerAdapter {
    private List<MediaModel> mediaList;

    public PostDetailImageEndAdapter(FragmentManager fm, List<MediaModel> mediaList) {
        super(fm);
        this.mediaList = mediaList;
    }

    @Override
    public Fragment getItem(int position) {
        CafeLog.debug("ImageAdapter.getItem(" + position + ")");
        return ImageEndFragment.newInstance(position, mediaList.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so getItem is never asked for a position.
        return mediaList == null ? 0 : mediaList.size();
    }
}
