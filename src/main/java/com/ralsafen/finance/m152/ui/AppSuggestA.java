/*
 * Collects user feedback and posts it in send, which refuses empty text and bundles the app
 * version, device model, Android release and the come4 extra into one JSON string. That string
 * goes with the text, the contact and a signed time to sendFeedback. The screen closes only when
 * the reply's code is 0; a network error shows a toast and keeps what was typed.
 */
package com.ralsafen.finance.m152.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m000.version.ApkInstaller;
import com.ralsafen.finance.m229.net.ServiceFactory;

import rx.Subscriber;

/**
 * Feedback: sends the text and a contact, with the app version, the device and where the user
 * came from (extra come4), to the server; an empty text is refused.
 */
public class AppSuggestA extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m152app_suggest_a);
        findViewById(R.id.suggest_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String content = ((EditText) findViewById(R.id.suggest_content)).getText().toString().trim();
        if (content.isEmpty()) {
            MyApplication.setToast("请输入反馈内容");
            return;
        }
        // A missing come4 extra is null, which Gson's addProperty writes as a JSON null.
        JsonObject info = new JsonObject();
        info.addProperty("version", ApkInstaller.getVersionName(this));
        info.addProperty("model", Build.MODEL);
        info.addProperty("os", Build.VERSION.RELEASE);
        info.addProperty("come4", getIntent().getStringExtra("come4"));
        // The contact is optional and is sent even when empty.
        String contact = ((EditText) findViewById(R.id.suggest_contact)).getText().toString().trim();
        String time = SignHelper.getServerTime(this);
        RxRequests.request(ServiceFactory.getInstance().create(FxApiService.class).sendFeedback("YOUR_APP_TOKEN", "android",
                info.toString(), content, contact, time, SignHelper.sign(time)), new Subscriber<RestModel.CommonResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MyApplication.setToast("提交失败，请稍后再试");
            }

            @Override
            public void onNext(RestModel.CommonResponse reply) {
                MyApplication.setToast(reply.msg);
                // Any other code leaves the screen open, with the text kept so it can be edited
                // and sent again.
                if (reply.code == 0) finish();
            }
        });
    }
}
