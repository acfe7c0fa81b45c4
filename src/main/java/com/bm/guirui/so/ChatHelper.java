/*
 * Connects the Hyphenate chat client to the app. The constructor registers a call broadcast
 * receiver, a connection listener, a group listener and a message listener, so an instance should
 * be built once with a long-lived context. Incoming messages go from the message listener into
 * onNewMsg. Depending on the shared Constant.isWindowShow flag, onNewMsg either just vibrates and
 * plays a tone, or also broadcasts ACTION_NEWMESSAGE and posts a notification. Alerts are
 * throttled through lastNotifiyTime, and the notification text comes from running counters of
 * messages and senders that this class only ever grows.
 */
package com.bm.guirui.so;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.bm.guirui.so.chat.ChatWindowActivity;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.receiver.CallReceiver;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.List;

/**
 * 全局监听类
 */
public class ChatHelper {
    /**
     * Request code and id for the message notification; reusing one id means each new message
     * replaces the previous notification instead of adding another.
     */
    protected static int notifyID = 0x155;
    /**
     * Id for a notification that is posted and then cancelled at once.
     */
    protected static int foregroundNotifyID = 0x16D;
    /**
     * Time in milliseconds of the last alert that passed the one-second throttle in
     * viberateAndPlayTone; zero until then, so the first alert always passes.
     */
    protected long lastNotifiyTime;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    protected NotificationManager notificationManager = null;
    /**
     * Distinct senders counted for the summary text; being a set, repeated messages from one user
     * count once.
     */
    protected HashSet<String> fromUsers = new HashSet<>();
    /**
     * Total background messages counted for the summary text; nothing in this class resets it or
     * fromUsers.
     */
    protected int notificationNum = 0;
    /**
     * Default notification ringtone, looked up on the first alert and reused afterwards.
     */
    Ringtone ringtone = null;
    private CallReceiver callReceiver;
    private EMConnectionListener connectionListener;
    private EMGroupChangeListener emGroupChangeListener;
    private Context appContext;

    public ChatHelper(Context context) {
        this.appContext = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);
        this.vibrator = (Vibrator) this.appContext.getSystemService(Context.VIBRATOR_SERVICE);

        //来电广播
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        if (callReceiver == null) {
            callReceiver = new CallReceiver();
        }

        //注册通话广播接收者
        context.registerReceiver(callReceiver, callFilter);

