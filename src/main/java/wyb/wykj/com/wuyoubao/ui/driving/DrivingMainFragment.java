/*
 * Hosts the four driving pages in a ViewPager whose tab strip and title-bar buttons live in the
 * host activity's layout, not in this fragment's view. Pages come from DrivingFragmentFactory's
 * cache through MyPagerAdapter.getItem. On each page change it logs an analytics event, dismisses
 * the drive page's popup when leaving page 0, and recolours and rewires the title-bar share button
 * through changeShareStatus. onPause empties the factory cache, so later getItem calls return
 * fragments the pager is not showing; onPageSelected therefore looks pages up by tag. The settings
 * button starts DrivingSettingActivity with request code 1, and onActivityResult refreshes the
 * history page when it is current.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velleria.zebra.framework.library.rxbus.RxBus;

import java.lang.reflect.Field;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.custom.Shareable;
import wyb.wykj.com.wuyoubao.ui.controller.DrivedStubController;
import wyb.wykj.com.wuyoubao.ui.fragment.DriveFragment;
import wyb.wykj.com.wuyoubao.ui.fragment.DrivingStaFragment;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

/**
 * 行车Fragment
 */
public class DrivingMainFragment extends BaseFragment {

    public static final String DRIVING_PAGE_INDEX = "page_index";
    private Activity mActivity;
    private View mView;
    private LayoutInflater mInflater;
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;
    public ViewPager pager;
    private int page_index;
    Bundle arguments;

