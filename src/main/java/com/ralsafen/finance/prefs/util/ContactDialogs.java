/*
 * Static helpers that open contact channels from a Context: a confirm dialog before handing a
 * phone number to the dialer, a confirm dialog before opening a chat link through an installed
 * client, and an email chooser with a preset subject and body. Each helper catches the exception
 * thrown when no app can handle its Intent and reports it to the user, by toast for the two
 * dialogs and by an alert for email.
 */
package com.ralsafen.finance.prefs.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralsafen.finance.MyApplication;
import com.tencent.tauth.Tencent;

public class ContactDialogs {

    /**
     * Builds the message from name and phone and shows it; nothing is dialed until the positive
     * button is pressed.
     */
    public static void showCallDialog(final Context context, String name, final String phone) {
        new AlertDialog.Builder(context).setMessage("\n      " + name + "\n      \n      " + phone + " 吗？\n")
                .setCancelable(false)
                .setPositiveButton("好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills the dialer with the number, so the user still
                        // confirms the call there and no call permission is needed.
                        Intent call = new Intent(Intent.ACTION_DIAL);
                        call.setData(Uri.parse("tel:" + phone));
                        // startActivity throws when no activity handles the intent, for example on
                        // a device without a dialer; that case becomes a toast.
                        try {
                            context.startActivity(call);
                        } catch (Exception e) {
                            MyApplication.setToast("(｡•ˇ‸ˇ•｡) 您的设备貌似不能打电话...");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    public static void showQqConsultDialog(final Context context, final String qq) {
        // The SDK instance is created when the dialog is built and only checked for null on click;
        // the chat itself opens through a URI with qq appended as the uin parameter.
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        new AlertDialog.Builder(context).setMessage("\n      有问题需要咨询客服？\n      ").setCancelable(false)
                .setPositiveButton("咨询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (mTencent != null) {
                                String qq_str = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qq_str));
                                context.startActivity(intent);
                            } else {
                                MyApplication.setToast("客户端未安装QQ");
                            }
                        } catch (Exception e) {
                            MyApplication.setToast("客户端未安装QQ");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * props must hold at least three entries in order: the ACTION_SENDTO URI, one address and the
     * subject; fewer entries make props[n] throw, which lands in the catch and shows the
     * no-account alert.
     */
    public static void sendEmail(Context context, String... props) {
        try {
            Uri uri = Uri.parse(props[0]);
            String[] emailReciver = {props[1]};
            String emailSubject = props[2];
            String emailBody = "意见正文：";
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra(Intent.EXTRA_CC, emailReciver);// 抄送
            it.putExtra(Intent.EXTRA_SUBJECT, emailSubject);// 主题
            it.putExtra(Intent.EXTRA_TEXT, emailBody);// 正文
            context.startActivity(Intent.createChooser(it, "请选择邮件类应用"));
        } catch (Exception e) {
            new AlertDialog.Builder(context).setTitle("提示").setMessage("无邮件账户，请设置邮件账户来发送电子邮件")
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            e.printStackTrace();
        }
    }
}
