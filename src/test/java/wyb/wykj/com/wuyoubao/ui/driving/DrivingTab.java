package wyb.wykj.com.wuyoubao.ui.driving;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.belretra.framework.cache.ObjectMemoryCache;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The driving tab as a user opens it: the main screen, a tap on the tab, a tap on a page's title.
 */
final class DrivingTab {

    final ActivityController<MainActivity> controller;
    final MainActivity main;

    private DrivingTab() {
        // what earlier tests of this sandbox left in the app's memory
        ObjectMemoryCache.clearAll();
        DrivingFragmentFactory.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_run_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DrivingTab open() {
        return new DrivingTab();
    }

    /** Taps the title of a page (0 drive, 1 history, 2 rankings, 3 statistics) and returns it. */
    Fragment page(int index) {
        ViewGroup titles = (ViewGroup) ((ViewGroup) main.findViewById(R.id.driving_indicator)).getChildAt(0);
        titles.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        return ((DrivingMainFragment.MyPagerAdapter) pager.getAdapter()).getItem(index);
    }

    void close() {
        controller.pause().stop().destroy();
    }
}
