/*
 * Holds the action strings that name each refresh broadcast, covering the publish list, the user's
 * own info, deleted items, a community item, replies, deleted replies and the community list; a
 * sender and a listener match only when they use the same string.
 */
package wyb.wykj.com.wuyoubao.constant;

/**
 * description : 广播常量类
 */
public class BoardcastConstants {
    public static final String Refresh_pub = "data.broadcast.action";// 刷新发布列表
    public static final String Refresh_myself_info = "action.refresh_myself_info";// 刷新用户信息
    public static final String Refresh_del_item = "action.refresh_del_item";// 刷新删除条目列表
    public static final String Refresh_community_item = "action.refresh_commuity_item";// 刷新条目
    public static final String Refresh_reply_item = "action.refresh_reply_item";// 回复 刷新条目
    public static final String Refresh_del_reply_item = "action.refresh_del_reply_item";// 删除回复 刷新条目
    public static final String Refresh_community_list = "action.refresh_community_list";// 刷新社区列表

}
