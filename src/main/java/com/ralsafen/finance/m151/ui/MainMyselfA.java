/*
 * Runs the Me screen, which shows the login state, the account actions and the app settings.
 * onCreate routes every id in CLICKS to onClick and each choice row to pick, and ties the switches
 * straight to SettingsPrefs. Choice settings work through four parallel arrays read at the same
 * index, and chosen and choose map that index to the matching SettingsPrefs getter and setter.
 * Each account action signs its request with the server time and SignHelper.sign, sends it through
 * RxRequests with a UserLoginA.Reply, and on success writes the reply into LoginPrefs before
 * calling showUser again. An avatar comes back from the system picker into onActivityResult and is
 * uploaded there as a multipart form.
 */
package com.ralsafen.finance.m151.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m131.image.ImageLoader;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.m152.model.InfoTypeConstants;
import com.ralsafen.finance.m152.ui.AppSuggestA;
import com.ralsafen.finance.m229.net.ServiceFactory;
import com.ralsafen.finance.prefs.util.ContactDialogs;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.ralsafen.finance.share.ShareHelper;
import com.ralsafen.finance.upload.AvatarUploadApi;
import com.ralsafen.finance.upload.AvatarUploadResult;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.io.InputStream;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

import static com.ralsafen.finance.m151.ui.UserLoginA.Reply.done;
import static com.ralsafen.finance.m151.ui.UserLoginA.APP_TOKEN;

/**
 * Me tab: the login state; for a logged-in user nickname and password change, avatar upload (an
 * image from the system picker), token refresh and logout; the settings; contact, feedback and
 * sharing the app.
 */
