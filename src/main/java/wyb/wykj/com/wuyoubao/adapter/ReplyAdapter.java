/*
 * Binds a discussion thread into a ListView: row 0 shows the discussion itself with its picture
 * grid, and every later row shows a reply. Each row wires reply, like and delete taps that check
 * login first. A reply tap stores the target id and type in static fields of
 * CommunityDetailActivity and raises the keyboard on the hosting Activity's txtMessage field. Like
 * and delete taps start background runnables that report back through mHandler. On the main
 * thread, mHandler then removes rows from the shared list, sends refresh broadcasts or shows
 * dialogs.
 */
package wyb.wykj.com.wuyoubao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.viewholder.ReplyViewholder;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.constant.RepliedType;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.ui.community.CommunityDetailActivity;
import wyb.wykj.com.wuyoubao.ui.community.ImagePagerActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.FrescoHelper;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextUtil;
import wyb.wykj.com.wuyoubao.util.thread.DelDiscussRunnable;
import wyb.wykj.com.wuyoubao.util.thread.DelReplyRunnable;
import wyb.wykj.com.wuyoubao.util.thread.LikeRunnable;

public class ReplyAdapter extends BaseAdapter {

    /**
     * Cast to Activity when finding txtMessage and in mHandler, so it must be the hosting
     * Activity.
     */
    private Context context;
    /**
     * Index 0 is the discussion and later indexes are replies; mHandler removes entries from this
     * same list on a successful delete.
     */
    private List<CommunityData> list;
    /**
     * Only invalidated after a row is removed in mHandler.
     */
    private ListView listView;
    // 首次评论的id
    private Long discussId;

    /**
     * Keeps the caller's list reference, so rows the caller adds or removes change getCount.
     */
    public ReplyAdapter(Context c, List<CommunityData> list, Long discussId,
            ListView listView) {
        this.list = list;
        context = c;
        this.discussId = discussId;
        this.listView = listView;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Position 0 always gets the discussion layout and every other position gets the reply
        // layout; convertView is passed along but never reused.
        if (position == 0) {
            view = handleCommunityDetail(position, convertView, parent);
        } else {
            view = handleReplyDetail(position, convertView, parent);
        }
        return view;
    }

