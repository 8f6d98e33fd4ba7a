/*
 * Shows a user's frequently used road sections as swipe-to-delete rows whose title can be edited
 * in place. getView reuses row holders, fills each row from its item and re-attaches per-row
 * listeners. Title edits and deletions are started on new threads and handed the Handler given to
 * the constructor. All rows share one swipe listener, which tracks the open rows in a set and
 * closes the others when one starts dragging. The arrow opens a web page for the section's key,
 * signed with an MD5 digest of the current user id.
 */
package wyb.wykj.com.wuyoubao.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.util.Md5Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CommonUsedRoadVO;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;
import wyb.wykj.com.wuyoubao.ui.widget.DeleteSwipeLayout;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;
import wyb.wykj.com.wuyoubao.util.statistics.UmengEvent;
import wyb.wykj.com.wuyoubao.util.thread.DelCommonSectByIdRunnable;
import wyb.wykj.com.wuyoubao.util.thread.UpdateCommonSctiTitleRunnable;

public class CommonSectionAdapter extends BaseAdapter {

    /**
     * Rows whose last reported swipe state was anything but CLOSE; a set, so repeated OPEN or
     * DRAGING events for one row store it once.
     */
    Set<DeleteSwipeLayout> notCloseLayout=new HashSet<>();
    /**
     * Scratch list that closeAll refills on each call, so it iterates a snapshot rather than
     * notCloseLayout itself.
     */
    List<DeleteSwipeLayout> copyLayout=new ArrayList<>();
	/**
	 * Stays null until the first addData call, and getCount reports 0 while it is null.
	 */
	List<CommonUsedRoadVO> commonRoadVOs=null;
	private Context mContext;
	private Handler mHandler;
	
	public CommonSectionAdapter(Context c, Handler handler) {
		mContext=c;
		mHandler=handler;
	}

	/*增加数据*/	
	public void addData(List<CommonUsedRoadVO> commList) {
		if(commonRoadVOs==null){
			commonRoadVOs=new ArrayList<CommonUsedRoadVO>();
		}
		// Null or empty input empties the current list; otherwise the caller's list object itself
		// becomes the backing list.
		if(CollectionUtils.isEmpty(commList)){
			commonRoadVOs.clear();
		}else{
			commonRoadVOs=commList;
		}
	}
	