    @Override
    public String getFragementTitle() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mActivity is already set because onAttach runs before onCreate; the layout is inflated
        // here once, with no parent, and onCreateView returns this same view each time.
        mInflater = mActivity.getLayoutInflater();
        mView = mInflater.inflate(R.layout.activity_driving, null, false);
    }
    @Override
    public boolean shoudRemove() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        arguments = getArguments();
        // The tab strip is looked up in the activity, not in mView; if the activity has none, the
        // method returns with only the adapter set, so no page listener, settings button or
        // initial page selection is installed.
        tabs = (PagerSlidingTabStrip) mActivity.findViewById(R.id.driving_indicator);
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager = (ViewPager) mView.findViewById(R.id.pager);
        // The limit equals the page count (4), so the pager keeps all four pages alive instead of
        // destroying off-screen ones.
        pager.setOffscreenPageLimit(adapter.getCount());

        pager.setAdapter(adapter);
        if (tabs == null) return mView;
        tabs.setViewPager(pager);

        //change titlebar ui.
        Fragment fragment = ((MyPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        if(fragment instanceof  BaseFragment && fragment  instanceof Shareable){
            boolean shareable = ((Shareable)fragment).shareable();
            this.changeShareStatus(shareable, (BaseFragment) fragment);
            }else{
                changeShareStatus(false, (BaseFragment) fragment);
            }


        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Captured once when the listener is made; the cast holds because getItem(0) always
            // asks the factory for a DriveFragment.
            DriveFragment driveFragment = (DriveFragment)((MyPagerAdapter)pager.getAdapter()).getItem(0);
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both offsets are zero only when the pager rests exactly on a page; if that page
                // is a DriveFragment, an OnFinishDraw event is posted on the default RxBus. This
                // can fire on several scroll callbacks for the same rest.
                if(positionOffset == 0 && positionOffsetPixels == 0){
                    Class cls = DriveFragment.class;
                    Fragment fragment1 = ((MyPagerAdapter)pager.getAdapter()).getItem(position);
                    if(cls.isInstance(fragment1)){
                        RxBus.getDefault().post(new DrivedStubController.OnFinishDraw());
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The page shown is the one that FragmentPagerAdapter added under its tag: after
                // onPause emptied the factory, getItem builds a new fragment that is not shown.
                // Before the pager's first layout no page is added, and getItem gives it.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(
                        "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
                if (fragment == null) {
                    fragment = ((MyPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
                }
                // Leaving page 0 closes the drive page's popup, which would otherwise stay on
                // screen over the other pages.
                if(driveFragment != null && (position!= 0)){
                    PopupWindow popupWindow =  driveFragment.drivedStubController.mPopupWindow;
                    if(popupWindow!= null) popupWindow.dismiss();
                }
                // Each page type logs its own fixed event code; the checks go by fragment class,
                // not by position.
                if (HistoryFragment.class.isInstance(fragment)) {
                    UmengAnalytics.onEvent(mActivity.getApplicationContext(), "2240000");
                }else if (DrivingStaFragment.class.isInstance(fragment)) {
                    UmengAnalytics.onEvent(mActivity.getApplicationContext(), "2234000");
                }else if (ScoreListFragment.class.isInstance(fragment)) {
                    UmengAnalytics.onEvent(mActivity.getApplicationContext(), "2250000");
                }else if(DriveFragment.class.isInstance(fragment)){
                    UmengAnalytics.onEvent(mActivity.getApplicationContext(), "2220000");
                }

                //change titlebar ui.
                if(fragment instanceof  BaseFragment && fragment  instanceof Shareable){
                        boolean shareable = ((Shareable)fragment).shareable();
                    DrivingMainFragment.this.changeShareStatus(shareable, (BaseFragment) fragment);
                }else{
                    DrivingMainFragment.this.changeShareStatus(false, (BaseFragment) fragment);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Request code 1 here is the one onActivityResult checks before refreshing the history
        // page.
        mActivity.findViewById(R.id.driving_titlebar_add_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity,DrivingSettingActivity.class);
                UmengAnalytics.onEvent(mActivity.getApplicationContext(),"2210000");
                startActivityForResult(intent,1);


            }
        });
        // The start page comes from the arguments, defaulting to 0. The setCurrentItem call is
        // posted to the main looper, so it runs after onCreateView returns. Removing the key from
        // the arguments bundle and resetting page_index makes a later view rebuild open page 0
        // instead of the requested page again.
        if(arguments != null){
            page_index = arguments.getInt(DRIVING_PAGE_INDEX,0);
            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(page_index);
                    arguments.remove(DRIVING_PAGE_INDEX);
                    page_index = 0;
                }
            });
        }else{
            page_index = 0;
            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(page_index);
                }
            });
        }
        return mView;
    }

    private void startService() {
        Intent gpsIntent = new Intent("wyb.locationTestService").setPackage(getActivity().getPackageName());
        getActivity().startService(gpsIntent);
    }

    /**
     * change share status on menu.
     * @param shareable
     */
    public void changeShareStatus(boolean shareable, BaseFragment fragment){
        // Returns without change while the view, adapter or title bar is missing, or before the
        // child manager has added any fragment (getFragments() is null then).
        if(fragment == null
                ||  mActivity == null
                ||  adapter == null
                || this.mActivity.findViewById(R.id.driving_titlebar_share) == null
                    ||  getChildFragmentManager().getFragments() == null) return;
        // The title of the child fragment at the current page's list index is compared with the
        // given fragment's title. A call for a page other than the one shown returns here: for
        // example, if page 2 is shown and page 1's fragment is passed, the titles differ and
        // nothing changes.
        BaseFragment currentFragment = (BaseFragment) getChildFragmentManager().getFragments().get(pager.getCurrentItem());
        if(!currentFragment.getFragementTitle().equals(fragment.getFragementTitle())) return;
        IconfontTextView shareText = (IconfontTextView) mActivity.findViewById(R.id.driving_titlebar_share);
        if(fragment instanceof BaseFragment && fragment  instanceof Shareable){
            final Shareable shareFragment = (Shareable) fragment;
                     // Shareable: white text, and the click calls share() on that fragment. Not
                     // shareable: default colour and an empty listener, which replaces any earlier
                     // page's share action.
                     if(shareable){
                                shareText.setTextColor(getResources().getColor(R.color.white));
                                ((View) mActivity.findViewById(R.id.driving_titlebar_add_rr)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareFragment.share();
                                    }
                                });
                            }else{
                    shareText.setTextColor(getResources().getColor(R.color.tabs_default_font));
                    ((View) mActivity.findViewById(R.id.driving_titlebar_add_rr)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
        }else{
            shareText.setTextColor(getResources().getColor(R.color.tabs_default_font));
            ((View) mActivity.findViewById(R.id.driving_titlebar_add_rr)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Emptying the cache here means getItem afterwards builds fragments that are not shown,
        // which is why onPageSelected looks pages up by tag.
        DrivingFragmentFactory.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        // Drops the view references; callbacks run after this would see null adapter and pager.
        tabs = null;
        adapter = null;
        pager = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child-manager field after detach. If the field
            // is not found or cannot be set, the exception is rethrown as a RuntimeException.
            Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Four titles; their count sets getCount and the offscreen limit, and it must match the
         * positions 0 to 3 handled in getItem.
         */
        private final String[] TITLES = {"斑马行车","历史记录","排行榜","斑马指数"};
        private boolean change = true;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged
            // and instantiate each one again.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
           return super.instantiateItem(container, position);
        }


        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to the drive, history, score list and statistics fragments from
            // the cache; any other position returns null.
            Fragment fragment = null;
            if (position == 0) {
                fragment = DrivingFragmentFactory.newInstance().getDriveFragment(true);
            }


            if (position == 1) {
                fragment = DrivingFragmentFactory.newInstance().getHistoryFragment(true);
            }

            if (position == 2) {
                fragment = DrivingFragmentFactory.newInstance().getScoreListFragment(true);
            }

            if (position == 3) {
                fragment = DrivingFragmentFactory.newInstance().getDrivingStaFragment(true);
            }
            return fragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the settings request; the result code and data are not read.
        if(requestCode == 1){
             if(pager != null && getChildFragmentManager().getFragments() !=null){
                 Class<HistoryFragment> cls = HistoryFragment.class;
                 int position = pager.getCurrentItem();
                 // Takes the child fragment at the list index equal to the current page and
                 // refreshes it only if it is the history page.
                 Fragment fragment = getChildFragmentManager().getFragments().get(position);
                 if(cls.isInstance(fragment)){
                     HistoryFragment hisFragment = (HistoryFragment) fragment;
                     hisFragment.refersh(true);

                 }
             }

        }
    }
}
