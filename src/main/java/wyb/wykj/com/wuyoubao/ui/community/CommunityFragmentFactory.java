/*
 * Hands out CommunityCommonFragment instances for a list of circles, keyed by position in the
 * static FRAGMENTS map. Cached fragments are reused until clear() empties the map.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.support.v4.app.Fragment;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.bean.CircleViewHolder;

public class CommunityFragmentFactory {

    public static CommunityFragmentFactory INSTANCE = null;
    private static Map<Long, Fragment> FRAGMENTS = Maps.newHashMap();

    public synchronized static CommunityFragmentFactory newInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CommunityFragmentFactory();
        }
        return INSTANCE;
    }

    public static void clear() {
        FRAGMENTS.clear();
    }

    public synchronized Fragment getFragment(List<CircleViewHolder> circles, int position, boolean isCache) {
        Fragment fragment = null;
        // The cache key is the position, not the circle id, and circles is read only on a miss. If
        // the circles list is reordered, a position can return a fragment built for a different
        // circle until clear() is called.
        if (isCache && FRAGMENTS.containsKey((long) position)) {
            fragment = FRAGMENTS.get((long) position);
        } else {
            fragment = new CommunityCommonFragment();
            ((CommunityCommonFragment) fragment).setCircleId(circles.get(position).getId());
            if (isCache) {
                FRAGMENTS.put((long) position, fragment);
            }
        }
        return fragment;
    }


}
