/*
 * Stands in for the app's backend: sign-in and account. Login (several companies, forced password
 * change, wrong password), member info, forgotten password by code, change password, change the
 * bound phone or mail address, and the QR web login (issued -> scanned -> confirmed | cancelled).
 * Passwords are kept in the member rows as "_password"; "_must_change_password" forces the change.
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AuthApi {
    private AuthApi() {
    }

    static void install(Routes r, Store s) {
        r.open("auth_center/v3/login", "auth_center/v3/forget_password", "auth_center/v3/check_code",
                "auth_center/v3/reset_password", "ucenter/v3/third_member_change_password");
        r.add("auth_center/v3/login", c -> login(c, s));
        r.add("user_center/v3/member_info", c -> memberInfo(c, s));
        r.add("auth_center/v3/forget_password", c -> {
            if (members(s, need(c, "account")).isEmpty()) throw new ApiError(Codes.NOT_FOUND, "账号不存在");
            return sendCode(s, c.param("account"));
        });
        r.add("auth_center/v3/check_code", c -> {
            if (!s.checkCode(need(c, "account"), c.param("code"), false))
                throw new ApiError(Codes.WRONG_CODE, "验证码错误或已过期");
            return new JsonObject();
        });
        r.add("auth_center/v3/reset_password", c -> resetPassword(c, s));
        r.add("ucenter/v3/third_member_change_password", c -> changeThirdMemberPassword(c, s));
        r.add("user_center/v3/check_password", c -> {
            if (!need(c, "password").equals(Store.str(c.member(), "_password")))
                throw new ApiError(Codes.WRONG_PASSWORD, "密码错误");
            return new JsonObject();
        });
        r.add("user_center/v3/send_code", c -> {
            String target = need(c, "send");
            boolean phone = "0".equals(c.param("type"));
            if (phone ? !target.matches("1\\d{10}") : !target.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new ApiError(Codes.BAD_REQUEST, phone ? "手机号格式不正确" : "邮箱格式不正确");
            for (JsonObject m : members(s, target))
                if (!Store.str(m, "member_id").equals(c.memberId()))
                    throw new ApiError(Codes.ACCOUNT_TAKEN, phone ? "该手机号已被使用" : "该邮箱已被使用");
            return sendCode(s, target);
        });
        r.add("user_center/v3/change_account", c -> {
            String target = need(c, "send");
            if (!s.checkCode(target, c.param("code"), true)) throw new ApiError(Codes.WRONG_CODE, "验证码错误或已过期");
            JsonObject me = c.member();
            me.addProperty("0".equals(c.param("type")) ? "mobile" : "email", target);
            me.addProperty("last_update_time", String.valueOf(Store.now()));
            return new JsonObject();
        });
        r.add("auth_center/v3/qrcode_scan", c -> {
            Store.Qr qr = s.qr(need(c, "code"));
            if (qr == null || (qr.memberId != null && !qr.memberId.equals(c.memberId())))
                throw new ApiError(Codes.QR_INVALID, "二维码已失效，请刷新网页后重新扫码");
            qr.state = "scanned";
            qr.memberId = c.memberId();
            return new JsonObject();
        });
        r.add("auth_center/v3/qrcode_auth_do", c -> {
            Store.Qr qr = scannedByCaller(c, s);
            qr.state = "confirmed";
            qr.token = s.startSession(c.memberId(), "web");
            return new JsonObject();
        });
        r.add("auth_center/v3/qrcode_cancel", c -> {
            scannedByCaller(c, s).state = "cancelled";
            return new JsonObject();
        });
    }

    private static Store.Qr scannedByCaller(Call c, Store s) throws ApiError {
        Store.Qr qr = s.qr(need(c, "code"));
        if (qr == null || !"scanned".equals(qr.state) || !c.memberId().equals(qr.memberId))
            throw new ApiError(Codes.QR_NOT_SCANNED, "二维码已失效，请重新扫码");
        return qr;
    }

    static String need(Call c, String name) throws ApiError {
        String v = c.param(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "缺少参数 " + name);
        return v.trim();
    }

    /** Active members whose account, mobile or mail address is this. */
    static List<JsonObject> members(Store s, String account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.rows("member"))
            if ("1".equals(Store.str(m, "status")) && (account.equals(Store.str(m, "account"))
                    || account.equals(Store.str(m, "mobile")) || account.equalsIgnoreCase(String.valueOf(Store.str(m, "email")))))
                out.add(m);
        return out;
    }

    private static JsonElement sendCode(Store s, String target) throws ApiError {
        if (!s.sendCode(target)) throw new ApiError(Codes.CODE_ALREADY_SENT, "验证码已发送，请稍后再试");
        return new JsonObject();
    }

    /** The company as the login replies name it (CompanyEntity). */
    static JsonObject company(Store s, JsonObject member) {
        JsonObject company = s.row("company", Store.str(member, "company_id"));
        JsonObject out = new JsonObject();
        out.addProperty("company_id", Store.str(member, "company_id"));
        out.addProperty("company_name", Store.str(company, "company_name"));
        out.addProperty("company_short", Store.str(company, "company_short"));
        out.addProperty("logo", Store.str(company, "logo"));
        return out;
    }

    private static JsonElement login(Call c, Store s) throws ApiError {
        String account = need(c, "account"), password = need(c, "password"), companyId = c.param("company_id");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject m : members(s, account))
            if (password.equals(Store.str(m, "_password")) || password.equals(Store.str(m, "_remember")))
                matched.add(m);
        if (matched.isEmpty()) throw new ApiError(Codes.WRONG_PASSWORD, "账号或密码错误");
        if (companyId != null && !companyId.isEmpty()) {
            matched.removeIf(m -> !companyId.equals(Store.str(m, "company_id")));
            if (matched.isEmpty()) throw new ApiError(Codes.WRONG_PASSWORD, "您不是该公司的成员");
        } else if (matched.size() > 1) {
            JsonArray companies = new JsonArray();
            for (JsonObject m : matched) companies.add(company(s, m));
            throw new ApiError(Codes.CHOOSE_COMPANY, "请选择要登录的公司", companies);
        }
        JsonObject member = matched.get(0);
        if (member.has("_must_change_password") && member.get("_must_change_password").getAsBoolean())
            throw new ApiError(Codes.MUST_CHANGE_PASSWORD, "首次登录请修改密码", company(s, member));
        String memberId = Store.str(member, "member_id");
        member.addProperty("last_login_time", String.valueOf(Store.now()));
        JsonObject data = new JsonObject();
        data.addProperty("token", s.startSession(memberId, "app"));
        data.addProperty("member_id", memberId);
        data.addProperty("company_id", Store.str(member, "company_id"));
        String memoryPass = "";
        if ("1".equals(c.param("memory"))) {
            // a key that logs in in place of the password until the password changes; the app keeps
            // what comes before "|<account>"
            if (!member.has("_remember")) member.addProperty("_remember", s.hex(16));
            memoryPass = Store.str(member, "_remember") + "|" + account;
        }
        data.addProperty("memory_pass", memoryPass);
        return data;
    }

    private static JsonElement memberInfo(Call c, Store s) throws ApiError {
        String id = c.param("member_id");
        if (id == null || id.isEmpty()) return DirectoryApi.memberView(s, c.member());
        JsonObject m = s.row("member", id);
        if (m == null || !String.valueOf(c.companyId()).equals(Store.str(m, "company_id")))
            throw new ApiError(Codes.NOT_FOUND, "成员不存在");
        return DirectoryApi.memberView(s, m);
    }

    private static void setPassword(JsonObject member, String password) {
        member.addProperty("_password", password);
        member.remove("_remember");
        member.remove("_must_change_password");
    }

    private static String newPassword(Call c, String name) throws ApiError {
        String password = need(c, name);
        if (!password.equals(c.param("password_confirmation"))) throw new ApiError(Codes.BAD_REQUEST, "两次输入的密码不一致");
        return password;
    }

    private static JsonElement resetPassword(Call c, Store s) throws ApiError {
        String account = need(c, "account"), companyId = c.param("company_id");
        String password = newPassword(c, "password");
        List<JsonObject> members = members(s, account);
        if (companyId != null && !companyId.isEmpty()) members.removeIf(m -> !companyId.equals(Store.str(m, "company_id")));
        if (members.isEmpty()) throw new ApiError(Codes.NOT_FOUND, "账号不存在");
        if (!s.checkCode(account, c.param("code"), true)) throw new ApiError(Codes.WRONG_CODE, "验证码错误或已过期");
        JsonArray companies = new JsonArray();
        for (JsonObject m : members) {
            setPassword(m, password);
            companies.add(company(s, m));
        }
        return companies;
    }

    private static JsonElement changeThirdMemberPassword(Call c, Store s) throws ApiError {
        String account = need(c, "account"), companyId = c.param("company_id");
        List<JsonObject> members = members(s, account);
        if (companyId != null && members.stream().anyMatch(m -> companyId.equals(Store.str(m, "company_id"))))
            members.removeIf(m -> !companyId.equals(Store.str(m, "company_id")));
        if (members.isEmpty()) throw new ApiError(Codes.NOT_FOUND, "账号不存在");
        JsonObject member = members.get(0);
        if (!String.valueOf(c.param("password")).equals(Store.str(member, "_password")))
            throw new ApiError(Codes.OLD_PASSWORD_WRONG, "原密码错误");
        setPassword(member, newPassword(c, "new_password"));
        return new JsonObject();
    }
}