	@Override
	public int getCount() {
		return commonRoadVOs==null?0:commonRoadVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return commonRoadVOs==null?null:commonRoadVOs.get(position);

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the road section, when
		// the data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// The holder is built only for a freshly inflated row; its constructor stores itself as
		// the view tag, which the recycled branch reads back.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.common_section_list_item, null);
			vh = new ViewHolder(convertView);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ViewHolder _vh=vh;
		// Safe to index here because getCount is 0 while commonRoadVOs is null, so getView is not
		// reached.
		final CommonUsedRoadVO commUsedVo=commonRoadVOs.get(position);
		// Every row gets the same listener instance, so open-row tracking spans the whole list.
		_vh.swipeLayout.setOnSwipeStateChangedListener(mOnSwipeStateChangedListener);
		_vh.etTitle.setText(commUsedVo.getTitle());
		_vh.tvStartPoint.setText(commUsedVo.getStart());
		_vh.tvStopPoint.setText(commUsedVo.getEnd());
		// The count is spliced into fixed text, e.g. a high level of 3 gives "高发3次".
		_vh.tvHighLevel.setText("高发"+commUsedVo.getHighLevel()+"次");
		_vh.tvLowLevel.setText("低发"+commUsedVo.getLowLevel()+"次");
		// Only negative counts hide their block; a count of 0 still shows "高发0次".
		_vh.rl_high_level.setVisibility(commUsedVo.getHighLevel() < 0 ? View.GONE : View.VISIBLE);
		_vh.rl_low_level.setVisibility(commUsedVo.getLowLevel()<0 ? View.GONE : View.VISIBLE);
		// Tapping the title makes it focusable and takes focus, which runs the focus listener set
		// below that shows the keyboard.
		_vh.etTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				_vh.iftEditTitle.setVisibility(View.GONE);
			}
		});
		// Listeners are replaced on every bind, so a recycled row acts on the item bound now, not
		// the one it showed before.
		etTitleOnKeySet(commUsedVo,_vh);
		etTitleOnFocusChangeSet(commUsedVo,_vh);
		iftEditTitleOnClickListener(_vh);
		iftArrowRightOnClickListener(commUsedVo,_vh);
		deleteCommonSectionBtnOnClickListener(commUsedVo,_vh);
		return convertView;
	}




	/**
	 * 跳转常用路段h5页面
	 */
	private void toCommonSectionH5(String key) {
		UmengAnalytics.onEvent(mContext, UmengEvent.commonRoad_commonRoad_pushToCheckBreakRules);
		// Assumes a login is cached, since getUserId is called on the current login without a
		// check.
		String userid=LoginInfoCache.getInstance().getCurrent().getUserId();
		StringBuilder sb=new StringBuilder();
		// The key is appended as given, bizType is fixed at 3, and sign is the MD5 digest of the
		// user id's bytes.
		sb.append("http://cdn.app.example/h5/illegal/nearby.html")
				.append("?")
				.append("bizType").append("=").append(3).append("&")
				.append("key").append("=")
				.append(key).append("&")
				.append("sign").append("=").append(Md5Utils.md5Digest(userid.getBytes()));
		String url=sb.toString();
		ShareWebViewActivity.naviTo(mContext,url);
	}

	/**
	 * 删除常用路段
	 */
	private void deleteCommonSection(long id) {
		//请求前显示进度圈圈
		HttpRequestDialogHelper.showProcessDialogNoMsg(mContext, "common_section_list");
		// This adapter does not remove the item itself, so the row stays until new data arrives
		// through addData.
		new Thread(new DelCommonSectByIdRunnable(Long.valueOf(id),mHandler)).start();
	}

	/*
	* 删除按钮监听
	* */
	private void deleteCommonSectionBtnOnClickListener(final CommonUsedRoadVO commUsedVo, final CommonSectionAdapter.ViewHolder _vh) {

		_vh.rightDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengAnalytics.onEvent(mContext, UmengEvent.commonRoad_commonRoad_deleteRoad);
				// Uses the id of the item captured when this row was last bound.
				deleteCommonSection(commUsedVo.getId());
			}
		});
	}

	/**
	 * Finds all row views once per inflated row so rebinding avoids repeated findViewById calls.
	 */
	private static class ViewHolder {
		View convertView;
		EditText etTitle;
		IconfontTextView iftEditTitle;
		TextView tvStartPoint;
		RelativeLayout rl_high_level;
		RelativeLayout rl_low_level;
		TextView tvStopPoint;
		TextView tvHighLevel;
		TextView tvLowLevel;
		IconfontTextView iftArrowRight;
		RelativeLayout rightDelete;
		 DeleteSwipeLayout swipeLayout;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
			etTitle = (EditText) convertView.findViewById(R.id.et_title);
			iftEditTitle = (IconfontTextView) convertView.findViewById(R.id.ift_edit_title);
			tvStartPoint = (TextView) convertView.findViewById(R.id.tv_start_point);
			rl_high_level = (RelativeLayout) convertView.findViewById(R.id.rl_high_level);
			rl_low_level = (RelativeLayout) convertView.findViewById(R.id.rl_low_level);
			tvStopPoint = (TextView) convertView.findViewById(R.id.tv_stop_point);
			tvHighLevel = (TextView) convertView.findViewById(R.id.tv_high_level);
			tvLowLevel = (TextView) convertView.findViewById(R.id.tv_low_level);
			iftArrowRight = (IconfontTextView) convertView.findViewById(R.id.ift_arrow_right);
			rightDelete = (RelativeLayout) convertView.findViewById(R.id.rl_left_delete);
			swipeLayout=(DeleteSwipeLayout)convertView.findViewById(R.id.dsl_swipe_delete);
			// getView's recycled branch depends on this tag being set.
			convertView.setTag(this);
		}

	}
    private DeleteSwipeLayout.OnSwipeStateChangedListener mOnSwipeStateChangedListener=new DeleteSwipeLayout.OnSwipeStateChangedListener() {

        @Override
		public void onSwipeStateChanged(DeleteSwipeLayout swipeLayout, DeleteSwipeLayout.SwipeState state) {
            // CLOSE removes the row; OPEN, DRAGING or any other state adds it.
            if(state == DeleteSwipeLayout.SwipeState.CLOSE){
                notCloseLayout.remove(swipeLayout);
            }else{
                notCloseLayout .add(swipeLayout);
            }

            //while dragging, close all other layouts that are not closed
            if(state == DeleteSwipeLayout.SwipeState.DRAGING)
                closeAll(swipeLayout);
        }
        /**
         * close all swipeLayouts that are not closed, except the one being dragged.
         */
        private void closeAll(DeleteSwipeLayout dragging) {
            copyLayout.clear();
            copyLayout.addAll(notCloseLayout); // avoid ConcurrentModifyException.
            // The row being dragged is dropped from the snapshot so it is not closed under the
            // user's finger.
            copyLayout.remove(dragging);
            for(int i = copyLayout.size()-1; i >=0; i--){
                copyLayout.get(i).close();
            }
        }
    };

	private void etTitleOnFocusChangeSet(final CommonUsedRoadVO commUsedVo, final CommonSectionAdapter.ViewHolder vh) {
		// Focus gained switches the title into edit mode; focus lost restores the plain look and
		// the pencil icon.
		vh.etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					//显示输入法
					showInputKeyboard((EditText) v);
					UmengAnalytics.onEvent(mContext, UmengEvent.commonRoad_commonRoad_editTitle);
					vh.etTitle.setBackgroundResource(R.drawable.shape_edittext_bg);
					// The cursor goes to the trimmed length, e.g. "Home  " gives 4, placing it
					// before the trailing spaces.
					vh.etTitle.setSelection(vh.etTitle.getText().toString().trim().length());
					vh.iftEditTitle.setVisibility(View.GONE);
				}else{
					// An empty BitmapDrawable drops the edit-box background set on focus.
					vh.etTitle.setBackgroundDrawable(new BitmapDrawable());
					vh.iftEditTitle.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	private void etTitleOnKeySet(final CommonUsedRoadVO commUsedVo, final CommonSectionAdapter.ViewHolder vh) {
		vh.etTitle.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
				// Only the key-down of Enter submits, so the matching key-up does not send a
				// second update; returning true consumes the key.
				if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					vh.etTitle.setBackgroundDrawable(new BitmapDrawable());
					vh.iftEditTitle.setVisibility(View.VISIBLE);
					// The title is trimmed before submitting; an empty result is rejected inside
					// updateCommonSectTitle while the field keeps what was typed.
					String newTitle=vh.etTitle.getText().toString().trim();
					updateCommonSectTitle(commUsedVo.getId(),newTitle);
					// Giving focus to the start-point view takes it off the title, which fires the
					// focus-lost branch.
					vh.tvStartPoint.setFocusable(true);
					vh.tvStartPoint.setFocusableInTouchMode(true);
					vh.tvStartPoint.requestFocus();
					return true;
				}
				return false;
			}
		});
	}

	private void iftEditTitleOnClickListener(final CommonSectionAdapter.ViewHolder vh) {
		// Tapping the pencil icon focuses the title, entering the same edit mode as tapping the
		// title itself.
		vh.iftEditTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vh.etTitle.setFocusable(true);
				vh.etTitle.setFocusableInTouchMode(true);
				vh.etTitle.requestFocus();
			}
		});
	}


	private void iftArrowRightOnClickListener(final CommonUsedRoadVO commUsedVo, final CommonSectionAdapter.ViewHolder vh) {
		vh.iftArrowRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toCommonSectionH5(commUsedVo.getKey());
			}
		});
	}


	/**
	 * 修改标题请求接口
	 */
	private void updateCommonSectTitle(Long id, String newTitle) {
		// A blank title shows a toast and sends no request.
		if(TextUtils.isEmpty(newTitle)){
			Toast.makeText(mContext,"标题不能为空",Toast.LENGTH_SHORT).show();
			return;
		}
		UmengAnalytics.onEvent(mContext, UmengEvent.commonRoad_commonRoad_submitEditTitle);
		// The request runs on a new thread and is handed mHandler along with the id and title.
		new Thread(new UpdateCommonSctiTitleRunnable(id,newTitle,mHandler)).start();
	}


    /**
     * 隐藏输入键盘
     */
    private void hideInputKeyboard(EditText et){
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null){
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * 显示输入键盘
     */
	private void showInputKeyboard(final EditText et){
		// Each call creates its own Timer, and the keyboard request runs on that Timer's thread
		// after 300 ms.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et, 0);
			}
		}, 300);
	}
}
