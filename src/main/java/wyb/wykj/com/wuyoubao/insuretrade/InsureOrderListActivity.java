/*
 * Lists the user's insurance orders as five tabbed pages sharing one ViewPager and SmartTabLayout,
 * opening on the tab given by the "status" intent extra. Each page is an InsureOrderListFragment
 * that MyPagerAdapter creates once per position. The adapter gives each page a status value: 200
 * for the first "all" tab, and the tab index minus one for the others. Instance state is
 * deliberately not saved, and onPause clears DrivingFragmentFactory.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.SmartTabLayout;
import wyb.wykj.com.wuyoubao.ui.driving.DrivingFragmentFactory;

public class InsureOrderListActivity extends FragmentActivity {


    private String TAG = InsureOrderListActivity.class.getSimpleName();

    private SmartTabLayout tabs;
    public ViewPager pager;
    private MyPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_insure_order);
        configLeftButtonAndTitle("我的保单");
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.insure_order_pager);
        // The adapter is attached before setCurrentItem, so the "status" extra can select a page.
        // An index outside 0 to 4 is clamped by ViewPager.
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(adapter);
        int current = getIntent().getIntExtra("status", 0);
        pager.setCurrentItem(current);
        tabs = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // The tab strip is bound after the pager has its adapter, since it builds one tab per page
        // title.
        tabs.setViewPager(pager);
    }

    private void configLeftButtonAndTitle(String title) {
        // setFeatureInt fills the custom title requested in onCreate and must run after
        // setContentView, which is why it follows it there.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_default_title);
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_content)).setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        DrivingFragmentFactory.clear();
    }

    @Override
    public void onDestroy() {
        tabs = null;
        adapter = null;
        pager = null;
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存状态
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        frag.onActivityResult(requestCode & 0XFFFF, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    handleResult(f, requestCode, resultCode, data);
            }
        }
    }

    /**
     * The page count and tab titles both come from TITLES; a new tab needs a title here and a
     * matching status in getItem.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        // 标题
        final private String[] TITLES = {"全部", "沟通中", "待付款", "待审核", "已出单"};

        private ConcurrentHashMap<Integer, InsureOrderListFragment> fragmentMap = new ConcurrentHashMap<>();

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
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so all visible
            // pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // putIfAbsent keeps exactly one fragment per position: if another thread stored one
            // first, that instance is used and the new one is dropped.
            InsureOrderListFragment fragment = fragmentMap.get(position);
            if (fragment == null) {
                fragment = new InsureOrderListFragment();
                InsureOrderListFragment nfragment = fragmentMap.putIfAbsent(position, fragment);
                if (nfragment != null)
                    fragment = nfragment;
            }
            // The status is set again on each call, including for a cached fragment. For example,
            // tab 2 (待付款) gets status 1 and tab 4 (已出单) gets 3.
            if (position == 0) {
                fragment.setStatus(200);//查询所有
            } else {
                //进入viewpager从1开始。业务从0开始
                fragment.setStatus(position - 1);
            }
            return fragment;
        }
    }
}
