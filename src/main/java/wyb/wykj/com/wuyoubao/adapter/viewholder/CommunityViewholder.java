/*
 * Plain holder for the child views of one community post row, so an adapter can find each view
 * once and then reuse them; it has no behaviour, and every field stays null until the caller
 * assigns it.
 */
package wyb.wykj.com.wuyoubao.adapter.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.custom.NineGridlayout;

public class CommunityViewholder {
    //头像
    public SimpleDraweeView headImg;
    //标题
    public TextView name;
    //发布日期
    public TextView pubTime;
    //点赞按钮
    public TextView anim;
    //点赞人数
    public TextView likeCount;
    //回复数
    public TextView replayCount;
    //内容
    public TextView content;
    //九宫格
    public NineGridlayout gridLayout;
    //回复元素
    public RelativeLayout relativeLayout;
    //点赞元素
    public RelativeLayout likeLayout;

    /**
     * Icon-font view, held apart from the anim text view and the likeCount text view; nothing here
     * links it to likeLayout.
     */
    public IconfontTextView likedImg;

    public ImageView oneAttaImg;
}
