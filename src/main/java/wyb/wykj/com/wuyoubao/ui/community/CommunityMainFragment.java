/*
 * Holds the same tabbed circle pager as CommunityMainActivity, but as a fragment. The tab strip
 * and the search and post buttons are looked up in the host activity's layout, while the pager
 * sits in this fragment's own view. onCreateView either builds the pager at once from the shared
 * CirclesCache list or starts a background GetTitleRunnable, whose reply reaches the handler,
 * fills that list and then builds the pager. The pages are nested fragments, so they go through
 * the child fragment manager. currentCircleId follows the selected tab and goes to the search and
 * post screens.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretra.framework.annotation.view.FragmentLayout;
import com.belretra.framework.bitmap.core.CirclesCache;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CircleViewHolder;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.ui.driving.PagerSlidingTabStrip;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.thread.GetTitleRunnable;

@FragmentLayout(R.layout.fragment_community)
@Deprecated
public class CommunityMainFragment extends BaseFragment{

    private PagerSlidingTabStrip tabs;

    private View searchImg,pubImg;

    private CommunityPagerAdapter adapter;

    public ViewPager pager;


    private long currentCircleId;

    /**
     * Handles only search and post clicks. Posting sends a user who is not logged in to the login
     * screen instead of the post screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
   	 @Override
       public void onClick(View v) {
          if(v.getId() == R.id.community_search_img){
        	 Intent intent = new Intent();
        	 intent.setClass(getActivity(), SearchActivity.class);
        	 //把当前CircleId传入搜索页面
        	 intent.putExtra("currentCircleId", currentCircleId);
        	 UmengAnalytics.onEvent(getActivity(), "2310000");
        	 startActivity(intent);
          }else if(v.getId() == R.id.community_pub){
        			 if(!LoginUtils.isLoginIn()){
        				 RedirectHelper.redirect2Activity(getActivity(),LoginActivity.class);
        			 }else{
        				 Intent intent = new Intent();
        				 intent.putExtra("currentCircleId", currentCircleId);
            			 UmengAnalytics.onEvent(getActivity(), "2310004");
 	 	       			 intent.setClass(getActivity(), PubActivity.class);
 	 	       			 startActivity(intent);
        			 }
           	 }
          }
	};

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
            // A reply that comes after the user has left the screen only closes the dialog.
            if (!isAdded()) {
                HttpRequestDialogHelper.hideProgressDialog("circle_title");
                return;
            }
            //网络超时
            if (msg.what == -2) {
            	HttpRequestDialogHelper.hideProgressDialog("circle_title");
            	HttpRequestDialogHelper.showNetErrDialog(getActivity());
            //请求错误
            } else if (msg.what == -1) {
            	 HttpRequestDialogHelper.hideProgressDialog("circle_title");
		         // The worker puts the error text under "msg" in the message's data bundle.
		         HttpRequestDialogHelper.showBasicDialog(getActivity(), msg.getData().get("msg").toString());
            } else {
            	 HttpRequestDialogHelper.hideProgressDialog("circle_title");
            	 // Each string is "id;name"; for example "7;Cars" gives id 7 and name "Cars", and
            	 // the id part must parse as a long.
            	 List<String> titles = (List<String>)msg.obj;
            	 List<CircleViewHolder> circles = new ArrayList<CircleViewHolder>();
            	 for(String s:titles){
            		circles.add(new CircleViewHolder(Long.valueOf(s.split(";")[0]), s.split(";")[1]));
            	 }
            	 // The cache is static and also read by CommunityMainActivity, so one successful
            	 // fetch serves both screens.
            	 CirclesCache.circleViewHolders = circles;
				 initAdaper();
            }
        };
    };


    @Override
    public String getFragementTitle() {
        return null;
    }
  /**
   * 页面创建方式
   */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shoudRemove() {
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both initAdaper and the return use the inherited view field, not a view inflated in this
        // method.
        super.onCreateView(inflater, container, savedInstanceState);

        // These controls belong to the host activity's layout, so they are found through
        // getActivity() and the buttons may be absent, hence the null checks.
        tabs = (PagerSlidingTabStrip) getActivity().findViewById(R.id.community_indicator);

        searchImg = getActivity().findViewById(R.id.community_search_img);
        pubImg = getActivity().findViewById(R.id.community_pub);
        if (searchImg != null) {
        	searchImg.setOnClickListener(clickListener);
        }
        if(pubImg != null){
        	pubImg.setOnClickListener(clickListener);
        }
       
        // An empty cache means a fetch is needed first; otherwise the pager is built straight from
        // the cached circles.
        if(CollectionUtils.isEmpty(CirclesCache.circleViewHolders)){
        	//显示progrees
        	HttpRequestDialogHelper.showProcessDialogNoMsg(getActivity(),"circle_title");
        	//后台获取栏目标题
        	Thread t = new Thread(new GetTitleRunnable(handler));
            t.start();
        }else{
        	initAdaper();
        }
        return view;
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
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Drops the references to the tab strip, adapter and pager so the destroyed fragment no
		// longer holds them.
		tabs = null;
		adapter = null;
		pager = null;
		super.onDestroy();
	}

	/**
	 * Reads element 0 for the starting circle id, so the cached list must hold at least one
	 * circle. The pager is found in this fragment's view, and its pages use the child fragment
	 * manager because they are nested inside this fragment.
	 */
	private void initAdaper(){
    	adapter = new CommunityPagerAdapter(getChildFragmentManager(),CirclesCache.circleViewHolders);
        pager = (ViewPager)view.findViewById(R.id.community_pager);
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
 					 //第一页不显示发帖按钮
 		      		 if(position == 0){
 		      			 pubImg.setVisibility(View.GONE);
 		      		 }else{
 		      			 pubImg.setVisibility(View.VISIBLE);
 		      		 }
 		      		 // Indexes the shared cache by page position, which matches the adapter's
 		      		 // pages because the adapter was filled from that same list in the same order.
 		      		 CircleViewHolder currentSelectedCircle = CirclesCache.circleViewHolders.get(position);
 		      		 currentCircleId = currentSelectedCircle.getId();
 		      		 UmengAnalytics.onEvent(getActivity(), "2320000", currentSelectedCircle.getName());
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
			return CommunityFragmentFactory.newInstance().getFragment(circles,position,false);
		}
    } 

}
