/*
 * Caches the driving pages' fragments in one static map keyed by fixed strings, so every factory
 * object shares the same cache. Each getter returns the stored fragment when useCache is true and
 * the key is present; otherwise it builds a new fragment and overwrites the map entry. newInstance
 * lazily creates the single shared factory, and clear empties the cache so the next getter calls
 * build new fragments.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.support.v4.app.Fragment;

import com.google.common.collect.Maps;

import java.util.Map;

import wyb.wykj.com.wuyoubao.ui.fragment.DriveFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.DrivingStaFragment;

/**
 * Fragment factory that caches the driving page fragments by key.
 */
public class DrivingFragmentFactory {

    /**
     * Static, so it outlives any factory object; entries stay until clear() or until a getter
     * overwrites them.
     */
    private static Map<String, Fragment> FRAGMENTS = Maps.newHashMap();

    public static DrivingFragmentFactory INSTANCE = null;

    /**
     * get local factory
     * @return
     */
    public static synchronized DrivingFragmentFactory newInstance() {
        // Runs under the class lock because newInstance is static synchronized, so concurrent
        // first calls still create just one factory.
        if(INSTANCE == null){
            INSTANCE = new DrivingFragmentFactory();
        }
        return INSTANCE;
    }
    public static void clear() {
        // Called from DrivingMainFragment.onPause; fragments the pager already holds are not
        // affected, only later getter calls.
        FRAGMENTS.clear();
    }

    /**
     * get {@link HistoryFragment}
     * @param useCache
     * @return
     */
    public synchronized Fragment getHistoryFragment(boolean useCache) {
        Fragment f;
        // With useCache false, a new fragment is built and replaces any cached one, so later
        // cached calls return the new one.
        if (useCache && FRAGMENTS.containsKey("historyFragment")) {
            f = FRAGMENTS.get("historyFragment");
        } else {
            f = new HistoryFragment();
            FRAGMENTS.put("historyFragment", f);
        }
        return f;
    }
    /**
     * get {@link DrivingStaFragment}
     * @param useCache
     * @return
     */
    public synchronized Fragment getDrivingStaFragment(boolean useCache) {
        Fragment f;
        if (useCache && FRAGMENTS.containsKey("drivingStaFragment")) {
            f = FRAGMENTS.get("drivingStaFragment");
        } else {
            f = new DrivingStaFragment();
            FRAGMENTS.put("drivingStaFragment", f);
        }
        return f;
    }
    /**
     * get {@link ScoreListFragment}
     * @param useCache
     * @return
     */
    public synchronized Fragment getScoreListFragment(boolean useCache) {
        Fragment f;
        if (useCache && FRAGMENTS.containsKey("scoreListFragment")) {
            f = FRAGMENTS.get("scoreListFragment");
        } else {
            f = new ScoreListFragment();
            FRAGMENTS.put("scoreListFragment", f);
        }
        return f;
    }

    /**
     * get {@link DriveFragment}
     * @param useCache
     * @return
     */
    public Fragment getDriveFragment(boolean useCache) {
        Fragment f;
        if (useCache && FRAGMENTS.containsKey("driveFragment")) {
            f = FRAGMENTS.get("driveFragment");
        } else {
            f = new DriveFragment();
            FRAGMENTS.put("driveFragment", f);
        }
        return f;
    }
}
