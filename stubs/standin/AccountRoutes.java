package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Part of the app's server stand-in: accounts (data/accounts.json). The SMS gateway is not
 * rebuilt: a verification code is kept under "sms" and printed. A login hands out a token that
 * logout, nickname, password and avatar changes check, and a refresh token that trades for a new
 * pair. Push tokens are kept under "tokens"; avatars are kept as files under /files/.
 */
public class AccountRoutes extends Routes {

    private static final SecureRandom RANDOM = new SecureRandom();

    public AccountRoutes(Data data) {
        super(data);
    }

    private JsonArray accounts() {
        return data.list("accounts", "accounts");
    }

    public Object verifyMobile(Req r) {
        if (r.get("mobile").isEmpty()) {
            return fail(1, "请输入手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        put(data.list("accounts", "sms"), obj("mobile", r.get("mobile"), "code", code), "mobile");
        System.out.println("stand-in SMS " + r.get("mobile") + ": " + code);
        return fail(0, "验证码已发送");
    }

    public Object register(Req r) {
        String mobile = r.get("mobile");
        if (find(accounts(), "mobile", mobile) != null) {
            return fail(3, "该手机号已注册");
        }
        JsonObject sms = find(data.list("accounts", "sms"), "mobile", mobile);
        if (sms == null || !str(sms, "code").equals(r.get("verify_code"))) {
            return fail(4, "验证码错误");
        }
        if (r.get("password").isEmpty() || r.get("nickname").isEmpty()) {
            return fail(1, "请填写密码和昵称");
        }
        accounts().add(obj("openid", String.valueOf(10000 + accounts().size() + 1), "mobile", mobile,
                "password", r.get("password"), "nickname", r.get("nickname"), "avatar", ""));
        return fail(0, "注册成功");
    }

    public Object login(Req r) {
        JsonObject account = find(accounts(), "mobile", r.get("mobile"));
        if (account == null || !str(account, "password").equals(r.get("password"))) {
            return fail(5, "手机号或密码错误");
        }
        return ok(issue(account));
    }

    public Object refreshToken(Req r) {
        JsonObject account = find(accounts(), "refresh_token", r.get("refresh_token"));
        if (account == null) {
            return fail(2, "请重新登录");
        }
        JsonObject pair = issue(account);
        return ok(obj("token", str(pair, "token"), "refresh_token", str(pair, "refresh_token")));
    }

    /** A new token pair for the account; the reply is its login data. */
    private static JsonObject issue(JsonObject account) {
        account.addProperty("token", UUID.randomUUID().toString());
        account.addProperty("refresh_token", UUID.randomUUID().toString());
        JsonObject login = account.deepCopy();
        login.remove("password");
        return login;
    }

    private JsonObject byToken(Req r) {
        return find(accounts(), "token", r.get("token"));
    }

    public Object logout(Req r) {
        JsonObject account = byToken(r);
        if (account == null) {
            return fail(2, "请重新登录");
        }
        account.remove("token");
        account.remove("refresh_token");
        return fail(0, "已退出");
    }

    public Object modifyNickname(Req r) {
        JsonObject account = byToken(r);
        if (account == null) {
            return fail(2, "请重新登录");
        }
        if (r.get("nickname").isEmpty()) {
            return fail(1, "请输入昵称");
        }
        account.addProperty("nickname", r.get("nickname"));
        return fail(0, "修改成功");
    }

    public Object modifyPassword(Req r) {
        JsonObject account = byToken(r);
        if (account == null) {
            return fail(2, "请重新登录");
        }
        if (!str(account, "password").equals(r.get("oldpwd"))) {
            return fail(5, "原密码错误");
        }
        if (r.get("newpwd").isEmpty()) {
            return fail(1, "请输入新密码");
        }
        account.addProperty("password", r.get("newpwd"));
        return fail(0, "修改成功");
    }

    /** The file part is kept; the account's avatar then names it. */
    public Object uploadAvatar(Req r) {
        JsonObject account = byToken(r);
        if (account == null) {
            return fail(2, "请重新登录");
        }
        if (r.files.isEmpty()) {
            return fail(1, "请选择头像");
        }
        Req.Upload file = r.files.values().iterator().next();
        String name = "avatar_" + str(account, "openid") + "_" + now() + file.filename.substring(Math.max(0, file.filename.lastIndexOf('.')));
        data.putFile(name, file.bytes);
        account.addProperty("avatar", "{host}/files/" + name);
        JsonObject reply = fail(0, "上传成功");
        reply.addProperty("avatar", "{host}/files/" + name);
        return reply;
    }

    public Object uploadDeviceToken(Req r) {
        if (r.get("device_token").isEmpty()) {
            return fail(1, "参数错误");
        }
        put(data.list("accounts", "tokens"), obj("device_token", r.get("device_token"),
                "openid", r.get("openid"), "platform", r.get("platform")), "device_token");
        return fail(0, "成功");
    }

    public Object pushApnsToken(Req r) {
        if (r.get("apnstoken").isEmpty()) {
            return fail(1, "参数错误");
        }
        put(data.list("accounts", "tokens"), obj("device_token", r.get("apnstoken"), "platform", r.get("platform")), "device_token");
        JsonObject reply = fail(0, "成功");
        reply.addProperty("timestamp", now());
        return reply;
    }
}
