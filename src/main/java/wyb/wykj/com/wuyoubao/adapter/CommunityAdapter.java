/*
 * Renders community discussion posts with avatar, name, content, time, like and reply counts, and
 * attachments. The attachment paths form one semicolon-separated string and are shown as a single
 * image or as a nine-image grid. Tapping like sends the user to login when not signed in, reports
 * an already-liked post in a dialog, and otherwise starts a LikeRunnable with the row position and
 * this adapter's Handler. That Handler maps message codes to dialogs or to a broadcast naming a
 * row to refresh. Tapping the row opens the post's detail screen.
 */
package wyb.wykj.com.wuyoubao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.viewholder.CommunityViewholder;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.bean.Image;
import wyb.wykj.com.wuyoubao.constant.RepliedType;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.custom.NineGridlayout;
import wyb.wykj.com.wuyoubao.ui.community.CommunityDetailActivity;
import wyb.wykj.com.wuyoubao.ui.community.ImagePagerActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.util.FrescoHelper;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextUtil;
import wyb.wykj.com.wuyoubao.util.thread.LikeRunnable;

public class CommunityAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Held as given; getCount reads it directly, so it must not be null.
	 */
	private List<CommunityData> list;


	
	public CommunityAdapter(Context context,List<CommunityData> list){
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommunityViewholder vh;
		// The holder is filled once per inflated view and kept in the tag for recycled rows.
		if(convertView == null){
			vh = new CommunityViewholder();
			convertView = LayoutInflater.from(context).inflate(R.layout.community_item, null);
			vh.headImg = (SimpleDraweeView) convertView.findViewById(R.id.community_list_head_img);
			vh.name = (TextView)convertView.findViewById(R.id.community_list_name);
			vh.content = (TextView)convertView.findViewById(R.id.community_list_content);
			vh.gridLayout = (NineGridlayout) convertView.findViewById(R.id.community_list_content_pic_nine_layout);
			vh.oneAttaImg = (ImageView)convertView.findViewById(R.id.community_list_content_pic_only_one_layout);
			vh.pubTime = (TextView)convertView.findViewById(R.id.community_list_pub_time);
			vh.likeCount = (TextView)convertView.findViewById(R.id.community_list_like_count);
			vh.replayCount = (TextView)convertView.findViewById(R.id.community_list_replay_count);
			vh.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.community_item_id);
			vh.likedImg = (IconfontTextView)convertView.findViewById(R.id.community_list_like);
			vh.likeLayout = (RelativeLayout)convertView.findViewById(R.id.community_item_like_layout);
			vh.anim = (TextView)convertView.findViewById(R.id.community_like_anim);
			convertView.setTag(vh);
		} else {
			vh = (CommunityViewholder) convertView.getTag();
		}

		final CommunityData data = list.get(position);
		//设置头像
		if (StringUtils.isNotEmpty(data.getHeadImg())) {
			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) vh.headImg.getLayoutParams();
			FrescoHelper.loadRoundNetUrlBydip(PicassoHelper.IMG_DOMAIN+data.getHeadImg(),lp.width,lp.height, vh.headImg);
		}else{
			FrescoHelper.loadRoundLocalBydip(R.drawable.user_center_default_avatar,vh.headImg);
		}
		
		vh.name.setText(data.getName());
		vh.content.setText(TextUtil.getSpannableString(context, data.getContent(), false));
		vh.pubTime.setText(data.getPubTime());
		vh.likeCount.setText(String.valueOf(data.getLikedCount()));
		vh.replayCount.setText(String.valueOf(data.getRepliedCount()));
		// The like icon is set on every bind because a recycled row still shows the previous
		// post's state.
		if(!data.isLiked()) {
			vh.likedImg.setText(R.string.good_out);
		} else {
			vh.likedImg.setText(R.string.good_on);
		}
		
		// data and position are captured at bind time, so the click acts on the post this row
		// shows now.
		vh.likeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断本地登录信息
				if(!LoginUtils.isLoginIn()){
					RedirectHelper.redirect2Activity(context, LoginActivity.class);
					return;
				}
				if(data.isLiked()){
					HttpRequestDialogHelper.showBasicDialog(context, "您已赞过");
				}else{
					// The like request runs on a new thread and is handed mHandler, which handles
					// the message codes below.
					new Thread(new LikeRunnable(data.getId(), Long.valueOf(RepliedType.DISCUSSION.getValue()),data.getId(), data.getCircleId(), position, mHandler)).start();
				}
			}
		});
		
		vh.relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail screen receives the post id, its circleId and the list index under
				// those keys.
				Intent toCDA = new Intent();
				toCDA.setClass(context, CommunityDetailActivity.class);
				toCDA.putExtra("id", data.getId());
				toCDA.putExtra("circleId", data.getCircleId());
				toCDA.putExtra("index", position);
				context.startActivity(toCDA);
			}
		});
		
		showAttas(data,vh);
		return convertView;
	}
	
	private void showAttas(final CommunityData data,CommunityViewholder vh){
		
		// With no attachment paths both image views are hidden.
		if(StringUtils.isEmpty(data.getAttaPaths())){
			vh.gridLayout.setVisibility(View.GONE);
			vh.oneAttaImg.setVisibility(View.GONE);
		}else{
				// String.split drops trailing empty parts, e.g. "a.jpg;b.jpg" gives 2 paths and
				// the grid, while "a.jpg;" gives 1 and the single image.
				String[] attas = data.getAttaPaths().split(";");
				if (attas.length==1) {

					vh.gridLayout.setVisibility(View.GONE);
					vh.oneAttaImg.setVisibility(View.VISIBLE);
					// pubTime and the like area are re-anchored below whichever image view is
					// visible, since a recycled row may have shown the other layout.
					adjustViewLayout(vh.pubTime, R.id.community_list_content_pic_only_one_layout);
					adjustViewLayout(vh.likeLayout, R.id.community_list_content_pic_only_one_layout);
					PicassoHelper.loadNetUrlByDip(PicassoHelper.IMG_DOMAIN + attas[0], 150, 0, vh.oneAttaImg);
					vh.oneAttaImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toImagePage = new Intent();

							ArrayList<String> fileNames = new ArrayList<String>();
							// The pager gets a one-element list holding the full URL of the only
							// image.
							fileNames.add(PicassoHelper.IMG_DOMAIN + attas[0]);

							toImagePage.setClass(context, ImagePagerActivity.class);
							toImagePage.putStringArrayListExtra("image_urls", fileNames);
							context.startActivity(toImagePage);

						}
					});
				} else {
					adjustViewLayout(vh.pubTime, R.id.community_list_content_pic_nine_layout);
					adjustViewLayout(vh.likeLayout, R.id.community_list_content_pic_nine_layout);
					vh.gridLayout.setVisibility(View.VISIBLE);
					vh.oneAttaImg.setVisibility(View.GONE);
					// Each path becomes an Image with its full URL for the grid.
					vh.gridLayout.setImagesData(url2Image(attas));
				}
			}

	}

	private void adjustViewLayout(View view,int anchor){
		RelativeLayout.LayoutParams lpOne = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Adding BELOW again overwrites the previous BELOW anchor in these params, so switching
		// between layouts moves the view.
		lpOne.addRule(RelativeLayout.BELOW, anchor);
		view.setLayoutParams(lpOne);
	}
	private List<Image> url2Image(String[] attas){
		List<Image> list = new ArrayList<Image>(); 
		for (int i = 0; i < attas.length; i++) {
			Image img = new Image(PicassoHelper.IMG_DOMAIN + attas[i]);
			list.add(img);
		}
		return list;
	} 
	
	
	/**
	 * Created without a Looper argument, so messages are handled on the thread that built the
	 * adapter; codes other than -1, -2 and 3 are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 显示提示信息
				// Code -1 expects the text under the bundle key "msg".
				String message = msg.getData().get("msg").toString();
				HttpRequestDialogHelper.showBasicDialog(context, message);
				break;
			case -2:// 网络不可用
                HttpRequestDialogHelper.showNetErrDialog(context);
				break;
			case 3:// 通知刷新列表项
				Intent discussListReplyCountIntent = new Intent();
				discussListReplyCountIntent.setAction("action.refresh_commuity_item");
				// Code 3 reads msg.obj as the Integer row position and passes it on in the
				// broadcast.
				discussListReplyCountIntent.putExtra("position", (Integer)msg.obj);
				context.sendBroadcast(discussListReplyCountIntent);
				break;
			}
		}
	};
	

}
