/*
 * Builds the notification the chat kit shows for an incoming message. The sender comes from the
 * conversation's contact, text messages show their content and all others a fixed label, and a tap
 * opens InsureIMActivity with the sender's id.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore.customui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.insuretrade.InsureIMActivity;

/**
 * 聊天消息通知: a message that comes in while its chat is not shown is told in a notification that
 * opens the chat with its sender.
 */
public class NotificationInitHelper extends IMNotification {

    public NotificationInitHelper(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * The chat starts: notifications of an earlier start are gone.
     */
    public static void init() {
        NotificationManager manager = (NotificationManager) WYBApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    @Override
    public Notification getNotification(Context context, YWConversation conversation, YWMessage message) {
        // Reads the sender id through the P2P body, so the conversation is taken as one-to-one.
        String senderId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
        // Only text messages carry readable content here; every other sub-type shows the same
        // label.
        String text = message.getSubType() == YWMessage.SUB_TYPE_TEXT ? message.getMessageBody().getContent() : "[报价消息]";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true);
        // From Lollipop on, the system draws the small icon from its alpha channel only, so a
        // different drawable is chosen there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.push);
        } else {
            builder.setSmallIcon(R.drawable.push_white_transparent_bg);
        }
        Intent intent = new Intent(context, InsureIMActivity.class);
        intent.putExtra(InsureIMActivity.TARGET_ID, senderId);
        // NEW_TASK is needed because the screen is started from a notification, outside any
        // activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification reuses the same
        // PendingIntent and replaces its extras, so a tap opens the chat of the latest sender.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }
}
