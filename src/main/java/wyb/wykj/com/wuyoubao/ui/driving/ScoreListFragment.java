/*
 * Shows driving score rankings: a tab bar of rank types, and below it a city ranking and a friend
 * ranking. Each ranking has the user's own row, the top four entries, and a placeholder when
 * nobody else is ranked. onCreateView binds the views and fetches the rank types. Once they
 * arrive, a RankTypeTopBar is built with this fragment as its listener, and onTypeSelected
 * requests the rankings for the chosen type and hands the reply to initRankList, which fills both
 * sections. Requests run on the io scheduler, deliver on the main thread and are tracked in
 * allSubscriptions. Friend rankings use local contacts, whose ids go with the request and whose
 * names label friends; tapping a section opens the full ranking as a web page.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velleria.zebra.api.DrivingApiUtil;
import com.velleria.zebra.api.bean.RankListBean;
import com.velleria.zebra.api.bean.RankListBean.Rank;
import com.velleria.zebra.api.bean.RankListBean.RankList;
import com.velleria.zebra.api.bean.RankTypesBean;
import com.velleria.zebra.api.bean.RankTypesBean.RankType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.UMController;
import wyb.wykj.com.wuyoubao.ao.contact.ContactSync;
import wyb.wykj.com.wuyoubao.bean.ContactBean;
import wyb.wykj.com.wuyoubao.custom.BaseFragment;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.custom.Shareable;
import wyb.wykj.com.wuyoubao.db.ContactDAO;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.insuretrade.widget.StretchedListView;
import wyb.wykj.com.wuyoubao.service.InviteService;
import wyb.wykj.com.wuyoubao.ui.driving.rank.RankListAdapter;
import wyb.wykj.com.wuyoubao.ui.driving.rank.RankListAdapter.RankItemViewHolder;
import wyb.wykj.com.wuyoubao.ui.driving.rank.RankTypeTopBar;
import wyb.wykj.com.wuyoubao.ui.driving.rank.RankTypeTopBar.OnTypeSelectedLitener;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;

public class ScoreListFragment extends BaseFragment implements Shareable,OnTypeSelectedLitener {
	@Bind(R.id.score_list_scroll_view)
	View scrollView;

	@Bind(R.id.view_activity_tips)
	TextView activityTips;
	@Bind(R.id.score_list_tab_id)
	RelativeLayout rankTypeAlllayout;
	@Bind(R.id.tv_rank_date)
	TextView tvRankDate;
	// 同城排行榜
	@Bind(R.id.around_super_layout)
	LinearLayout aroundSuperLayout;
	@Bind(R.id.around_header_layout)
	RelativeLayout aroundHeaderLayou;
	@Bind(R.id.around_my_rank_layout)
	RelativeLayout aroundMyRankLayout;
	@Bind(R.id.around_rank_list)
	StretchedListView aroundRankList;
	@Bind(R.id.around_no_other_user_around)
	RelativeLayout aroundNoUserList;
	/**
	 * Replaced by a new RankListAdapter each time the city list has other users to show.
	 */
	BaseAdapter aroundRankAdapter;

	// 好友排行榜
	@Bind(R.id.friend_layout)
	LinearLayout friendSuperlayout;
	@Bind(R.id.friend_header_layout)
	RelativeLayout friendHeaderLayou;
	@Bind(R.id.friend_my_rank_layout)
	RelativeLayout friendMyRankLayout;
	@Bind(R.id.friend_rank_list)
	StretchedListView friendRankList;
	@Bind(R.id.friend_no_friend_data)
	RelativeLayout friendNoUserList;
	BaseAdapter friendRankAdapter;
	@Bind(R.id.btn_invite_friend)
	TextView btnInviteFriend;

	/**
	 * Codes passed to onHttpError to pick which error page and retry action to show.
	 */
	private static final int GET_TYPE_LIST_ERROR = 0x1001;
	private static final int GET_RANK_LIST_ERROR = 0x1002;

	/**
	 * Latest rank-type reply, stored by onNext and read by onCompleted of the same request.
	 */
	private RankTypesBean rankTypes;
	/**
	 * Latest rankings reply, set in onNext and rendered in onCompleted of the rankings request.
	 */
	public RankListBean rankList;
	/**
	 * Holds every live request; it is created in onCreate, emptied in onDestroyView and
	 * unsubscribed for good in onDestroy.
	 */
	CompositeSubscription allSubscriptions;
	/**
	 * The last rankings request, kept so a new tab selection can drop it before starting the next
	 * one.
	 */
	private Subscription rankListSubscription;
	private RankTypeTopBar rankTypeList;
	private Activity mActivity;
	/**
	 * Scope numbers used both as keys of the rankings map and as the scope argument of the list,
	 * header and full-ranking methods.
	 */
	public static final int SCOPE_TYPE_CITY = 1;
	public static final int SCOPE_TYPE_FRIEND = 2;
	protected UMWXHandler wxHandler;
	@Override
	public void onDestroy() {
		// unsubscribe leaves the composite unable to take new requests, so it happens only here,
		// when the fragment itself is destroyed.
		allSubscriptions.unsubscribe();
		allSubscriptions.clear();
		allSubscriptions = null;
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The composite must exist before onCreateView, which starts the first request.
		allSubscriptions = new CompositeSubscription();
		// Runs after onAttach, so mActivity is already set when the share handlers are built.
		initShareControler();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used for toasts, analytics, adapters and navigation; it is null after onDetach.
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	private void initData() {
		getRankTypes();
	}
	@Override
	public void onDestroyView() {
		// clear unsubscribes pending requests but keeps the composite usable, so a recreated view
		// can add new ones. It runs before unbind because callbacks of those requests write to the
		// bound views.
		allSubscriptions.clear();
		ButterKnife.unbind(this);
		super.onDestroyView();
	}

	private void getRankTypes() {
		// Fetches the rank types on the io scheduler and renders them on the main thread.
		Subscription subscription = DrivingApiUtil.getRankTypes()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<RankTypesBean>() {

					@Override
					public void onCompleted() {
						// Renders from the field that onNext filled; if onNext was never called
						// the field may be null, which initRankTypeList treats as a system error.
						initRankTypeList(false, rankTypes);
					}

					@Override
					public void onError(Throwable e) {
						// A transport failure shows the network error page, whose retry button
						// fetches the types again.
						initRankTypeList(true, null);
						e.printStackTrace();
					}

					@Override
					public void onNext(RankTypesBean rankTypesBean) {
						rankTypes = rankTypesBean;
					}
				});
		allSubscriptions.add(subscription);
	}

	/**
	 * Three outcomes: a transport error hides tabs and rankings behind a network error page; a
	 * successful reply with at least one type builds the tab bar; a null, unsuccessful or empty
	 * reply goes to onHttpError as a type-list error.
	 */
	private void initRankTypeList(boolean isException, RankTypesBean rankTypesBean) {
		if (isException) {
			rankTypeAlllayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			showErrorpage("连接失败，请检查你的网络设置",new OnClickListener() {
				@Override
				public void onClick(View v) {
					getRankTypes();
				}
			});
		} else if(rankTypesBean != null && rankTypesBean.isSuccess()) {
			
			if(!CollectionUtils.isEmpty(rankTypesBean.getInfo())){
				rankTypeAlllayout.setVisibility(View.VISIBLE);
				LinearLayout layout = (LinearLayout)rankTypeAlllayout.findViewById(R.id.rank_types_layout);
				// The top bar gets this fragment as its OnTypeSelectedLitener, so rankings are
				// loaded through onTypeSelected rather than here.
				rankTypeList = new RankTypeTopBar(mActivity, layout, rankTypesBean.getInfo(),this);
				boolean hasActivity = false;
				// The activity tip is shown when any type has the value 4. For example, types 1, 2
				// and 4 show it, while types 1, 2 and 3 make it INVISIBLE, which keeps its space
				// in the layout.
				for (RankType type : rankTypesBean.getInfo()) {
					if(type.type.equals(4)){
						hasActivity = true;
					}
				}
				if(hasActivity){
					rankTypeAlllayout.findViewById(R.id.view_activity_tips).setVisibility(View.VISIBLE);
				}else{
					rankTypeAlllayout.findViewById(R.id.view_activity_tips).setVisibility(View.INVISIBLE);
				}
				
			}else{
				onHttpError(GET_TYPE_LIST_ERROR);
			}
		}else{
			onHttpError(GET_TYPE_LIST_ERROR);
		}
        
	}

	private void onHttpError(int code) {
		switch (code) {
		case GET_TYPE_LIST_ERROR:
			showErrorpage("系统异常，请稍后重试",new OnClickListener() {
				@Override
				public void onClick(View v) {
					getRankTypes();
				}
			});
			// A type-list failure hides both the tab bar and the rankings, since nothing can be
			// selected without types.
			rankTypeAlllayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			break;
		case GET_RANK_LIST_ERROR:
            // A rankings failure hides only the rankings, so the tab bar stays and the user can
            // switch types. Retry reloads the currently selected type through the top bar, if the
            // bar was built.
            showErrorpage("无法获取排行榜，请稍后重试",new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(rankTypeList!=null){
						rankTypeList.refreshCurrentRankList();
					}
				}
			});
            scrollView.setVisibility(View.GONE);
		default:
			break;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible to the user, a contact sync is started.
		if(isVisibleToUser){
			ContactSync.getInstance(getActivity()).runSync();
		}
	}
	@Override
	public void onTypeSelected(int position, View v,RankType type) {
		// By default both scopes are requested (1 for city, 2 for friends), together with the ids
		// of the user's contacts; getIdListString also caches those contacts for alias lookup.
		String scopes = "1,2";
		String ids = getIdListString();
		long data = new Date().getTime();
    	// The date label shows today as a two-digit month and day followed by 月 and 日; only types
    	// 2 and 4 make it visible.
    	SimpleDateFormat sdf =  new SimpleDateFormat( "MM月dd日" );
    	tvRankDate.setText(sdf.format(data));
    	switch (type.type) {
		case 1:
			 UmengAnalytics.onEvent(mActivity,UmengEvent.btn_click_score_list_type, "返现");
			 tvRankDate.setVisibility(View.INVISIBLE);
			 friendSuperlayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			UmengAnalytics.onEvent(mActivity, UmengEvent.btn_click_score_list_type, "堵车");
			tvRankDate.setVisibility(View.VISIBLE);
			friendSuperlayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			UmengAnalytics.onEvent(mActivity, UmengEvent.btn_click_score_list_type, "安全");
			tvRankDate.setVisibility(View.INVISIBLE);
			friendSuperlayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			UmengAnalytics.onEvent(mActivity, UmengEvent.btn_click_score_list_type, "活动");
			// Type 4 asks for the city scope only and sends no contact ids, so the friend section
			// is hidden.
			scopes = "1";
			ids = null;
			tvRankDate.setVisibility(View.VISIBLE);
			friendSuperlayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		if(rankListSubscription != null){
			// Removing the earlier request from the composite also unsubscribes it, so a slow
			// reply for a previous tab cannot overwrite the rankings of the newly chosen one.
			allSubscriptions.remove(rankListSubscription);
		}
		// The later subscribeOn(mainThread) sits closer to the subscriber, so the doOnSubscribe
		// hook runs on the main thread while the request itself still runs on io.
		Subscription subscription = DrivingApiUtil.getRankList(type.type,scopes,null, ids, null, null)
				.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
					
					@Override
					public void call() {
						showRankListLoading();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<RankListBean>() {

					@Override
					public void onCompleted() {
						hideRankListLoading(false);
						// Renders the reply that onNext stored in the rankList field.
						initRankList(rankList);
					}

					@Override
					public void onError(Throwable e) {
						hideRankListLoading(true);
						// A failed request reaches initRankList as null, which shows the rankings
						// error page with its retry button.
						initRankList(null);
						e.printStackTrace();
					}

					@Override
					public void onNext(RankListBean rankListBean) {
						rankList = rankListBean;
					}
				});
		rankListSubscription = subscription;
		allSubscriptions.add(subscription);
		
	}
	private void showRankListLoading() {
		
	}
	private void hideRankListLoading(boolean isException) {
		
	}
	/**
	 * Null or unsuccessful replies become a rankings error. Otherwise the info map is read by
	 * scope key: entry 1 feeds the city section and entry 2 the friend section, and a missing key
	 * reaches those methods as null, which shows their placeholder. An empty map also shows
	 * placeholders; under type 4 only the city one, since onTypeSelected already hid the friend
	 * section.
	 */
	private void initRankList(RankListBean rankListBean) {
		if(rankListBean!= null){
			if(rankListBean.isSuccess()){
				// Clears any blank or error page left by an earlier failure before showing the
				// rankings.
				hideBlankPage();
				hideRequestPage();
				scrollView.setVisibility(View.VISIBLE);
				Map<Integer,RankList> rankListMap = rankListBean.getInfo();
				if(!CollectionUtils.isEmpty(rankListMap)){
					initRankAroundList(1,rankListMap.get(1));
					initRankFriendList(2,rankListMap.get(2));
				}else{
					if(rankTypeList.getCurrentSelectedType().type == 4){
						initRankAroundList(1,null);
					}else{
						initRankAroundList(1,null);
						initRankFriendList(2,null);
					}
				}
			}else{
				onHttpError(GET_RANK_LIST_ERROR);
			}
		}else{
			onHttpError(GET_RANK_LIST_ERROR);
		}
		
	}
	/**
	 * The parameter rankList shadows the field of the same name and holds the friend-scope entry
	 * of the reply.
	 */
	private void initRankFriendList(final int scope,final RankList rankList){
		// The invite button sends users who are not logged in to the login screen. For logged-in
		// users it starts an invite through InviteService, whose result arrives in callback.
		btnInviteFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengAnalytics.onEvent(mActivity, UmengEvent.btn_click_score_list_invite_friend);
				if (!LoginUtils.isLoginIn()) {
					RedirectHelper.redirect2Activity(mActivity, LoginActivity.class);
				} else {
					InviteService.create(mActivity, allSubscriptions, new Handler(callback)).getKVConfigs();
				}
			}
		});
		initRankHeader(scope,friendHeaderLayou,rankList);
		if(rankList != null){
			friendSuperlayout.setVisibility(View.VISIBLE);
			friendSuperlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					seeWholeRanklist(rankList,scope);
				}
			});
			// The user's own row needs both a self entry and a logged-in user.
			if(rankList.self != null && LoginUtils.isLoginIn()){
				friendMyRankLayout.setVisibility(View.VISIBLE);
				RankItemViewHolder itemViewHolder = new RankItemViewHolder(friendMyRankLayout);
				itemViewHolder.initRankItem(rankList.self, true,rankTypeList.getCurrentSelectedType().type);
			}else{
				friendMyRankLayout.setVisibility(View.GONE);
			}
			if(CollectionUtils.isEmpty(rankList.list)){
				//显示没有其他好友排行的页面
				friendRankList.setVisibility(View.INVISIBLE);
				friendNoUserList.setVisibility(View.VISIBLE);
			}else{
				// Parses the logged-in user id; it stays 0 when empty or not a number. The id is
				// used to spot a list that holds only the user.
				String userid = LoginInfoCache.getInstance().getCurrent().getUserId();
				Long id = 0L;
				if(!TextUtils.isEmpty(userid)){
					try{
						id = Long.valueOf(userid);
					}catch (Exception e) {
					}
					
				}
				// A list whose single entry is the user counts as empty. For example, one entry
				// with user id 42 while user 42 is logged in shows the no-friends placeholder.
				if(rankList.list.size() == 1 && rankList.list.get(0).userId.equals(id)){
					friendRankList.setVisibility(View.INVISIBLE);
					friendNoUserList.setVisibility(View.VISIBLE);
				}else{
					friendRankList.setVisibility(View.VISIBLE);
					friendNoUserList.setVisibility(View.INVISIBLE);
					// Shows at most the first four friends, with aliases taken from contacts; a
					// tap on any row opens the full ranking.
					friendRankAdapter = new RankListAdapter(mActivity,subList(true,rankList.list,4),rankTypeList.getCurrentSelectedType().type);
					friendRankList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							seeWholeRanklist(rankList,scope);
						}
					});
					friendRankList.setAdapter(friendRankAdapter);
				}
			}
		}else{
			// With no friend data, the own row is built only from the cached nickname and avatar.
			// The section's click listener is replaced by one that does nothing, and the
			// placeholder is shown.
			friendMyRankLayout.setVisibility(View.VISIBLE);
			RankItemViewHolder itemViewHolder = new RankItemViewHolder(friendMyRankLayout);
			RankListBean.Rank self = new RankListBean.Rank();
			self.logoUrl = LoginInfoCache.getInstance().getCurrent().getHeadImgUrl();
			self.nick = LoginInfoCache.getInstance().getCurrent().getNick();
			itemViewHolder.initRankItem(self, true,rankTypeList.getCurrentSelectedType().type);
			
			friendSuperlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			friendRankList.setVisibility(View.GONE);
			friendNoUserList.setVisibility(View.VISIBLE);
		}
	}
	/***
	 * 生成h5网页排行榜地址
	 */
	public String getRankUrl(RankListBean.RankList data,int scope){
		// Builds the web ranking address on the non-SSL host from the list's share code, the
		// selected rank type and the scope. For example, share code abc, type 2 and scope 1 give
		// the parameters code=abc, type=2 and scope=1. An encoding failure returns an empty
		// string.
		Map<String,String> params = new HashMap<String,String>();
		params.put("code", data.shareCode);
		params.put("type", rankTypeList.getCurrentSelectedType().type+"");
		params.put("scope", scope+"");
		String url = "";
		try {
			url = WYBHttpClient.createURL(WybHttpConstants.host_nossl, "/web/rank/rank.html", params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Works like initRankFriendList for the city scope, but sets no aliases and wires no invite
	 * button.
	 */
	private void initRankAroundList(final int scope,final RankList rankList){
		initRankHeader(scope,aroundHeaderLayou,rankList);
		TextView tvNoUser = (TextView) aroundNoUserList.findViewById(R.id.tv_around_no_other_user);
		// Type 4 gets a placeholder without the city wording; every other type says the city has
		// no other users.
		switch (rankTypeList.getCurrentSelectedType().type) {
			case 4:
				tvNoUser.setText("暂无其他用户");
				break;
			default:
				tvNoUser.setText("该城市暂无其他用户");
				break;
		}
		if(rankList != null){
			aroundSuperLayout.setVisibility(View.VISIBLE);
			aroundSuperLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					seeWholeRanklist(rankList,scope);
				}
			});
			if(rankList.self != null && LoginUtils.isLoginIn()){
				aroundMyRankLayout.setVisibility(View.VISIBLE);
				RankItemViewHolder itemViewHolder = new RankItemViewHolder(aroundMyRankLayout);
				itemViewHolder.initRankItem(rankList.self, true,rankTypeList.getCurrentSelectedType().type);
			}else{
				aroundMyRankLayout.setVisibility(View.GONE);
			}
			if(CollectionUtils.isEmpty(rankList.list)){
				//显示没有在附近排行的用户 显示页面
				aroundRankList.setVisibility(View.INVISIBLE);
				aroundNoUserList.setVisibility(View.VISIBLE);
			}else{
				String userid = LoginInfoCache.getInstance().getCurrent().getUserId();
				Long id = 0L;
				if(!TextUtils.isEmpty(userid)){
					try{
						id = Long.valueOf(userid);
					}catch (Exception e) {
					}
					
				}
				if(rankList.list.size() == 1 && rankList.list.get(0).userId.equals(id)){
					aroundRankList.setVisibility(View.INVISIBLE);
					aroundNoUserList.setVisibility(View.VISIBLE);
				}else{
					aroundRankList.setVisibility(View.VISIBLE);
					aroundNoUserList.setVisibility(View.INVISIBLE);
					aroundRankAdapter = new RankListAdapter(mActivity,subList(false,rankList.list,4),rankTypeList.getCurrentSelectedType().type);
					aroundRankList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							seeWholeRanklist(rankList,scope);
						}
					});
					aroundRankList.setAdapter(aroundRankAdapter);
				}
			}
		}else{
			aroundMyRankLayout.setVisibility(View.VISIBLE);
			RankItemViewHolder itemViewHolder = new RankItemViewHolder(aroundMyRankLayout);
			RankListBean.Rank self = new RankListBean.Rank();
			self.logoUrl = LoginInfoCache.getInstance().getCurrent().getHeadImgUrl();
			self.nick = LoginInfoCache.getInstance().getCurrent().getNick();
			itemViewHolder.initRankItem(self, true,rankTypeList.getCurrentSelectedType().type);
			
			aroundSuperLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			aroundRankList.setVisibility(View.GONE);
			aroundNoUserList.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Opening the full ranking requires login; otherwise only a toast is shown. The scope picks
	 * the analytics event, and the address from getRankUrl is passed to ShareWebViewActivity as
	 * the url extra.
	 */
	public void seeWholeRanklist(RankList rankList,int scope){
		if(!LoginUtils.isLoginIn()){
			Toast.makeText(mActivity, "请先登录客户端", Toast.LENGTH_SHORT).show();
		}else{
			
			switch (scope) {
			case SCOPE_TYPE_CITY:
				UmengAnalytics.onEvent(mActivity,UmengEvent.btn_click_score_list_city);
				break;
			case SCOPE_TYPE_FRIEND:
				UmengAnalytics.onEvent(mActivity,UmengEvent.btn_click_score_list_friend);
				break;
			default:
				break;
			}
			Intent intent = new Intent(mActivity,ShareWebViewActivity.class);
			String url=getRankUrl(rankList, scope);
			intent.putExtra("url", url);
			mActivity.startActivity(intent);
		}
		
	}
	
	/**
	 * Returns null or empty input unchanged. Longer lists are cut to the first end entries as a
	 * subList view; for example, seven ranks with end 4 keep ranks 0 to 3. For friends, each kept
	 * rank has its aliasName set on the rank object itself.
	 */
	private List<Rank> subList(boolean isFriend,List<Rank> origiList,int end){
		if(!CollectionUtils.isEmpty(origiList)){
			if (origiList.size() > end) {
				origiList = origiList.subList(0, end);
			}
			
			if(isFriend){
				for (Rank rank : origiList) {
					rank.aliasName = getAliasName(rank);
				}
			}
			
		}
		return origiList;
	}
	
	/**
	 * Cached by getIdListString; after that call, contacts holds only entries with a positive user
	 * id.
	 */
	private List<ContactBean> contacts;
	private String ids;
	/**
	 * Scans the cached contacts for a matching user id and returns the first match's name, or an
	 * empty string if none matches. It relies on getIdListString having filled contacts, which
	 * onTypeSelected does before each request.
	 */
	private String getAliasName(Rank rank){
		for (ContactBean contactBean : contacts) {
			if(contactBean.getUserId().equals(rank.userId)){
				return contactBean.getName();
			}
		}
		return "";
	}
	/**
	 * Fills whichever section header is passed in, despite the parameter name. Scope 1 uses the
	 * position icon; with no data it shows the nationwide label when the type is named MINI in any
	 * case, else the saved GPS city with 同城 as default. Scope 2 shows the friend-circle label when
	 * there is no data. With data, both show the list's scope text. Any exception is printed and
	 * leaves the header partly set.
	 */
	private void initRankHeader(Integer scope ,RelativeLayout friendHeaderLayou,RankList rankList){
		IconfontTextView tvScopeLog = (IconfontTextView)friendHeaderLayou.findViewById(R.id.tv_scope_log);
		TextView tvScopeName = (TextView) friendHeaderLayou.findViewById(R.id.tv_scope_name);
		try {
			int type = Integer.valueOf(scope);
			switch (type) {
			case 1:
				tvScopeLog.setText(Html.fromHtml(friendHeaderLayou.getContext().getResources().getString(R.string.position)));
				if(rankList == null){
					if("MINI".equalsIgnoreCase(rankTypeList.getCurrentSelectedType().name)){
						tvScopeName.setText("全国");
					}else{
						String cityName = SharePrederencesUtils.getValue("gps_city","gps_city","同城");
						tvScopeName.setText(cityName);
					}
				}else{
					tvScopeName.setText(rankList.scope);
				}
				break;
			case 2:
				if(rankList == null){
					tvScopeName.setText("好友圈");
				}else{
					tvScopeName.setText(rankList.scope);
				}
				tvScopeLog.setText(Html.fromHtml(friendHeaderLayou.getContext().getResources().getString(R.string.success_2)));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragment_score_list_new, container, false);
		// Views must be bound before initData, because the rank-type callbacks write to them.
		ButterKnife.bind(this, view);
		initData();
		return view;
	}


	@Override
	public String getFragementTitle() {
		return "排行榜";
	}
	@Override
	public void share() {
		
	}

	@Override
	public boolean shareable() {
		// Reports this page as not shareable.
		return false;
	}
	/**
	 * 获取当前联系人的id列表
	 */
	public String getIdListString(){
		StringBuilder sb = new StringBuilder();
		// Contacts are loaded from the database only when the cache is null or empty.
		if(CollectionUtils.isEmpty(contacts)){
			contacts = ContactDAO.getInstance(mActivity).listAllContacts(null);
		}
		// Contacts without a positive user id are removed from the cached list, and the rest are
		// joined with commas. For example, user ids 5, none and 9 give "5,9" and leave two
		// contacts cached. With no usable contacts the result is an empty string.
		for(Iterator<ContactBean> i=contacts.iterator(); i.hasNext(); ) {
			  ContactBean contact=i.next();
			  if(contact.getUserId()!= null && contact.getUserId()> 0){
				  sb.append(contact.getUserId());
				  sb.append(",");
			  }else{
				  i.remove();
			  }
		}
		ids = sb.toString();
		// Drops the comma appended after the last id.
		if(ids.endsWith(",")){
			ids = ids.substring(0, ids.length()-1);
		} 
		return ids;
	}
	
	
	/**
	 * Initialized with the instance, before onCreate calls initShareControler.
	 */
	protected UMSocialService mController = UMController.getInstance(); 
	private void initShareControler() {
	    // Each share platform is kept only when it can be used. Tencent Weibo, Sina and Qzone are
	    // removed from the config. WeChat, WeChat Moments and QQ are registered with the SDK if
	    // their client app is installed, and removed from the config otherwise.
	    mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);//移除腾讯和新浪的sso授权分享
	    mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
	    mController.getConfig().setSsoHandler(new SinaSsoHandler());
	    wxHandler = UMController.getUmwxHandler(mActivity);
	    if(wxHandler.isClientInstalled()){
	    	wxHandler.addToSocialSDK();
	    }else{
	    	mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
	    }
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        if(wxCircleHandler.isClientInstalled()){
        	wxCircleHandler.addToSocialSDK();
        }else{
        	mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        if(qqSsoHandler.isClientInstalled()){
        	qqSsoHandler.addToSocialSDK();
        }else{
        	mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
        }
        
    }
	
	/**
	 * Receives the InviteService result through the Handler created in the invite click listener.
	 * It closes any dialog, then passes both success and failure messages to the same share
	 * helper. Returning false lets the Handler's own handleMessage run as well.
	 */
	private Callback callback = new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dialogHelper.hideAllDialog();
			switch (msg.what) {
			case InviteService.INVITE_SUCCESS_WHAT:
				InviteService.ShareHandlerHelper.share(msg,mActivity, mController,dialogHelper);
				break;
			case InviteService.INVITE_FAIL_WHAT:
				InviteService.ShareHandlerHelper.share(msg,mActivity, mController,dialogHelper);
				break;
			}
			return false;
		}
	};
	
}
