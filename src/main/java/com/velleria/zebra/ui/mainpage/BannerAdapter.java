/*
 * Pager adapter that turns a list of banner configs into full-width image pages, one per entry.
 * Picasso loads each page's image from the entry's picture URL. A tap logs an analytics event
 * carrying the entry's URL and opens that URL in a web view screen. Pages are plain ImageViews
 * that also serve as their own keys, so adding, matching and removing all work on the same view
 * object.
 */
package com.velleria.zebra.ui.mainpage;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velleria.zebra.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import wyb.wykj.com.wuyoubao.bean.AppConfig;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.util.ScreenTools;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

public class BannerAdapter extends PagerAdapter {
    private List<AppConfig.AppValue> list;
    private Context mContext;

    public BannerAdapter(Context context, List<AppConfig.AppValue> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return getRealCount();
    }

    public int getRealCount() {
        // A null list counts as empty, so with no list the pager asks instantiateItem for no page
        // at all.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AppConfig.AppValue config = list.get(position);
        ImageView imgView = new ImageView(mContext);
        imgView.setBackgroundColor(Color.BLACK);

        int scrWidth = ScreenTools.instance(mContext).getScreenWidth();
        // Height is the width divided by 225, then truncated to int; a 900-pixel-wide screen gives
        // 4.
        int scrHeight = (int) (scrWidth / 225f);
        final ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = scrWidth;
        params.height = scrHeight;
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This map shadows the outer layout params and only carries the URL for the
                // analytics event.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("url", config.getUrl());
                UmengAnalytics.onEvent(mContext, UmengEvent.mainpage_clickBottomBanner, params);
                ShareWebViewActivity.naviTo(mContext, config.getUrl());
            }
        });
        imgView.setLayoutParams(params);
        Picasso.with(mContext).load(Uri.parse(config.getPic()))
                .placeholder(R.drawable.plugin_camera_no_pictures)
                .fit()
                .into(imgView);
        container.addView(imgView);
        return imgView;
    }

}
