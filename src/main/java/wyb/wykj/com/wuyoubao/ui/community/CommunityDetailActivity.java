/*
 * Shows one discussion topic with its replies and lets the user post a reply, optionally with
 * emoji. Pulling down clears the list and runs LoadDiscussDetailRunnable, whose result begins with
 * the topic itself. Pulling up runs LoadReplyRunnable from startRow. The background runnables
 * report back through handler by message code. A successful reply resets the input box and reloads
 * the whole list. The static fields replyId, replyType and isEMoJiVisible hold the current reply
 * target and the emoji panel state, and reset() returns them to replying to the topic with the
 * panel hidden.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.ReplyAdapter;
import wyb.wykj.com.wuyoubao.adapter.viewholder.ReplyViewholder;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.constant.RepliedType;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.emoji.EmojiParser;
import wyb.wykj.com.wuyoubao.util.emoji.ParseEmojiMsgUtil;
import wyb.wykj.com.wuyoubao.util.emoji.SelectFaceHelper;
import wyb.wykj.com.wuyoubao.util.thread.LoadDiscussDetailRunnable;
import wyb.wykj.com.wuyoubao.util.thread.LoadReplyRunnable;
import wyb.wykj.com.wuyoubao.util.thread.ReplyRunnable;

public class CommunityDetailActivity extends BaseActivity {

    /**
     * Message codes read by handler. REFRESH and LOAD double as the what argument of loadData and
     * the code the loaders reply with.
     */
    public static final int FAIL = -1;
    public static final int REPLY_SUC = 2;
    public static final int LIKE_SUC = 3;
    public static final int REFRESH = 0;
    public static final int LOAD = 1;
    /**
     * Count of replies loaded so far, excluding the topic, and used as the offset for pull-up
     * loads. Being static, it is shared by every instance and is reset only by a pull-down.
     */
    public static int startRow = 0;
    /**
     * Kind of item the next reply targets. onCreate and reset() set it to DISCUSSION, meaning the
     * topic.
     */
    public static int replyType = RepliedType.DISCUSSION.getValue();
    /**
     * Whether the emoji panel is showing; the touch and scroll listeners read it to decide whether
     * to reset the input.
     */
    public static volatile boolean isEMoJiVisible = false;
    /**
     * Id of the item the next reply targets, sent with replyType by sendClick; it defaults to the
     * topic id.
     */
    public static long replyId;
    public static int index;
    private Long id;
    private Long circleId;
    private ReplyAdapter adapter;
    private View addFaceToolView;
    private PullToRefreshListView mPullRefreshListView;
    private LinearLayout replyLayout, mFaceBtn;
    private EditText mEditMessageEt;
    private TextView mSentBtn;

    private SelectFaceHelper mFaceHelper;
    private List<CommunityData> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.community_detail_activity);
        // The topic id, circle id and index come from the launching intent's extras, so a launch
        // without extras fails here.
        id = getIntent().getExtras().getLong("id");
        replyId = id;
        replyType = RepliedType.DISCUSSION.getValue();
        circleId = getIntent().getExtras().getLong("circleId");
        index = getIntent().getExtras().getInt("index");
        customTitle("", null, null);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.community_detail_reply_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //对组件的初始化.
        adapter = new ReplyAdapter(this, list, id, mPullRefreshListView.getRefreshableView());
        //listView
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        // The adapter receives the inner ListView as well as the data list.
        actualListView.setAdapter(adapter);

        mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the soft input mode is set and the emoji panel is hidden, the touch passes
                // through. Otherwise the input is reset and the touch is consumed, so the list
                // does not handle it.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED &&
                        isEMoJiVisible == false) {
                    return false;
                }
                reset();
                return true;
            }
        });

        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // All three scroll states fall through to the same check, so any scroll-state
                    // change can trigger reset(), which also clears typed text.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:              //列表滚动停止时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:     //按住不动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:            //开始滚动
                        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                                && isEMoJiVisible == false) {
                            return;
                        }
                        reset();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });


        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // startRow goes back to 0 and the list is emptied before the reload. This is
                // because the refresh result adds the topic again and the replies from the start.
                startRow = 0;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData(REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(LOAD);
            }
        });
        // Triggers the initial pull-down load through the listener above.
        mPullRefreshListView.setRefreshing(true);

        //回复模块
        replyLayout = (LinearLayout) findViewById(R.id.community_reply_send_tool_layout);
        addFaceToolView = findViewById(R.id.community_emoji_send_tool);
        mFaceBtn = (LinearLayout) findViewById(R.id.tool_left_layout);
        mEditMessageEt = (EditText) findViewById(R.id.txtMessage);
        mSentBtn = (TextView) findViewById(R.id.btnSend);
        mFaceBtn.setOnClickListener(faceClick);
        mSentBtn.setOnClickListener(sendClick);
        mEditMessageEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text box closes the emoji panel. Returning false lets the EditText
                // still take focus and open the keyboard.
                isEMoJiVisible = false;
                addFaceToolView.setVisibility(View.GONE);
                return false;
            }
        });
        registBoardcast("action.refresh_reply_item", mRefreshBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class finishes destroying the activity.
        unregistBroadcast(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    private void loadData(int what) {
        // A refresh always loads from the start and sends no startRow; only LOAD pages through
        // replies with startRow and a count of 10.
        if (what == REFRESH) {
            //网络加载评论
            new Thread(new LoadDiscussDetailRunnable(what, id, 10, handler)).start();
        } else {
            //网络加载回复
            new Thread(new LoadReplyRunnable(what, id, startRow, 10, handler)).start();
        }
    }

    /**
     * 恢复原状
     */
    private void reset() {
        // Clears typed text as well as restoring the default hint and reply target, so a reset
        // discards an unsent draft.
        mEditMessageEt.setText("");
        mEditMessageEt.setHint("回复楼主");
        replyType = RepliedType.DISCUSSION.getValue();
        replyId = id;
        isEMoJiVisible = false;
        addFaceToolView.setVisibility(View.GONE);
    }

    /**
     * Example: a refresh returning the topic and 10 replies (11 items) gives 0 + 11 - 1 = 10, and
     * a following page of 10 gives 20.
     */
    private void increateStartRow(List<CommunityData> result, int what) {
        //刷新结果的第一条是主题本身，不计入回复的起始行
        if (!CollectionUtils.isEmpty(result)) {
            if (what == REFRESH) {
                startRow = startRow + result.size() - 1;
            } else {
                startRow += result.size();
            }
        }
    }

    /**
     * 发送
     */
    View.OnClickListener sendClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String msg = mEditMessageEt.getText().toString();
            // Invalid text only shows a dialog and nothing is sent.
            if (!(TextFormatCheckUtil.isReplyContentValid(msg))) {
                HttpRequestDialogHelper.showBasicDialog(CommunityDetailActivity.this, "回复内容不符合要求");
            } else {
                // The editable text is converted by convertToMsg, and that output is passed
                // through EmojiParser before sending.
                String msgStr = ParseEmojiMsgUtil.convertToMsg(mEditMessageEt.getText(), CommunityDetailActivity.this);
                String encodeMsg = EmojiParser.getInstance(CommunityDetailActivity.this).parseEmoji(msgStr);
                // The dialog is tagged "reply"; handler hides it by the same tag on -2, FAIL and
                // REPLY_SUC.
                HttpRequestDialogHelper.showProcessDialogNoMsg(CommunityDetailActivity.this, "reply");
                // Sends the current reply target (replyId, replyType) together with the topic id
                // and circleId; the outcome comes back to handler.
                new Thread(new ReplyRunnable(encodeMsg, replyId, replyType, id, circleId, handler)).start();
            }
        }
    };

    View.OnClickListener faceClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The helper is created lazily on the first tap and reused afterwards.
            if (mFaceHelper == null) {
                mFaceHelper = new SelectFaceHelper(CommunityDetailActivity.this, addFaceToolView);
                mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
            }
            // The emoji panel and the soft keyboard are toggled opposite to each other, so only
            // one is shown at a time.
            if (isEMoJiVisible) {
                isEMoJiVisible = false;
                addFaceToolView.setVisibility(View.GONE);
                showSoftInput(mEditMessageEt);
            } else {
                isEMoJiVisible = true;
                addFaceToolView.setVisibility(View.VISIBLE);
                hiddenSoftInput();
            }
        }
    };

    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                mEditMessageEt.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // Deletes from the cursor backwards. If the character before the cursor is "]", the
            // text back to the nearest "[" is removed as one emoji token. For example, "hi[smile]"
            // with the cursor at 9 finds "[" at 2 and leaves "hi". Otherwise a single character is
            // removed. A cursor at 0 deletes nothing.
            int selection = mEditMessageEt.getSelectionStart();
            String text = mEditMessageEt.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    if (start >= 0) {
                        mEditMessageEt.getText().delete(start, end);
                        return;
                    }
                }
                mEditMessageEt.getText().delete(selection - 1, selection);
            }
        }
    };


    /**
     * Results arrive from the loader and reply threads. Handling them here keeps list and view
     * updates on the activity's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<CommunityData> result = (List<CommunityData>) msg.obj;
            switch (msg.what) {
                //刷新
                case REFRESH:
                    // Unlike LOAD, this case does not check the result before adding it.
                    list.addAll(result);
                    adapter.notifyDataSetChanged();
                    increateStartRow(result, REFRESH);
                    mPullRefreshListView.onRefreshComplete();
                    break;

                //加载更多
                case LOAD:
                    if (CollectionUtils.isNotEmpty(result)) {
                        list.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                    // An empty page ends the spinner but leaves startRow unchanged, so the next
                    // pull-up asks for the same offset.
                    increateStartRow(result, LOAD);
                    mPullRefreshListView.onRefreshComplete();
                    break;

                //连接异常
                case -2:
                    // Because the tagged dialog is hidden on every error, these cases also serve
                    // load failures when no reply is pending.
                    HttpRequestDialogHelper.hideProgressDialog("reply");
                    mPullRefreshListView.onRefreshComplete();
                    HttpRequestDialogHelper.showNetErrDialog(CommunityDetailActivity.this);
                    break;
                //操作失败
                case CommunityDetailActivity.FAIL:
                    HttpRequestDialogHelper.hideProgressDialog("reply");
                    mPullRefreshListView.onRefreshComplete();
                    HttpRequestDialogHelper.showBasicDialog(CommunityDetailActivity.this, msg.getData().getString("msg"));
                    break;
                //回复成功
                case CommunityDetailActivity.REPLY_SUC:
                    HttpRequestDialogHelper.hideProgressDialog("reply");
                    // After a successful reply the input returns to targeting the topic, and the
                    // refreshing state reloads the list so the new reply appears.
                    reset();
                    mPullRefreshListView.setRefreshing(true);
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            //我的信息发生了改变
            if (action.equals("action.refresh_myself_info")) {
                mPullRefreshListView.setRefreshing(true);
            }
            //刷新点赞的条目
            if (action.equals("action.refresh_reply_item")) {
                // Adapter position of the liked item; position 0 is the topic.
                int position = intent.getExtras().getInt("position");
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.like_anim);
                int visiblePosition = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
                // A row scrolled above the top has no child view, so nothing is animated; the +1
                // counts the list row ahead of the adapter items, as getChildAt below does.
                if ((position - visiblePosition + 1) < 0) {
                    return;
                }
                View view;
                ReplyViewholder viewholder;
                //当前主题
                if (position == 0) {
                    //查找view
                    view = mPullRefreshListView.getRefreshableView().getChildAt(position - visiblePosition + 1);
                    viewholder = (ReplyViewholder) view.getTag(R.id.tag_community_detail);
                } else {
                    //查找view
                    view = mPullRefreshListView.getRefreshableView().getChildAt(position - visiblePosition + 1);
                    viewholder = (ReplyViewholder) view.getTag(R.id.tag_reply_detail);
                }
                final TextView likeCount = viewholder.likeCount;
                IconfontTextView likeImg = viewholder.likeImg;
                final TextView aminText = viewholder.anim;
                // Adds one to the displayed count, so "7" becomes "8"; only the visible view
                // changes, not list.
                likeCount.setText(String.valueOf((Integer.valueOf(likeCount.getText().toString()) + 1)));
                likeImg.setText(R.string.good_on);
                aminText.setVisibility(View.VISIBLE);
                aminText.startAnimation(animation);
                // This Handler is created in onReceive and hides the animation text 1000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aminText.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        }
    };
}
