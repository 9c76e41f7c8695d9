/*
 * Keeps verification codes in an in-memory map keyed by mobile number, and no message is delivered
 * anywhere. A send stores a zero-padded six-digit code and replaces any earlier code for that
 * number. codeOk removes a code on its first match, so each code passes one check. authUserInfo
 * spends the code before it compares the user's fields, so a code is used up even when those
 * fields do not match. applyChangeEquipmentId checks the code against the user's stored number,
 * not against a number in the request.
 */
package gridserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Random;

import static gridserver.GridServer.fail;
import static gridserver.GridServer.ok;

/**
 * The server side of login's side flows: SMS codes, identity check, password change,
 * phone binding and device-change requests. Its users are seeded from login_flows.json. A code
 * that is "sent" is kept in db "smsCodes" (mobile number → code) until it is used.
 */
public final class LoginFlows {
    private LoginFlows() {
    }

    public static void routes(GridServer s) throws IOException {
        s.seed("login_flows.json");
        JSONObject db = s.db();
        db.put("smsCodes", new JSONObject());

        s.on("saveVerificationCode", q -> {
            JSONObject u = s.find("users", "staffId", q.param("staffId"));
            return u == null ? fail("用户不存在") : send(db, q.param("mobileNo"));
        });
        s.on("saveVerificationCode1", q -> {
            JSONObject u = s.find("users", "userCode", q.param("userCode"));
            return u == null ? fail("用户不存在") : send(db, q.param("mobileNo"));
        });
        s.on("authUserInfo", q -> {
            JSONObject u = s.find("users", "userCode", q.param("userCode"));
            if (!codeOk(db, q.param("mobileNo"), q.param("verificationCode"))) return fail("验证码错误");
            if (u == null || !u.getString("staffName").equals(q.param("name")) || !u.getString("mobileNo").equals(q.param("mobileNo"))
                    || !u.getString("cardId").equalsIgnoreCase(q.param("cardId"))) return fail("认证信息与账号不符");
            return ok(null);
        });
        s.on("modifyPasswd", q -> {
            JSONObject u = q.param("userCode") != null ? s.find("users", "userCode", q.param("userCode")) : q.user;
            if (u == null || !u.getString("passwd").equals(q.param("oldPassword"))) return fail("原密码错误");
            u.put("passwd", q.param("newPassword"));
            return ok(null);
        });
        s.on("bindMobileNum", q -> {
            JSONObject u = s.find("users", "staffId", q.param("staffId"));
            if (u == null) return fail("用户不存在");
            if (!codeOk(db, q.param("mobileNo"), q.param("verificationCode"))) return fail("验证码错误");
            u.put("mobileNo", q.param("mobileNo"));
            u.put("equipmentId", q.param("equipmentId"));
            u.put("isAuthentication", 1);
            return ok(null);
        });
        s.on("applyChangeEquipmentId", q -> {
            JSONObject u = s.find("users", "staffId", q.param("staffId"));
            if (u == null) return fail("用户不存在");
            if (!codeOk(db, u.getString("mobileNo"), q.param("verificationCode"))) return fail("验证码错误");
            JSONObject apply = new JSONObject(true);
            apply.putAll(q.params);
            apply.put("applyDate", GridServer.now());
            db.getJSONArray("equipmentChanges").add(apply);
            u.put("isCheck", 1);
            return ok(null);
        });
    }

    private static Object send(JSONObject db, String mobileNo) {
        if (mobileNo == null || mobileNo.isEmpty()) return fail("手机号不能为空");
        String code = String.format("%06d", new Random().nextInt(1000000));
        db.getJSONObject("smsCodes").put(mobileNo, code);
        return ok(null);
    }

    /** A code is good once, for the number it was sent to. */
    private static boolean codeOk(JSONObject db, String mobileNo, String code) {
        JSONObject codes = db.getJSONObject("smsCodes");
        if (mobileNo == null || code == null || !code.equals(codes.getString(mobileNo))) return false;
        codes.remove(mobileNo);
        return true;
    }
}