        //注册连接监听
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                // Only these two disconnect codes lead to MainActivity; any other error code is
                // ignored here.
                if (error == EMError.USER_REMOVED) {
                    // 显示帐号已经被移除
                    onCurrentAccountRemoved();
                } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    // 显示帐号在其他设备登录
                    onConnectionConflict();
                }
            }

            @Override
            public void onConnected() {
            }
        };

        //注册群聊相关的listener
        emGroupChangeListener = new EMGroupChangeListener() {

            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                //接收到群组加入邀请
                Intent mIntent = new Intent(Constant.ACTION_NEWMESSAGE);
                // Only a refresh broadcast is sent; the invitation itself is neither accepted nor
                // declined in this class.
                appContext.sendBroadcast(mIntent);
            }

            @Override
            public void onInvitationAccpted(String groupId, String inviter,
                                            String reason) {
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee,
                                             String reason) {
            }

            @Override
            public void onUserRemoved(String groupId, String groupName) {
                //被移出群组时删除会话并通知刷新
                EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                // Sent after the conversation is deleted, so receivers reload a list that no
                // longer holds the group.
                Intent mIntent = new Intent(Constant.ACTION_NEWMESSAGE);
                appContext.sendBroadcast(mIntent);
            }

            @Override
            public void onGroupDestroy(String groupId, String groupName) {
                // 群被解散
            }

            @Override
            public void onApplicationReceived(String groupId,
                                              String groupName,
                                              String applyer,
                                              String reason) {
                // 用户申请加入群
            }

            @Override
            public void onApplicationAccept(String groupId,
                                            String groupName,
                                            String accepter) {
            }

            @Override
            public void onApplicationDeclined(String groupId,
                                              String groupName,
                                              String decliner,
                                              String reason) {
                // 加群申请被拒绝
            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId,
                                                        String inviter,
                                                        String inviteMessage) {
            }
        };

        // All three listeners stay registered for the life of the client, since nothing in this
        // class removes them.
        EMClient.getInstance().groupManager().addGroupChangeListener(emGroupChangeListener);
        //注册一个监听连接状态的listener
        EMClient.getInstance().addConnectionListener(connectionListener);

        registerEventListener();
    }

    /**
     * Starts MainActivity with the ACCOUNT_REMOVED extra set; NEW_TASK is needed because
     * appContext is not necessarily an Activity.
     */
    protected void onCurrentAccountRemoved() {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.ACCOUNT_REMOVED, true);
        appContext.startActivity(intent);
    }

    /**
     * Same as onCurrentAccountRemoved but sets ACCOUNT_CONFLICT, so MainActivity can tell a login
     * on another device from a removed account.
     */
    protected void onConnectionConflict() {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.ACCOUNT_CONFLICT, true);
        appContext.startActivity(intent);
    }


    private EMMessageListener messageListener;

    /**
     * Builds the message listener and adds it to the chat manager. It is called once from the
     * constructor; each further call would add another listener and overwrite the stored
     * reference.
     */
    protected void registerEventListener() {
        messageListener = new EMMessageListener() {
            private BroadcastReceiver broadCastReceiver = null;

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    // The shared Constant.isWindowShow flag is read for each message and decides
                    // whether that message also gets a broadcast and a notification.
                    onNewMsg(message, Constant.isWindowShow);
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                }
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> message) {
            }
        };

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Synchronized so the counters and the throttle timestamp are updated by one message at a
     * time. With isShow true only sound and vibration run; with false the broadcast and the
     * notification come first.
     */
    public synchronized void onNewMsg(final EMMessage message, boolean isShow) {
        if (isShow) {
            viberateAndPlayTone(message);
        } else {
            Intent mIntent = new Intent(Constant.ACTION_NEWMESSAGE);
            appContext.sendBroadcast(mIntent);
            sendNotification(message, false, true);
            // Silent messages still get the broadcast and notification but no sound or vibration;
            // viberateAndPlayTone makes the same check itself.
            if (!EMClient.getInstance().chatManager().isSlientMessage(message)) {
                viberateAndPlayTone(message);
            }
        }
    }

    /**
     * Posts a notification whose title is the app label, whose ticker names the sender and the
     * kind of message, and whose body summarises the counters. numIncrease grows the counters only
     * when isForeground is false. Any exception is printed and nothing is posted.
     */
    protected void sendNotification(EMMessage message, boolean isForeground, boolean numIncrease) {
        String username = message.getFrom();
        try {
            // For message types other than text, image and voice, the ticker is just the sender
            // name followed by a space.
            String notifyText = username + " ";
            switch (message.getType()) {
                case TXT:
                    notifyText += "发来一条消息";
                    break;
                case IMAGE:
                    notifyText += "发来一张图片";
                    break;
                case VOICE:
                    notifyText += "发来一段语音";
                    break;
                default:
                    break;
            }

            PackageManager packageManager = appContext.getPackageManager();
            // The app label as shown by the system is the title for every message.
            String appname = (String) packageManager.getApplicationLabel(appContext.getApplicationInfo());
            String contentTitle;
            contentTitle = appname;
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(appContext)
                            .setSmallIcon(appContext.getApplicationInfo().icon)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true);

            Intent msgIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getApplicationInfo().packageName);

            msgIntent = getLaunchIntent(message);

            // With FLAG_UPDATE_CURRENT and the fixed request code, the single pending intent is
            // refreshed with the latest message's extras, so a tap opens the newest message's
            // chat.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyID,
                    msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Example: background messages from A, A, then B give notificationNum 3 and fromUsers
            // {A, B}, so the body reads 您有2位联系人发来的3条消息.
            if (numIncrease && !isForeground) {
                notificationNum++;
                fromUsers.add(message.getFrom());
            }

            int fromUsersNum = fromUsers.size();
            String summaryBody = "您有"
                    + Integer.toString(fromUsersNum)
                    + "位联系人发来的"
                    + Integer.toString(notificationNum)
                    + "条消息";
            int smallIcon = 0;
            if (smallIcon != 0) {
                mBuilder.setSmallIcon(smallIcon);
            }
            mBuilder.setContentTitle(contentTitle);
            mBuilder.setTicker(notifyText);
            mBuilder.setContentText(summaryBody);
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();

            // The foreground notification is removed right after posting rather than left in the
            // status bar; the background one stays under notifyID.
            if (isForeground) {
                notificationManager.notify(foregroundNotifyID, notification);
                notificationManager.cancel(foregroundNotifyID);
            } else {
                notificationManager.notify(notifyID, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取打开聊天窗口的Intent
     *
     * @param message 收到的消息
     * @return 聊天窗口Intent
     */
    public Intent getLaunchIntent(EMMessage message) {
        // Every result opens ChatWindowActivity, and the extras say which conversation. For a
        // one-to-one chat, id is the sender. For any other chat type, id is the recipient, the
        // group id.
        Intent intent = new Intent(appContext, ChatWindowActivity.class);
        EMMessage.ChatType chatType = message.getChatType();
        // The sender id fills both id and name; the group branch sets no name at all.
        if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
            Bundle bundle = new Bundle();
            bundle.putString("id", message.getFrom());
            bundle.putString("name", message.getFrom());
            bundle.putInt("type", Constant.CHATTYPE_CHAT);
            intent.putExtras(bundle);
        } else { // 群聊信息
            // message.getTo()为群聊id
            Bundle bundle = new Bundle();
            bundle.putString("id", message.getTo());
            bundle.putInt("type", Constant.CHATTYPE_GROUP);
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 播放提示声音
     *
     * @param message
     */
    public void viberateAndPlayTone(EMMessage message) {
        // A null message skips the silent check and can still alert.
        if (message != null && EMClient.getInstance().chatManager().isSlientMessage(message)) {
            return;
        }

        // Example: an alert at 5000 ms stores 5000. A message at 5600 is 600 ms later and is
        // skipped; one at 6100 passes. Skipped messages don't move the timestamp, so a burst
        // alerts at most once per second.
        if (System.currentTimeMillis() - lastNotifiyTime < 1000) {
            // received new messages within 1 second, skip play ringtone
            return;
        }

        try {
            // Stored before the ringer-mode check, so messages in the next second are throttled
            // even in silent mode.
            lastNotifiyTime = System.currentTimeMillis();

            // 判断是否处于静音模式
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                // Android reads this as wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms;
                // repeat index -1 plays it once.
                long[] pattern = new long[]{0, 180, 80, 120}; // 停止 开启 停止 开启
                vibrator.vibrate(pattern, -1);

                // Looked up lazily. If no default ringtone is found, the method returns after
                // vibrating, and the lookup runs again on the next alert.
                if (ringtone == null) {
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(appContext, notificationUri);
                    if (ringtone == null) {
                        return;
                    }
                }

                // A tone still playing from an earlier alert is left alone, not restarted.
                if (!ringtone.isPlaying()) {
                    String vendor = Build.MANUFACTURER;

                    ringtone.play();
                    // on samsung devices, stop the ringtone after 3s if it is still playing
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        // A new thread per play does the 3-second wait, so the caller isn't
                        // blocked; any exception in it is swallowed.
                        Thread ctlThread = new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    if (ringtone.isPlaying()) {
                                        ringtone.stop();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        };
                        ctlThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
