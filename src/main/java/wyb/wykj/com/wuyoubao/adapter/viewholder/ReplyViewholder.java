/*
 * Plain holder for the child views of one reply row, used the same way as CommunityViewholder;
 * every field is public and stays null until the adapter assigns it.
 */
package wyb.wykj.com.wuyoubao.adapter.viewholder;

import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import wyb.wykj.com.wuyoubao.custom.IconfontTextView;

public class ReplyViewholder {
    //头像
    public SimpleDraweeView headImg;
    //标题
    public TextView name;

    public TextView level;
    //发布日期
    public TextView pubTime;
    //点赞按钮
    public IconfontTextView likeImg;
    //点赞人数
    public TextView likeCount;
    //回复数
    public TextView replyCount;
    //内容
    public TextView content;
    //父回复元素
    public TextView parentContent;
    //回复元素
    public RelativeLayout replyLayout;
    //点赞元素
    public RelativeLayout likeLayout;

    //点击彩色区域
    public TextView anim;

    /**
     * This is a platform GridLayout, not the NineGridlayout used by CommunityViewholder, so
     * image-grid code from one row type can't be reused for the other as is.
     */
    public GridLayout gridView;

    public RelativeLayout delLayout;
}
