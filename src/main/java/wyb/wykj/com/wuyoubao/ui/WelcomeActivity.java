/*
 * Reads the page texts from a string array and shows each one as a page of a ViewPager. showPage
 * keeps the "n/total" counter and the start button in step with the current page, both at creation
 * and on every page change. The fromAbout extra, read once in onCreate, decides whether the button
 * starts MainActivity before closing.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;

/**
 * 欢迎页: the guide pages that SplashActivity shows on the first start of a new version, and the
 * about screen again with "fromAbout" 1. The button on the last page goes on to MainActivity, or
 * back to the about screen when it opened this one.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Stays 0 unless the intent carries "fromAbout"; any nonzero value means the about screen
     * opened this one.
     */
    private int fromAbout = 0;
    private String[] pages;
    private TextView indexText;
    private View startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Without extras the default 0 stands, so a first-start launch goes on to MainActivity.
        if (getIntent().getExtras() != null) {
            fromAbout = getIntent().getExtras().getInt("fromAbout");
        }
        pages = getResources().getStringArray(R.array.welcome_pages);
        indexText = (TextView) findViewById(R.id.welcome_index);
        startBtn = findViewById(R.id.welcome_start);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the about screen only finish is needed, which returns to it.
                if (fromAbout == 0) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                }
                finish();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.welcome_pager);
        pager.setAdapter(new WelcomePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The page-change listener reports changes only, so the first page's counter and button
        // are set here.
        showPage(0);
    }

    /**
     * The button shows on the last page only.
     */
    private void showPage(int position) {
        // Example: with 3 pages, position 2 shows "3/3" and makes the button visible; positions 0
        // and 1 hide it.
        indexText.setText((position + 1) + "/" + pages.length);
        // INVISIBLE rather than GONE keeps the layout from shifting when the button appears.
        startBtn.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private class WelcomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so views are matched by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(WelcomeActivity.this);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(24);
            page.setTextColor(getResources().getColor(R.color.white));
            page.setText(pages[position]);
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
