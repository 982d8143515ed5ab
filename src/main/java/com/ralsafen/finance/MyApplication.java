/*
 * Sets up process-wide state when the app starts: it exposes the application object and its
 * context through static fields, opens the UerDB SQLite database behind a DAO session, and
 * configures the Umeng push agent. onCreate fixes the order. The static context is assigned first,
 * because setToast, getTextSize and the push callbacks all read it. Then the database is opened, a
 * preference flag is reset and the shared toast is created, and push is set up last. Once
 * registration succeeds, push tags are rebuilt from the per-type notification switches in
 * SettingsPrefs, and messages with builder_id 1 get a notification built here instead of the SDK
 * default.
 */
package com.ralsafen.finance;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsafen.finance.m000.push.PushClickHandler;
import com.ralsafen.finance.m000.util.Logger;
import com.ralsafen.finance.m152.model.InfoTypeConstants;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.ralsafen.finance.m225.Tools.DatabaseHelper;
import com.ralsafen.finance.m225.gen.DaoMaster;
import com.ralsafen.finance.m225.gen.DaoSession;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

public class MyApplication extends Application {
    /**
     * Shared logger singleton, fetched once when the class loads.
     */
    public static final Logger htlog = Logger.getInstance();
    /**
     * Set to the running application in onCreate, so getInstances returns null before that point.
     */
    public static MyApplication instances = null;
    public static boolean isMianRunning = false; //主程序是否运行
    /**
     * Set to true only by the handler below when it receives an appBackgroundWhat message; nothing
     * in this class sets it back to false.
     */
    public static boolean appIsBackround = false;    // 应用程序是否退至后台
    /**
     * Application context assigned in onCreate; until then setToast returns without showing
     * anything.
     */
    public static Context context = null;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * One toast reused for every message, so a new message replaces the text on screen instead of
     * queueing another toast.
     */
    public static Toast toast;
    /**
     * Bound to the looper of the thread that constructs the application, which is the main thread;
     * its only effect is to mark the app as in the background.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case appBackgroundWhat:
                    appIsBackround = true;
                    break;
                default:
                    break;
            }
        }
    };
    private final int appBackgroundWhat = 0x111;
    private final int backgroundDelay = 1200;
    // 数据库
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public MyApplication() {
    }

    /**
     * Creates the toast on first use and otherwise only replaces its text, then shows it; when
     * both toast and context are still null (before onCreate), the call does nothing.
     */
    public static void setToast(String str) {
        if (toast == null) {
            if (context == null) {
                return;
            }

            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }

    public static float getTextSize() {
        // Reads through the static application context, so it depends on onCreate having already
        // run.
        return SettingsPrefs.getTextSize(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.instances = this;
        // On Android N and later this installs a VM policy with no checks enabled, replacing the
        // default policy for this process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Cleared on every process start.
        isMianRunning = false;
        context = getApplicationContext();
        initDatabase();

        // Resets tts_server_start in the tts_server_config preferences on each launch, so a value
        // saved by an earlier process does not carry over; apply writes in the background.
        SharedPreferences preferences = context.getSharedPreferences("tts_server_config", MODE_PRIVATE);
        preferences.edit().putBoolean("tts_server_start", false).apply();
        // Created with empty text so later setToast calls take the branch that only sets the text.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        initUmengPush();

    }

    public static MyApplication getInstances() {
        return instances;
    }

    /**
     * Opens UerDB through DatabaseHelper and wraps the writable handle in a DaoMaster; the session
     * it creates is the one getDaoSession hands out.
     */
    private void initDatabase() {
        // 创建数据库 UerDB
        dbHelper = new DatabaseHelper(this, "UerDB", null);
        database = dbHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

    }

    /**
     * Returns null if called before onCreate has run initDatabase.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate and before any class from a secondary
        // dex file is loaded.
        MultiDex.install(this);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    /**
     * 初始化umeng
     */
    public void initUmengPush() {
        //-------------------开启push推送逻辑----------------------------------
        PushAgent mPushAgent = PushAgent.getInstance(MyApplication.this);
        // 关闭调试模式
        mPushAgent.setDebugMode(false);
        // 设置免打扰模式
        mPushAgent.setNoDisturbMode(0, 0, 0, 0);
        mPushAgent.setDisplayNotificationNumber(0);
        // 注册推送，成功后按各资讯类型的开关更新标签

        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // Collects the type ids whose notifications are on; a type counts only when both
                // the global switch and its own switch are enabled.
                String tags = "";
                for (int i = 0; i < InfoTypeConstants.TYPE_KEYS.length; i++) {
                    String typeId = InfoTypeConstants.TYPE_KEYS[i];
                    boolean notifySwitchFor = SettingsPrefs.getNotifySwitch(context) && SettingsPrefs.getNotifySwitchFor(context, typeId);
                    if (notifySwitchFor) {
                        tags += typeId + "|";
                    }
                }
                PushAgent instance = PushAgent.getInstance(context);
                // Example: with keys A and B both enabled, tags is "A|B|", and splitting on the
                // escaped pipe gives [A, B] because String.split drops trailing empty strings;
                // with none enabled, tags stays "" and the split yields one empty string.
                instance.getTagManager().update(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, ITagManager.Result result) {
                    }
                }, tags.split("\\|")

                );
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        // 关闭调试模式
        mPushAgent.setDebugMode(false);

        // 设置免打扰模式
        mPushAgent.setNoDisturbMode(0, 0, 0, 0);

        mPushAgent.setDisplayNotificationNumber(0);
        // 设置通知声音
        mPushAgent.setNotificationPlaySound(0);

        // 自定义消息与通知样式的处理
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            // Reports a custom message to UTrack as clicked and shows its custom payload in the
            // shared toast; the work is posted to a Handler made on the calling thread, so it runs
            // on that thread's looper after this callback returns.
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        UTrack.getInstance(getApplicationContext()).trackMsgClick(uMessage);
                        MyApplication.setToast(uMessage.custom);
                    }
                });
            }

            // Only builder_id 1 gets a notification built here, and every other id falls back to
            // the SDK default. Both branches substitute the white notify icon when getSmallIconId
            // returns zero or less, and "资讯" for an empty title or text, while the expanded big
            // text still shows the raw message text.
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                Notification notification;
                // Before Android O there are no channels, so NotificationCompat is used and
                // PRIORITY_MAX sets its prominence.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    switch (uMessage.builder_id) {
                        case 1:
                            int smallIconId = getSmallIconId(context, uMessage);
                            String contentTitle = uMessage.title;  //Umeng title
                            String contentText = uMessage.text;   //Umeng text

                            if (smallIconId <= 0) {
                                smallIconId = R.drawable.m000ht_notify_white;
                            }
                            if (TextUtils.isEmpty(contentTitle)) {
                                contentTitle = "资讯"; // 设置默认通知标题,防止唯空
                            }
                            if (TextUtils.isEmpty(contentText)) {
                                contentText = "资讯";// 设置默认通知标题内容,防止为空
                            }

                            // setAutoCancel removes the notification when it is tapped;
                            // setContentInfo and the big-text style use uMessage.text unmodified.
                            notification = new NotificationCompat.Builder(context.getApplicationContext())
                                    .setSmallIcon(smallIconId)
                                    .setContentTitle(contentTitle)
                                    .setContentText(contentText)
                                    .setAutoCancel(true) //手触之间删除
                                    .setTicker(uMessage.ticker)
                                    .setContentInfo(uMessage.text)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(uMessage.text)).setLargeIcon(getLargeIcon(context, uMessage)).build();
                            break;
                        default:
                            notification = super.getNotification(context, uMessage);
                            break;
                    }
                    return notification;
                } else {
                    // On O and later a notification must belong to a channel, so the builder gets
                    // a channel id and that channel is created before the notification is
                    // returned.
                    switch (uMessage.builder_id) {
                        case 1:
                            // 678 + "" gives the string "678", used both as the channel id and
                            // inside the channel name.
                            String notificationId = 678 + "";
                            int smallIconId = getSmallIconId(context, uMessage);
                            String contentTitle = uMessage.title;  //Umeng title
                            String contentText = uMessage.text;
                            if (smallIconId <= 0) {
                                smallIconId = R.drawable.m000ht_notify_white;
                            }
                            if (TextUtils.isEmpty(contentTitle)) {
                                contentTitle = "资讯"; // 设置默认通知标题,防止唯空
                            }
                            if (TextUtils.isEmpty(contentText)) {
                                contentText = "资讯";// 设置默认通知标题内容,防止为空
                            }
                            // Marked ongoing, so it cannot be swiped away, but auto-cancel still
                            // removes it when it is tapped.
                            Notification.Builder myNotificationBuilder = new Notification.Builder(context.getApplicationContext(), notificationId)
                                    .setSmallIcon(smallIconId)
                                    .setContentTitle(contentTitle)
                                    .setContentText(contentText)
                                    .setAutoCancel(true) //手触之间删除
                                    .setTicker(uMessage.ticker)
                                    .setSubText(contentText)
                                    .setNumber(1)
                                    .setStyle(new Notification.BigTextStyle().bigText(uMessage.text))
                                    .setOngoing(true) //不能删除
                                    .setLargeIcon(getLargeIcon(context, uMessage));

                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            // Creating a channel whose id already exists does not reset the user's
                            // settings for it, so recreating it for each message keeps the first
                            // importance.
                            NotificationChannel mChannel = new NotificationChannel(notificationId, "fx678" + notificationId, importance);

                            // Configure the notification channel.
                            mChannel.enableLights(true);
                            mChannel.setLightColor(context.getResources().getColor(R.color.primary2));
                            mChannel.setShowBadge(true);
                            NotificationManager mNotificationManager =
                                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.createNotificationChannel(mChannel);

                            // Returns here, so this case never reaches the shared return below.
                            return myNotificationBuilder.build();
                        default:
                            notification = super.getNotification(context, uMessage);
                            break;
                    }
                    return notification;
                }
            }
        });

        // 点击通知的回调处理方法
        mPushAgent.setNotificationClickHandler(new PushClickHandler());
    }

}
