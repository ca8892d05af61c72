/*
 * Registers account routes whose handlers read params from the Call, change the shared users and
 * sms lists in place, and refuse by throwing ApiError. Passwords are compared as the MD5 of the
 * given text. Each code check consumes the newest matching sms entry, so a code works once, and
 * sending a new one makes older ones useless.
 */
package stubs.backend;

import com.dalmenix.sunsun.utils.Sha1Md5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * The backend stand-in's calls of the account area: sign-in (password, SMS code, WeChat), register,
 * password reset, phone and WeChat binding, profile updates and the SMS codes they check.
 * Store: "users" [{id, username, mobile, password (MD5 hex, answered as the user's psw), nickname,
 * email, head (a path under IMAGE_URL), wxopenid}], "sms" [{mobile, code_type, code}]: a sent code is kept
 * there (as the phone would receive it) and is not in the send call's answer.
 * The WeChat stand-in's sign-in code is "wxcode_" + the WeChat account's openid.
 */
class AccountApi
{
    private static final Random RANDOM = new Random();

    static void register(Backend b)
    {
        b.route("BY_Message_send_sms", call -> {
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", call.require("mobile"));
            sms.addProperty("code_type", call.require("code_type"));
            // Six digits, zero-padded: a draw of 4217 is stored as 004217.
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            call.store.list("sms").add(sms);
            return "发送成功";
        });
        b.route("BY_User_login", call -> {
            JsonObject user = byMobile(call.store, call.require("username"));
            if (user == null || !user.get("password").getAsString().equals(Sha1Md5Util.MD5(call.require("password"))))
                throw new ApiError(1001, "用户名或密码错误");
            return profile(user, b);
        });
        b.route("BY_User_loginByCode", call -> {
            JsonObject user = registered(call.store, call.require("mobile"));
            checkCode(call, "5");
            return profile(user, b);
        });
        b.route("BY_User_register", call -> {
            String mobile = call.require("username");
            String password = call.require("password");
            if (byMobile(call.store, mobile) != null)
                throw new ApiError(1002, "该手机号已注册");
            checkCode(call, call.require("code_type"));
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(call.store.nextId("users")));
            user.addProperty("username", mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("password", Sha1Md5Util.MD5(password));
            user.addProperty("nickname", mobile);
            user.addProperty("email", "");
            user.addProperty("head", "");
            user.addProperty("wxopenid", "");
            user.addProperty("invite_id", call.param("invite_id"));
            call.store.list("users").add(user);
            return user.get("id").getAsString();
        });
        b.route("BY_User_findPswByMobile", call -> {
            JsonObject user = registered(call.store, call.require("mobile"));
            String password = call.require("psw");
            checkCode(call, "2");
            user.addProperty("password", Sha1Md5Util.MD5(password));
            return "密码修改成功";
        });
        b.route("BY_User_update", call -> {
            JsonObject user = byId(call.store, call.uid());
            for (String field : new String[]{"nickname", "email"})
                if (call.param(field) != null)
                    user.addProperty(field, call.param(field));
            return "修改成功";
        });
        b.route("BY_User_changePhone", call -> {
            JsonObject user = byId(call.store, call.uid());
            String mobile = call.require("mobile");
            if (!user.get("password").getAsString().equals(Sha1Md5Util.MD5(call.require("password"))))
                throw new ApiError(1004, "密码错误");
            checkCode(call, "4");
            taken(call.store, mobile, user);
            user.addProperty("mobile", mobile);
            return "更换成功";
        });
        // binds a phone and a password to an account made by a WeChat sign-in; answers the new psw
        b.route("BY_User_bind", call -> {
            JsonObject user = byId(call.store, call.uid());
            String mobile = call.require("mobile");
            String password = call.require("password");
            checkCode(call, "3");
            taken(call.store, mobile, user);
            user.addProperty("mobile", mobile);
            user.addProperty("username", mobile);
            user.addProperty("password", Sha1Md5Util.MD5(password));
            return user.get("password").getAsString();
        });
        // WeChat sign-in: the account of the WeChat user, made on the first sign-in (without a phone)
        b.route("BY_User_wxLogin", call -> {
            String openid = openid(call);
            JsonObject user = call.store.find(call.store.list("users"), "wxopenid", openid);
            if (user == null)
            {
                user = new JsonObject();
                user.addProperty("id", String.valueOf(call.store.nextId("users")));
                user.addProperty("username", "");
                user.addProperty("mobile", "");
                user.addProperty("password", Sha1Md5Util.MD5(openid));
                user.addProperty("nickname", "微信用户");
                user.addProperty("email", "");
                user.addProperty("head", "");
                user.addProperty("wxopenid", openid);
                call.store.list("users").add(user);
            }
            return profile(user, b);
        });
        // binds the WeChat user to the signed-in account; answers the openid
        b.route("BY_User_wxBind", call -> {
            JsonObject user = byId(call.store, call.uid());
            String openid = openid(call);
            JsonObject other = call.store.find(call.store.list("users"), "wxopenid", openid);
            if (other != null && other != user)
                throw new ApiError(1006, "该微信已绑定其他账号");
            user.addProperty("wxopenid", openid);
            return openid;
        });
    }

    private static String openid(Call call) throws ApiError
    {
        String code = call.require("code");
        if (!code.startsWith("wxcode_"))
            throw new ApiError(1007, "微信授权无效");
        return code.substring("wxcode_".length());
    }

    /** The profile as the app reads it (PersonDataBean): the head as a full address. */
    private static JsonObject profile(JsonObject user, Backend b)
    {
        JsonObject p = user.deepCopy();
        p.addProperty("uid", user.get("id").getAsString());
        p.addProperty("head", b.image(user.get("head").getAsString()));
        return p;
    }

    private static JsonObject byMobile(Store store, String mobile)
    {
        for (JsonElement e : store.list("users"))
        {
            JsonObject u = e.getAsJsonObject();
            if (mobile.equals(u.get("mobile").getAsString()) || mobile.equals(u.get("username").getAsString()))
                return u;
        }
        return null;
    }

    private static JsonObject registered(Store store, String mobile) throws ApiError
    {
        JsonObject user = byMobile(store, mobile);
        if (user == null)
            throw new ApiError(1003, "该手机号未注册");
        return user;
    }

    private static JsonObject byId(Store store, String uid) throws ApiError
    {
        JsonObject user = uid == null ? null : store.find(store.list("users"), "id", uid);
        if (user == null)
            throw new ApiError(1005, "用户不存在");
        return user;
    }

    private static void taken(Store store, String mobile, JsonObject user) throws ApiError
    {
        JsonObject other = byMobile(store, mobile);
        if (other != null && other != user)
            throw new ApiError(1002, "该手机号已注册");
    }

    /** The code last sent to the call's mobile for this use must be the call's code; it is used up. */
    private static void checkCode(Call call, String codeType) throws ApiError
    {
        // Register passes the phone as username rather than mobile, so the check falls back to
        // that field.
        String mobile = call.require(call.param("mobile") != null ? "mobile" : "username");
        String code = call.require("code");
        JsonArray sms = call.store.list("sms");
        // Only the newest entry for this phone and use is compared. A mismatch there breaks out,
        // even if an older entry would match.
        for (int i = sms.size() - 1; i >= 0; i--)
        {
            JsonObject s = sms.get(i).getAsJsonObject();
            if (s.get("mobile").getAsString().equals(mobile) && s.get("code_type").getAsString().equals(codeType))
            {
                if (!s.get("code").getAsString().equals(code.trim()))
                    break;
                sms.remove(i);
                return;
            }
        }
        throw new ApiError(1008, "验证码错误");
    }
}
