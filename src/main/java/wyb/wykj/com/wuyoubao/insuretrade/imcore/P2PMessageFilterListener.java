/*
 * Handles one-to-one pushes and removes from the open conversation any message the server echoes
 * back from the current user. The text of each push comes from the body's extra data, or else from
 * its content, which is then cached as extra data. Text that looks like JSON and contains
 * "messageType" is parsed with fastjson into IMMessage. It is then parsed again as IMInsureMessage
 * for types "0" and "1", or as IMTextMessage for type "2". filterMessage decides whether the
 * message is kept. Deletion uses the static conversation supplied by setYwConversation; while none
 * is set, nothing is removed.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMInsureMessage;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMMessage;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMTextMessage;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class P2PMessageFilterListener implements IYWP2PPushListener {

    /**
     * Static, so it is shared by every listener instance. Its message loader performs the
     * deletions.
     */
    private static YWConversation ywConversation;

    @Override
    public void onPushMessage(IYWContact iywContact, YWMessage ywMessage) {
        String content;
        // Any exception while reading the body, including a cast failure on non-String extra data,
        // leaves the content empty, and the message is then left untouched.
        try {
            if (ywMessage.getMessageBody().getExtraData() != null) {
                content = (String) ywMessage.getMessageBody().getExtraData();
            } else {
                content = ywMessage.getMessageBody().getContent();
                // Caches the content so that later reads of the same message object take the
                // extra-data branch.
                ywMessage.getMessageBody().setExtraData(content);
            }
        } catch (Exception e) {
            content = "";
        }
        if (!StringUtils.isBlank(content)) {
            IMMessage message = null;
            // Content that fails these checks leaves message null and is ignored. JSON that fails
            // to parse returns immediately without any action.
            if (content.startsWith("{") && content.endsWith("}") && content.indexOf("messageType") > 0) {
                try {
                    message = JSONObject.parseObject(content, IMMessage.class);
                } catch (Exception e) {
                    //解析失败的消息直接忽略
                    return;
                }
            }

            if (message != null) {
                String messageType = message.messageType;
                // Any messageType other than "0", "1" or "2" falls through, and the message is
                // kept.
                if ("0".equals(messageType) || "1".equals(messageType)) {
                    IMInsureMessage imMessage = JSONObject.parseObject(content, IMInsureMessage.class);
                    if (!filterMessage(imMessage)) {
                        if (ywConversation != null) {
                            ywConversation.getMessageLoader().deleteMessage(ywMessage);
                        }
                    }

                } else if ("2".equals(messageType)) {
                    IMTextMessage imMessage = JSONObject.parseObject(content, IMTextMessage.class);
                    if (!filterMessage(imMessage)) {
                        if (ywConversation != null) {
                            ywConversation.getMessageLoader().deleteMessage(ywMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false only for a type 0–2 echo of the current user's own message. For an
     * IMInsureMessage this means content.fs is 1 and content.source equals the user id. For an
     * IMTextMessage it means isFromServer holds and getSendId equals the user id. Every other case
     * returns true. A current user must exist in LoginInfoCache, because the user id is
     * dereferenced.
     */
    private boolean filterMessage(IMMessage imMessage) {
        String userId = LoginInfoCache.getInstance().getCurrent().getUserId();
        if ("0".equals(imMessage.messageType) ||
                "1".equals(imMessage.messageType) ||
                "2".equals(imMessage.messageType)) {
            //服务端转发的当前用户自己的消息返回false，调用方会将其删除
            if (imMessage instanceof IMInsureMessage) {
                IMInsureMessage message = (IMInsureMessage) imMessage;
                // Checking fs for null before comparing avoids unboxing a null Integer.
                if (message.content.fs != null && message.content.fs == 1) {
                    if (userId.equals(message.content.source)) {
                        return false;
                    }
                }
            } else if (imMessage instanceof IMTextMessage) {
                IMTextMessage message = (IMTextMessage) imMessage;
                if (message.isFromServer() && userId.equals(message.getSendId())) {
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Should be called before pushes arrive. Until then, matching messages are detected but not
     * deleted.
     */
    public static void setYwConversation(YWConversation ywConversation) {
        P2PMessageFilterListener.ywConversation = ywConversation;
    }
}