    private View handleCommunityDetail(final int position, View convertView, ViewGroup parent) {
        final CommunityData data = list.get(position);
        // A new row is inflated on every call, so the holder is rebuilt and nothing from an
        // earlier binding, such as pictures added to the grid, carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.commuity_detail, null);
        ReplyViewholder holder = null;
        if (view.getTag(R.id.tag_community_detail) == null) {
            holder = new ReplyViewholder();
            holder.headImg = (SimpleDraweeView) view.findViewById(R.id.community_detail_head_img);
            holder.name = (TextView) view.findViewById(R.id.community_detail_name);
            holder.content = (TextView) view.findViewById(R.id.community_detail_content);
            holder.pubTime = (TextView) view.findViewById(R.id.community_detail_pub_time);
            holder.gridView = (GridLayout) view.findViewById(R.id.community_detail_content_pic_layout);
            holder.replyCount = (TextView) view.findViewById(R.id.community_detail_replay_count);
            holder.replyLayout = (RelativeLayout) view.findViewById(R.id.community_detail_reply_layout);
            holder.delLayout = (RelativeLayout) view.findViewById(R.id.community_detail_del_layout);
            holder.likeLayout = (RelativeLayout) view.findViewById(R.id.community_detail_like_layout);
            holder.likeImg = (IconfontTextView) view.findViewById(R.id.community_detail_like_img);
            holder.likeCount = (TextView) view.findViewById(R.id.community_detail_like_count);
            holder.anim = (TextView) view.findViewById(R.id.community_detail_like_anim);
            view.setTag(R.id.tag_community_detail, holder);
        } else {
            holder = (ReplyViewholder) view.getTag(R.id.tag_community_detail);
        }
        // LikeClickListener checks the clicked view's id, so this layout id makes the like count
        // as a DISCUSSION like.
        holder.likeLayout.setOnClickListener(new LikeClickListener(position));
        // Tag format is "id;type", split on ';' by ReplyClickListener; an id of 42 gives "42;"
        // followed by the DISCUSSION value.
        holder.replyLayout.setTag(data.getId() + ";" + RepliedType.DISCUSSION.getValue());
        holder.replyLayout.setOnClickListener(new ReplyClickListener(position));
        // The delete control is only made visible and wired when the logged-in user created this
        // item; otherwise the layout's own visibility stays.
        if (candel(position)) {
            holder.delLayout.setVisibility(View.VISIBLE);
            holder.delLayout.setOnClickListener(new DelClickListener(parent, position));
        }

        if (StringUtils.isNotEmpty(data.getHeadImg())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headImg.getLayoutParams();
            // The stored path is relative, so IMG_DOMAIN is prefixed; the size comes from the
            // image view's layout params.
            FrescoHelper.loadRoundNetUrlBydip(PicassoHelper.IMG_DOMAIN + data.getHeadImg(), params.width,
                    params.height, holder.headImg);
        }
        if (StringUtils.isNotEmpty(data.getAttaPaths())) {
            // Pictures are ';'-separated and each one goes into its own grid row in column 0, so
            // "a.jpg;b.jpg" gives rows 0 and 1. String.split drops trailing empty pieces, so
            // "a.jpg;" yields one picture.
            for (int i = 0; i < data.getAttaPaths().split(";").length; i++) {
                // A final copy of i so the click listener below opens the pager at the picture
                // that was tapped.
                final int clickposition = i;
                ImageView image = new ImageView(context);
                ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                image.setLayoutParams(para);
                PicassoHelper.loadNetUrlByDip(PicassoHelper.IMG_DOMAIN + data.getAttaPaths().split(";")[i], 250, 0, image);
                GridLayout.Spec rowSpec = GridLayout.spec(i);
                GridLayout.Spec columnSpec = GridLayout.spec(0);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                params.setGravity(Gravity.LEFT);
                // The loop bound keeps this true for every index, so every picture gets a 10 dp
                // top margin.
                if (i <= data.getAttaPaths().split(";").length - 1) {
                    params.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0));
                }
                holder.gridView.addView(image, params);
                // Opens ImagePagerActivity with the full list of prefixed URLs and the tapped
                // index as STATE_POSITION.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, ImagePagerActivity.class);
                        intent.putStringArrayListExtra("image_urls",
                                tolist(data.getAttaPaths().split(";")));
                        intent.putExtra("STATE_POSITION", clickposition);
                        context.startActivity(intent);
                    }
                });
            }
        }
        // String.valueOf keeps setText from treating the count as a string resource id.
        holder.replyCount.setText(String.valueOf(data.getRepliedCount()));
        holder.name.setText(data.getName());
        holder.content.setText(TextUtil.getSpannableString(context, data.getContent(), false));
        holder.pubTime.setText(data.getPubTime());
        holder.likeCount.setText(String.valueOf(data.getLikedCount()));
        // The like icon is a text glyph, switched between the good_out and good_on string
        // resources by the liked flag.
        if (!data.isLiked()) {
            holder.likeImg.setText(R.string.good_out);
        } else {
            holder.likeImg.setText(R.string.good_on);
        }

        return view;
    }

    private View handleReplyDetail(final int position, View convertView, ViewGroup parent) {
        final CommunityData data = list.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.reply_item, null);
        ReplyViewholder holder = null;
        if (view.getTag(R.id.tag_reply_detail) == null) {
            holder = new ReplyViewholder();
            holder.headImg = (SimpleDraweeView) view.findViewById(R.id.reply_list_head_img);
            holder.name = (TextView) view.findViewById(R.id.reply_list_name);
            holder.content = (TextView) view.findViewById(R.id.reply_list_content);
            holder.pubTime = (TextView) view.findViewById(R.id.reply_list_pub_time);
            holder.parentContent = (TextView) view.findViewById(R.id.reply_list_parent_content);
            holder.replyLayout = (RelativeLayout) view.findViewById(R.id.reply_reply_layout);
            holder.level = (TextView) view.findViewById(R.id.reply_list_level);
            holder.likeLayout = (RelativeLayout) view.findViewById(R.id.reply_like_layout);
            holder.likeCount = (TextView) view.findViewById(R.id.reply_list_like_count);
            holder.likeImg = (IconfontTextView) view.findViewById(R.id.reply_like_img);
            holder.anim = (TextView) view.findViewById(R.id.reply_list_like_anim);
            holder.delLayout = (RelativeLayout) view.findViewById(R.id.reply_del_layout);
            view.setTag(R.id.tag_reply_detail, holder);
        } else {
            holder = (ReplyViewholder) view.getTag(R.id.tag_reply_detail);
        }
        // Same "id;type" tag as the discussion row, but typed REPLY so a reply to this row targets
        // the reply.
        holder.replyLayout.setTag(data.getId() + ";" + RepliedType.REPLY.getValue());
        holder.replyLayout.setOnClickListener(new ReplyClickListener(position));
        holder.likeCount.setTag(R.id.tag_anim, holder.anim);
        holder.likeCount.setTag(R.id.tag_likeImg, holder.likeImg);
        holder.likeLayout.setOnClickListener(new LikeClickListener(position));
        // Same ownership check as the discussion row; DelClickListener tells the two apart by view
        // id.
        if (candel(position)) {
            holder.delLayout.setVisibility(View.VISIBLE);
            holder.delLayout.setOnClickListener(new DelClickListener(parent, position));
        }

        if (StringUtils.isNotEmpty(data.getHeadImg())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headImg.getLayoutParams();
            FrescoHelper.loadRoundNetUrlBydip(PicassoHelper.IMG_DOMAIN + data.getHeadImg(), params.width, params.height, holder.headImg);
        }
        holder.likeCount.setText(String.valueOf(data.getLikedCount()));
        if (!data.isLiked()) {
            holder.likeImg.setText(R.string.good_out);
        } else {
            holder.likeImg.setText(R.string.good_on);
        }
        holder.name.setText(data.getName());
        holder.content.setText(TextUtil.getSpannableString(context, data.getContent(), false));
        holder.pubTime.setText(data.getPubTime());
        // With no quoted parent, the quote is hidden and content gets a BELOW rule anchoring it to
        // the name view.
        if (StringUtils.isEmpty(data.getParentContent())) {
            holder.parentContent.setVisibility(View.GONE);
            //更改规则
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.reply_list_name);
            holder.content.setLayoutParams(layoutParams);
        }
        if (StringUtils.isNotEmpty(data.getParentContent())) {
            holder.parentContent.setText(TextUtil.getSpannableString(context, data.getParentContent(), true));
        }
        // The label comes from the list position, so row 3 shows "3楼".
        holder.level.setText(getLevel(position));
        return view;
    }

    /**
     * Position 0 returns the thread-starter label and position 1 the first-reply label; any other
     * position n returns n followed by 楼, e.g. 5 gives "5楼".
     */
    private String getLevel(int position) {
        if (position == 0) {
            return "楼主";
        }
        if (position == 1) {
            return "沙发";
        }
        return position + "楼";
    }

    /**
     * 显示键盘
     */
    public void showInputManager(View view) {
        // SHOW_FORCED opens the keyboard for the given view; any failure is logged and ignored so
        // a tap never crashes.
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            Log.e("replyAdapter", "hideInputManager Catch error,skip it!", e);
        }

    }

    /**
     * Handles taps on a row's reply control; the target comes from the tag set in getView and the
     * hint from the row position.
     */
    private class ReplyClickListener implements View.OnClickListener {
        private int position;

        public ReplyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Logged-out users are only sent to LoginActivity, and no reply target is recorded.
            if (!LoginUtils.isLoginIn()) {
                RedirectHelper.redirect2Activity(context,
                        LoginActivity.class);

            } else {
                // The Activity's layout must contain txtMessage, or the calls below hit a null
                // view.
                EditText mEditMessageEt = (EditText) ((Activity) context).findViewById(R.id.txtMessage);
                mEditMessageEt.requestFocus();
                // For position 2 the hint reads "回复2楼".
                mEditMessageEt.setHint("回复" + getLevel(position));
                String tag = (String) v.getTag();
                // The target id and type are written to static fields on CommunityDetailActivity,
                // so a later reply tap on another row overwrites them.
                CommunityDetailActivity.replyId = Long.valueOf(tag.split(";")[0]);
                CommunityDetailActivity.replyType = Integer.valueOf(tag.split(";")[1]);

                // Focus is requested first so the keyboard attaches to the message field.
                showInputManager(mEditMessageEt);
            }

        }
    }

    /**
     * Sends a like for the row at its position on a background thread; results arrive through
     * mHandler.
     */
    private class LikeClickListener implements View.OnClickListener {
        private int position;

        public LikeClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!LoginUtils.isLoginIn()) {
                RedirectHelper.redirect2Activity(context,
                        LoginActivity.class);
            } else {
                // An item already liked only shows the "您已赞过" dialog and sends no request.
                if (list.get(position).isLiked()) {
                    HttpRequestDialogHelper.showBasicDialog(context, "您已赞过");
                } else {
                    // The like type is chosen by the tapped layout's id. The position goes into
                    // the runnable so mHandler's case 3 can broadcast which row changed.
                    if (v.getId() == R.id.community_detail_like_layout) {
                        new Thread(new LikeRunnable(list.get(position).getId(),
                                Long.valueOf(RepliedType.DISCUSSION.getValue()),
                                discussId,
                                list.get(position).getCircleId(), position,
                                mHandler)).start();
                    }
                    if (v.getId() == R.id.reply_like_layout) {
                        new Thread(new LikeRunnable(list.get(position).getId(),
                                Long.valueOf(RepliedType.REPLY.getValue()),
                                discussId,
                                list.get(position).getCircleId(), position,
                                mHandler)).start();
                    }
                }
            }
        }
    }

    /**
     * parentView is the ListView passed to getView and serves as the anchor for the confirmation
     * popup.
     */
    private class DelClickListener implements View.OnClickListener {

        private int position;
        private View parentView;

        public DelClickListener(View v, int position) {
            this.position = position;
            parentView = v;
        }

        @Override
        public void onClick(View v) {
            if (!LoginUtils.isLoginIn()) {
                RedirectHelper.redirect2Activity(context,
                        LoginActivity.class);
            } else {
                // Type 1 means the discussion and type 2 a reply; initPop uses it to pick the
                // delete runnable.
                if (v.getId() == R.id.community_detail_del_layout) {
                    initPop(parentView, context, position, 1);
                }
                if (v.getId() == R.id.reply_del_layout) {
                    initPop(parentView, context, position, 2);
                }
            }

        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the thread that built the adapter,
     * which must have a Looper. Background runnables post here with codes 0, 2, 3, -1 and -2.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Broadcasts refresh_del_item carrying CommunityDetailActivity.index, then
                // finishes the hosting Activity.
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("index", CommunityDetailActivity.index);
                    intent.setAction("action.refresh_del_item");
                    ((Activity) context).sendBroadcast(intent);
                    ((Activity) context).finish();
                    break;
                //删除评论成功
                case 2:
                    // msg.obj must be the Integer position of the deleted row.
                    int position = (Integer) msg.obj;
                    //更新其他关联回复
                    updateOtherWhenDel(position);
                    // The row is removed only after updateOtherWhenDel, because that method reads
                    // the deleted row's content by this position.
                    list.remove(position);
                    notifyDataSetChanged();
                    listView.invalidate();
                    // Keeps CommunityDetailActivity.startRow in step with the single row removed
                    // here.
                    CommunityDetailActivity.startRow--;
                    break;
                case 3:
                    // 刷新评论列表
                    Intent like_intent = new Intent();
                    like_intent.setAction("action.refresh_reply_item");
                    // The position of the row whose like succeeded rides along in the refresh
                    // broadcast.
                    like_intent.putExtra("position", (Integer) msg.obj);
                    context.sendBroadcast(like_intent);
                    break;
                case -1:
                    // The text to show comes from the "msg" string in the message's data bundle.
                    Bundle b = msg.getData();
                    String message = b.getString("msg");
                    HttpRequestDialogHelper.showBasicDialog(context, message);
                    break;
                case -2:
                    HttpRequestDialogHelper.showNetErrDialog(context);
                    break;
            }
        }
    };

    /**
     * The deleted row's content is compared with the text after the first ':' of every row's
     * parentContent. A quote of "name:hello" matches deleted content "hello" and is replaced with
     * the deleted-reply placeholder. Matching is by text alone, so every quote of identical text
     * is replaced.
     */
    private void updateOtherWhenDel(int positon) {
        if (!CollectionUtils.isEmpty(list)) {
            String delCon = list.get(positon).getContent();
            for (CommunityData data : list) {
                if (!StringUtils
                        .isEmpty(data.getParentContent())
                        && data.getParentContent().indexOf(":") != -1) {
                    String replyCon = data
                            .getParentContent()
                            .substring(
                                    data.getParentContent().indexOf(
                                            ":") + 1);
                    if (StringUtils.equals(replyCon, delCon)) {
                        data.setParentContent("---原回复已被删除---");
                    }
                }

            }
        }
    }

    /**
     * Compares the "userId" value saved under "loginInfo" with the row's creatorId as text,
     * ignoring case; a stored "17" matches creatorId 17.
     */
    private boolean candel(int position) {
        String currentUid = SharePrederencesUtils.getValue(
                "loginInfo", "userId");
        return StringUtils.equalsIgnoreCase(currentUid, String.valueOf(list
                .get(position).getCreatorId()));
    }

    /**
     * Builds full URLs for the image pager by prefixing IMG_DOMAIN to each path; the local list
     * shadows the adapter's field.
     */
    private ArrayList<String> tolist(String[] attas) {
        ArrayList<String> list = new ArrayList<String>();
        for (String atta : attas) {
            list.add(PicassoHelper.IMG_DOMAIN + atta);
        }
        return list;
    }

    /**
     * Shows a full-width confirmation popup at the bottom of parentView's window. Delete starts
     * the runnable chosen by type; Cancel or a tap on the backdrop only closes it.
     */
    private void initPop(View parentView, Context context, final int position,
            final int type) {

        final PopupWindow pop = new PopupWindow(context);

        View view = LayoutInflater.from(context).inflate(
                R.layout.gallery_popupwindows, null);

        final LinearLayout delPopup = (LinearLayout) view
                .findViewById(R.id.del_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null background together with outside-touchable lets taps outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());

        // Focusable so the popup receives the back key and closes on it.
        pop.setFocusable(true);

        pop.setOutsideTouchable(true);

        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view
                .findViewById(R.id.del_parent);

        Button del = (Button) view.findViewById(R.id.gallery_del);

        Button cancle = (Button) view.findViewById(R.id.gallery_cancle);

        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                delPopup.clearAnimation();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 1 starts DelDiscussRunnable and type 2 starts DelReplyRunnable, each with
                // the row's id and position; any other type leaves the popup open.
                if (type == 1) {
                    new Thread(new DelDiscussRunnable(list.get(position)
                            .getId(), position, mHandler))
                            .start();
                    pop.dismiss();
                    delPopup.clearAnimation();
                }
                if (type == 2) {
                    new Thread(new DelReplyRunnable(list.get(position)
                            .getId(), position, mHandler))
                            .start();
                    pop.dismiss();
                    delPopup.clearAnimation();
                }

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                delPopup.clearAnimation();
            }
        });

        // The slide-in animation is started on the content before the popup is shown at the
        // bottom.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        delPopup.startAnimation(animation);
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }
}
