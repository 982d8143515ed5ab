/*
 * Handles login and registration on one screen: every button goes to onClick, which requires the
 * mobile first, signs the request with the server time, then branches by button, and each later
 * branch needs more filled fields. Reply turns errors into a toast, and Reply.done shows the
 * server message and tells success, for these calls and for MainMyselfA's.
 */
package com.ralsafen.finance.m151.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.m229.net.ServiceFactory;

import rx.Subscriber;

/**
 * Login with mobile and password; a new account takes a code sent to the mobile (verifyMobile),
 * then registers with it, a password and a nickname. An empty field is refused before any call.
 */
public class UserLoginA extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the first argument of every call here and of the account calls in MainMyselfA.
     */
    static final String APP_TOKEN = "YOUR_APP_TOKEN";
    private FxApiService api;

    /** A call's reply on the main thread; a failed call is told with a toast. */
    abstract static class Reply<T> extends Subscriber<T> {
        /**
         * Nothing happens on completion, so subclasses implement only onNext.
         */
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            MyApplication.setToast("网络异常，请稍后再试");
        }

        /** Shows the reply's message; true when its code is 0. */
        static boolean done(int code, String msg) {
            MyApplication.setToast(msg);
            return code == 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m151user_login_a);
        api = ServiceFactory.getInstance().create(FxApiService.class);
        for (int id : new int[]{R.id.login_submit, R.id.login_get_code, R.id.login_register}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** The field's text, or null after a toast when it is empty. */
    private String field(int id, String hint) {
        String text = ((EditText) findViewById(id)).getText().toString().trim();
        // The text is trimmed first, so a field holding only spaces counts as empty.
        if (text.isEmpty()) {
            MyApplication.setToast(hint);
            return null;
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        // Every button needs the mobile, so it is checked before the branch.
        String mobile = field(R.id.login_mobile, "请输入手机号");
        if (mobile == null) return;
        // Computed once and shared by whichever single call the branch makes.
        String time = SignHelper.getServerTime(this), key = SignHelper.sign(time);
        if (v.getId() == R.id.login_get_code) {
            RxRequests.request(api.verifyMobile(APP_TOKEN, mobile, time, key), new Reply<RestModel.CommonResponse>() {
                @Override
                public void onNext(RestModel.CommonResponse reply) {
                    done(reply.code, reply.msg);
                }
            });
            return;
        }
        // Both login and register need the password, so this one check covers both.
        String password = field(R.id.login_password, "请输入密码");
        if (password == null) return;
        if (v.getId() == R.id.login_submit) {
            RxRequests.request(api.login(APP_TOKEN, mobile, password, time, key), new Reply<RestModel.RestSingleData<RestModel.Login>>() {
                @Override
                public void onNext(RestModel.RestSingleData<RestModel.Login> reply) {
                    if (done(reply.code, reply.msg)) {
                        // The login data is saved before finish, so MainMyselfA shows the new
                        // state when it resumes.
                        LoginPrefs.save(UserLoginA.this, reply.data);
                        finish();
                    }
                }
            });
            return;
        }
        String nickname = field(R.id.login_nickname, "请输入昵称");
        // The code is read only when a nickname is present, so at most one empty-field toast
        // appears; a null code then stands for either missing field.
        String code = nickname == null ? null : field(R.id.login_code, "请输入验证码");
        if (code == null) return;
        RxRequests.request(api.register(APP_TOKEN, mobile, password, nickname, code, time, key), new Reply<RestModel.CommonResponse>() {
            @Override
            public void onNext(RestModel.CommonResponse reply) {
                // Registration does not log in; the user must still submit a login afterwards.
                done(reply.code, reply.msg);
            }
        });
    }
}
