/*
 * Shows the community screen as a tabbed pager with one page per circle, plus search, post and
 * back buttons. Circle ids and names come from the shared static list in CirclesCache. When that
 * list is empty, onCreate shows a progress dialog and starts a background GetTitleRunnable, and
 * its reply reaches the handler, which fills the cache and then builds the pager. currentCircleId
 * starts at the first circle, follows the selected tab, and is passed to the search and post
 * screens.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belretra.framework.bitmap.core.CirclesCache;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CircleViewHolder;
import wyb.wykj.com.wuyoubao.ui.driving.PagerSlidingTabStrip;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.thread.GetTitleRunnable;

public class CommunityMainActivity extends FragmentActivity {

    private PagerSlidingTabStrip tabs;

    private View searchImg, pubImg,backImg;

    private CommunityPagerAdapter adapter;

    public ViewPager pager;

    //当前栏目
    private long currentCircleId;

    /**
     * Picks the action from the clicked view's id. Both launched screens get the current circle id
     * under the key "currentCircleId".
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
       	 if(v.getId() == R.id.community_search_img){
       		 Intent intent = new Intent();
       		 intent.setClass(CommunityMainActivity.this, SearchActivity.class);
       		 //把当前CircleId传入搜索页面
       		 intent.putExtra("currentCircleId", currentCircleId);
       		 UmengAnalytics.onEvent(CommunityMainActivity.this, "2310000");
       		 startActivity(intent);
       	 }else if(v.getId() == R.id.community_pub){
       			 // Posting needs a logged-in user; anyone else is sent to the login screen, and no
       			 // post screen or event follows.
       			 if(!LoginUtils.isLoginIn()){
       				 RedirectHelper.redirect2Activity(CommunityMainActivity.this,LoginActivity.class);
       			 }else{
       				 Intent intent = new Intent();
          		     intent.putExtra("currentCircleId", currentCircleId);
          		     UmengAnalytics.onEvent(CommunityMainActivity.this, "2310004");
	       			 intent.setClass(CommunityMainActivity.this, PubActivity.class);
	       			 startActivity(intent);
       			 }
       	 }else if(v.getId() == R.id.community_back){
       		 finish();
       	 }
        }
	};
	/**
	 * 刷新
	 */
    private View.OnClickListener refresh = new View.OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		 Thread t = new Thread(new GetTitleRunnable(handler));
    	     t.start();
    	}
    };

    //处理栏目标题的加载结果
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //网络超时
            if (msg.what == -2) {
            	HttpRequestDialogHelper.hideProgressDialog("circle_title");
            	HttpRequestDialogHelper.showNetErrDialog(CommunityMainActivity.this);
            //请求错误
            } else if (msg.what == -1) {
            	 HttpRequestDialogHelper.hideProgressDialog("circle_title");
		         // On a request error the worker puts the text to show under "msg" in the
		         // message's data bundle.
		         HttpRequestDialogHelper.showBasicDialog(CommunityMainActivity.this, msg.getData().get("msg").toString());
            } else {
            	 HttpRequestDialogHelper.hideProgressDialog("circle_title");
            	 // On success msg.obj holds "id;name" strings; for example "12;News" becomes a
            	 // circle with id 12 and name "News", and the part before the first ';' must parse
            	 // as a long.
            	 List<String> titles = (List<String>)msg.obj;
            	 List<CircleViewHolder> circles = new ArrayList<CircleViewHolder>();
            	 for(String s:titles){
            		circles.add(new CircleViewHolder(Long.valueOf(s.split(";")[0]), s.split(";")[1]));
            	 }
            	 // Keeping the parsed list in the static cache lets later openings of this screen
            	 // build the pager without a request.
            	 CirclesCache.circleViewHolders = circles;
				 initAdaper();
            }
        };
    };


    /**
     *页面创建方式
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        tabs = (PagerSlidingTabStrip)findViewById(R.id.community_indicator);

        searchImg = findViewById(R.id.community_search_img);
        pubImg = findViewById(R.id.community_pub);
        backImg = findViewById(R.id.community_back);
        searchImg.setOnClickListener(clickListener);
        pubImg.setOnClickListener(clickListener);
        backImg.setOnClickListener(clickListener);
        if(CollectionUtils.isEmpty(CirclesCache.circleViewHolders)){
        	//显示progrees
        	HttpRequestDialogHelper.showProcessDialogNoMsg(this,"circle_title");
        	//后台获取栏目标题
        	Thread t = new Thread(new GetTitleRunnable(handler));
            t.start();
        }else{
        	initAdaper();
        }


    }

    /**
     * Reads element 0 for the starting circle id, so the cached list must hold at least one
     * circle.
     */
    private void initAdaper(){
    	adapter = new CommunityPagerAdapter(getSupportFragmentManager(),CirclesCache.circleViewHolders);
        pager = (ViewPager)findViewById(R.id.community_pager);
        pager.setAdapter(adapter);
        currentCircleId = CirclesCache.circleViewHolders.get(0).getId();
        if (tabs != null) {
        	tabs.setViewPager(pager);
        	tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
 				@Override
 				public void onPageScrolled(int arg0, float arg1, int arg2) {
 				}
 				@Override
 				public void onPageSelected(int position) {
 		      		 // Indexes the shared cache by page position, which matches the adapter's
 		      		 // pages because the adapter was filled from that same list in the same order.
 		      		 CircleViewHolder currentSelectedCircle = CirclesCache.circleViewHolders.get(position);
 		      		 currentCircleId = currentSelectedCircle.getId();
 		      		 UmengAnalytics.onEvent(CommunityMainActivity.this, "2320000", currentSelectedCircle.getName());
 				}
 				@Override
 				public void onPageScrollStateChanged(int arg0) {
 				}
 			});
        }
    }

    /**
     * Serves one page per circle from its own copy of the list, so replacing
     * CirclesCache.circleViewHolders later does not change an adapter already in use.
     */
    public class CommunityPagerAdapter extends FragmentPagerAdapter {
    	public List<CircleViewHolder> circles = new ArrayList<CircleViewHolder>();
    	public CommunityPagerAdapter(FragmentManager fm,List<CircleViewHolder> c) {
            super(fm);
            circles.addAll(c);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return circles.get(position).getName();
        }
        @Override
        public int getCount() {
            return circles.size();
        }
		@Override
		public Fragment getItem(int position) {
			// Each page is built by the factory from the full circle list and its position.
			return CommunityFragmentFactory.newInstance().getFragment(circles,position,false);
		}
    } 

}
