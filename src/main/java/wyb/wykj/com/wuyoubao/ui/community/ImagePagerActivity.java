/*
 * Reads the URLs, the tap-to-close flag and the start position from the intent, then shows each
 * URL as an ImageView page of a ViewPager, filled by PicassoHelper. showIndex keeps the "n/total"
 * counter in step through the page-change listener.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;

/**
 * 查看大图: the pictures at "image_urls" full size, one a page, starting at "STATE_POSITION".
 * With "can_click_finish" a tap on a picture closes the screen.
 */
public class ImagePagerActivity extends BaseActivity {

    private ArrayList<String> urls;
    private boolean canClickFinish;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager_activity);
        urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing extra becomes an empty list, so the pager has no pages and the counter stays
        // blank instead of failing on null.
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        canClickFinish = getIntent().getBooleanExtra("can_click_finish", false);
        // Defaults to the first picture when no position is given.
        int position = getIntent().getIntExtra("STATE_POSITION", 0);
        indexText = (TextView) findViewById(R.id.image_pager_index);

        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // ViewPager clamps the item to the page range, so the counter reads getCurrentItem rather
        // than the raw extra: with 3 URLs and position 5 it shows "3/3".
        pager.setCurrentItem(position);
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // An empty list leaves the counter blank rather than showing "1/0".
        indexText.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImagePagerActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Pages get a click listener only when closing by tap was asked for.
            if (canClickFinish) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PicassoHelper.loadNetOriginalURLByDip(urls.get(position), 0, 0, image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages removed when off screen are rebuilt by instantiateItem, which loads the
            // picture again.
            container.removeView((View) object);
        }
    }
}
