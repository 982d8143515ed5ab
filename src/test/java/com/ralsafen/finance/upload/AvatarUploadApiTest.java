package com.ralsafen.finance.upload;

import android.app.Application;

import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.m229.net.ServiceFactory;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.ralsafen.finance.testutil.StandInRule.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarUploadApiTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Test
    public void uploadedAvatarIsStoredAndReadBackWithTheAccount() throws Exception {
        FxApiService api = ServiceFactory.getInstance().create(FxApiService.class);
        AvatarUploadApi upload = ServiceFactory.getInstance().create(AvatarUploadApi.class);
        RestModel.Login login = call(api.login("s", "13800000001", "123456", "t", "k")).data;
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 1, 2};
        MultipartBody.Part file = MultipartBody.Part.createFormData("avatar", "me.png",
                RequestBody.create(MediaType.parse("image/png"), png));

        assertNotEquals(0, call(upload.uploadAvatar(text("s"), text("bad-token"), text("t"), text("k"), file)).code);
        AvatarUploadResult result = call(upload.uploadAvatar(text("s"), text(login.token), text("t"), text("k"), file));
        assertEquals(0, result.code);

        String avatar = call(api.login("s", "13800000001", "123456", "t", "k")).data.avatar;
        assertEquals(result.avatar, avatar);
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        assertArrayEquals(png, stored);
    }
}