public class MainMyselfA extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the picker's result to onActivityResult; a result under any other
     * code is ignored there.
     */
    private static final int PICK_AVATAR = 1;
    /**
     * Each id here reaches onClick; my_name has no case in its switch, so a logged-in tap on the
     * name does nothing.
     */
    private static final int[] CLICKS = {R.id.my_avatar, R.id.my_name, R.id.my_nickname_save, R.id.my_password_save,
            R.id.my_token_refresh, R.id.my_logout, R.id.my_call, R.id.my_qq, R.id.my_mail, R.id.my_feedback, R.id.my_share};
    /* The choice-list settings: row, title, labels and the stored values in the same order. */
    private static final int[] CHOICES = {R.id.my_text_size, R.id.my_voice, R.id.my_sounds, R.id.my_widget_refresh};
    /**
     * Besides titling the dialog, each title prefixes its row's text, as in 字体大小：followed by the
     * chosen label.
     */
    private static final String[] TITLES = {"字体大小", "快讯朗读声音", "快讯提示音", "小部件刷新"};
    private static final int[] LABELS = {R.array.m151_text_sizes, R.array.m151_voices, R.array.m151_sounds, R.array.m151_widget_refresh};
    /**
     * Each values array needs as many entries as its labels array, because pick reads the value at
     * the index of the tapped label.
     */
    private static final int[] VALUES = {R.array.m151_text_size_values, R.array.m151_voice_values, R.array.m151_sound_values,
            R.array.m151_widget_refresh_values};
    /**
     * Built once in onCreate and used by the nickname, password, token and logout calls; the
     * avatar upload creates its own service.
     */
    private FxApiService api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m151main_myself_a);
        api = ServiceFactory.getInstance().create(FxApiService.class);
        for (int id : CLICKS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int i = 0; i < CHOICES.length; i++) {
            // Copied to a final local so each anonymous listener keeps the index of its own row.
            final int choice = i;
            findViewById(CHOICES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(choice);
                }
            });
            // Fills in the row's current value at once, before the user opens any dialog.
            showChoice(i);
        }
        // toggle sets the stored state before the listener is attached, so loading the saved value
        // neither writes it back nor resends push tags.
        toggle(R.id.my_notify, SettingsPrefs.getNotifySwitch(this)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean on) {
                SettingsPrefs.setNotifySwitch(MainMyselfA.this, on);
                updatePushTags();
            }
        });
        toggle(R.id.my_dark_mode, SettingsPrefs.getSettingsDarkMode(this)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean on) {
                SettingsPrefs.setSettingsDarkMode(MainMyselfA.this, on);
            }
        });
        toggle(R.id.my_wifi_pic, SettingsPrefs.getSwitchOnlyWifiPic(this)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean on) {
                SettingsPrefs.setSwitchOnlyWifiPic(MainMyselfA.this, on);
            }
        });
        // One switch per info type is built in code; TYPE_LABELS is read at each TYPE_KEYS index,
        // so it needs at least as many entries.
        LinearLayout types = findViewById(R.id.my_notify_types);
        for (int i = 0; i < InfoTypeConstants.TYPE_KEYS.length; i++) {
            // Captured for each item so its listener writes only its own type's flag.
            final String type = InfoTypeConstants.TYPE_KEYS[i];
            Switch item = new Switch(this);
            item.setText(InfoTypeConstants.TYPE_LABELS[i]);
            item.setChecked(SettingsPrefs.getNotifySwitchFor(this, type));
            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean on) {
                    SettingsPrefs.setNotifySwitchFor(MainMyselfA.this, type, on);
                    updatePushTags();
                }
            });
            types.addView(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a login finished in UserLoginA shows as soon as the user
        // comes back.
        showUser();
    }

    /**
     * Sets the switch to the stored state and returns it so the caller can attach its listener in
     * the same statement.
     */
    private CompoundButton toggle(int id, boolean on) {
        CompoundButton button = findViewById(id);
        button.setChecked(on);
        return button;
    }

    /** Re-sends the push tags, one per info type whose notifications are on, none while 推送通知 is off, as the app does at start. */
    private void updatePushTags() {
        // Builds a pipe-separated list: with types a and b enabled it becomes "a|b|", and split
        // turns that into {"a", "b"}, because String.split drops the trailing empty piece.
        String tags = "";
        for (String type : InfoTypeConstants.TYPE_KEYS) {
            // The master switch is checked for each type, so while it is off the string stays
            // empty.
            if (SettingsPrefs.getNotifySwitch(this) && SettingsPrefs.getNotifySwitchFor(this, type)) {
                tags += type + "|";
            }
        }
        PushAgent.getInstance(this).getTagManager().update(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
            }
        }, tags.split("\\|"));
    }

    /**
     * Stored value of a choice as text, so it can be matched against its VALUES array; the integer
     * settings come back as decimal text, and any index above 2 reads the widget refresh value.
     */
    private String chosen(int choice) {
        switch (choice) {
            case 0:
                return String.valueOf(SettingsPrefs.getWebviewTextSize(this));
            case 1:
                return SettingsPrefs.getLiveReadVoice(this);
            case 2:
                return String.valueOf(SettingsPrefs.getLiveNotifySounds(this));
            default:
                return SettingsPrefs.getAppWidgetRefresh(this);
        }
    }

    /**
     * Stores a value taken from VALUES; cases 0 and 2 parse it with Integer.parseInt, so those
     * values arrays must hold integer text or a NumberFormatException is thrown.
     */
    private void choose(int choice, String value) {
        switch (choice) {
            case 0:
                SettingsPrefs.setWebviewTextSize(this, Integer.parseInt(value));
                break;
            case 1:
                SettingsPrefs.setLiveReadVoice(this, value);
                break;
            case 2:
                SettingsPrefs.setLiveNotifySounds(this, Integer.parseInt(value));
                break;
            default:
                SettingsPrefs.setAppWidgetRefresh(this, value);
        }
    }

    /**
     * Index of the stored value in the VALUES array, or -1 when it is not there; that index also
     * picks the label and the checked dialog item.
     */
    private int chosenIndex(int choice) {
        return Arrays.asList(getResources().getStringArray(VALUES[choice])).indexOf(chosen(choice));
    }

    private void showChoice(int choice) {
        // When the stored value matches no entry, at is -1 and the raw value is shown instead of a
        // label; a stored text size of 17 missing from the array shows as 字体大小：17.
        int at = chosenIndex(choice);
        ((TextView) findViewById(CHOICES[choice])).setText(TITLES[choice] + "："
                + (at < 0 ? chosen(choice) : getResources().getStringArray(LABELS[choice])[at]));
    }

    /**
     * A chosenIndex of -1 opens the dialog with nothing checked; a tap stores the value at the
     * tapped index, redraws the row and closes the dialog.
     */
    private void pick(final int choice) {
        new AlertDialog.Builder(this).setTitle(TITLES[choice]).setSingleChoiceItems(LABELS[choice], chosenIndex(choice), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choose(choice, getResources().getStringArray(VALUES[choice])[which]);
                showChoice(choice);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The nickname field is filled even when logged out, while the account section is hidden then;
     * the loader is given the default user image along with the stored avatar.
     */
    private void showUser() {
        boolean in = LoginPrefs.isLoggedIn(this);
        ((TextView) findViewById(R.id.my_name)).setText(in ? LoginPrefs.getNickname(this) : "未登录，点击登录");
        ((EditText) findViewById(R.id.my_nickname)).setText(LoginPrefs.getNickname(this));
        findViewById(R.id.my_account).setVisibility(in ? View.VISIBLE : View.GONE);
        ImageLoader.load(this, LoginPrefs.getAvatar(this), findViewById(R.id.my_avatar), R.drawable.m151user_default_img);
    }

    /**
     * Trimmed text of an EditText; unlike UserLoginA's field, an empty value is passed on as it
     * is.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Logged out, a tap on the avatar or the name opens login instead; no other button is
        // guarded here.
        if (!LoginPrefs.isLoggedIn(this) && (id == R.id.my_avatar || id == R.id.my_name)) {
            Navigator.toActivity(this, UserLoginA.class);
            return;
        }
        // The time and key are computed for every id before the switch, even for buttons that make
        // no request; the key is derived from that time, so both are sent together.
        String time = SignHelper.getServerTime(this), key = SignHelper.sign(time), token = LoginPrefs.getToken(this);
        switch (id) {
            case R.id.my_avatar:
                // The chosen image returns to onActivityResult under PICK_AVATAR.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR);
                break;
            case R.id.my_nickname_save:
                // Final so that, once the server accepts it, the reply handler can store the same
                // nickname that was sent.
                final String nickname = text(R.id.my_nickname);
                RxRequests.request(api.modifyNickname(APP_TOKEN, token, nickname, time, key), new UserLoginA.Reply<RestModel.CommonResponse>() {
                    @Override
                    public void onNext(RestModel.CommonResponse reply) {
                        if (done(reply.code, reply.msg)) {
                            LoginPrefs.setNickname(MainMyselfA.this, nickname);
                            showUser();
                        }
                    }
                });
                break;
            case R.id.my_password_save:
                RxRequests.request(api.modifyPassword(APP_TOKEN, token, text(R.id.my_old_password), text(R.id.my_new_password), time, key),
                        new UserLoginA.Reply<RestModel.CommonResponse>() {
                            @Override
                            public void onNext(RestModel.CommonResponse reply) {
                                // Only the server message is shown; nothing is stored locally.
                                done(reply.code, reply.msg);
                            }
                        });
                break;
            case R.id.my_token_refresh:
                // Sent with the refresh token rather than the access token; on success both tokens
                // are replaced at once.
                RxRequests.request(api.refreshToken(APP_TOKEN, LoginPrefs.getRefreshToken(this), time, key),
                        new UserLoginA.Reply<RestModel.RestSingleData<RestModel.RefreshToken>>() {
                            @Override
                            public void onNext(RestModel.RestSingleData<RestModel.RefreshToken> reply) {
                                if (done(reply.code, reply.msg)) {
                                    LoginPrefs.setToken(MainMyselfA.this, reply.data.token, reply.data.refreshToken);
                                }
                            }
                        });
                break;
            case R.id.my_logout:
                // The session ends here whatever the server answers (an expired token is refused there).
                RxRequests.request(api.logout(APP_TOKEN, token, LoginPrefs.getOpenid(this), "android", time, key),
                        new UserLoginA.Reply<RestModel.CommonResponse>() {
                            @Override
                            public void onNext(RestModel.CommonResponse reply) {
                                MyApplication.setToast(reply.msg);
                                LoginPrefs.clear(MainMyselfA.this);
                                showUser();
                            }
                        });
                break;
            case R.id.my_call:
                ContactDialogs.showCallDialog(this, "确定拨打客服电话", getString(R.string.strategy_support_phone));
                break;
            case R.id.my_qq:
                ContactDialogs.showQqConsultDialog(this, getString(R.string.m151_qq));
                break;
            case R.id.my_mail:
                ContactDialogs.sendEmail(this, getResources().getStringArray(R.array.m151_mail));
                break;
            case R.id.my_feedback:
                Navigator.toActivity(this, AppSuggestA.class);
                break;
            case R.id.my_share:
                // The shared link points to this app's own package in the market, with the app
                // name as its title.
                ShareHelper.share(this, "market://details?id=" + getPackageName(), getString(R.string.app_name));
                break;
        }
    }

    /**
     * Wraps a plain string as a text/plain part for the multipart upload.
     */
    private static RequestBody part(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** The picked image is sent as the new avatar. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled pick or a result without a URI ends here and nothing
        // is sent.
        if (requestCode != PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        byte[] image;
        // The whole image is read into memory before upload; try-with-resources closes the stream,
        // and any read error shows a toast and stops.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            image = Okio.buffer(Okio.source(in)).readByteArray();
        } catch (Exception e) {
            MyApplication.setToast("读取图片失败");
            return;
        }
        // A fresh time and signature are taken here because this runs after the picker returns,
        // not inside onClick.
        String time = SignHelper.getServerTime(this);
        // The form field is named avatar, and the file name is the last path segment of the picked
        // URI.
        MultipartBody.Part avatar = MultipartBody.Part.createFormData("avatar", data.getData().getLastPathSegment(),
                RequestBody.create(MediaType.parse("image/*"), image));
        // Unlike the other calls, every field, the tokens included, goes as its own multipart
        // part; on success the avatar value from the reply is stored and shown.
        RxRequests.request(ServiceFactory.getInstance().create(AvatarUploadApi.class).uploadAvatar(part(APP_TOKEN),
                part(LoginPrefs.getToken(this)), part(time), part(SignHelper.sign(time)), avatar), new UserLoginA.Reply<AvatarUploadResult>() {
            @Override
            public void onNext(AvatarUploadResult reply) {
                if (done(reply.code, reply.msg)) {
                    LoginPrefs.setAvatar(MainMyselfA.this, reply.avatar);
                    showUser();
                }
            }
        });
    }
}
