package com.ralsafen.finance.prefs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void callDialogOpensTheDialer() {
        ContactDialogs.showCallDialog(activity, "确定拨打客服电话", "400-000-0000");
        Intent dial = confirm();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void qqDialogOpensTheChat() {
        ContactDialogs.showQqConsultDialog(activity, "800012345");
        Intent chat = confirm();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", chat.getDataString());
    }

    @Test
    public void mailGoesToAChooserWithCopyAndSubject() {
        ContactDialogs.sendEmail(activity, "mailto:service@mail.example", "copy@mail.example", "意见反馈");
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@mail.example", mail.getDataString());
        assertArrayEquals(new String[]{"copy@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
