// Stand-in for the backend's start and login routes (part of the backend stand-in, see Backend):
// the calls MainActivity makes at start (server config, own profile, update check, push
// registration), the SMS login, and the agreement pages that the app's WebView loads.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class StartRoutes {

    public static void register(Backend b) {
        // Urls.getConfig -> ServerConfig
        b.route("/client/serverconfig", c -> {
            JsonObject config = b.state.getAsJsonObject("serverConfig");
            String host = Backend.str(config, "host");
            JsonObject serverConfig = new JsonObject();
            serverConfig.addProperty("host", host.isEmpty() ? b.url() : host);
            JsonObject data = new JsonObject();
            data.add("serverConfig", serverConfig);
            return Backend.ok(data);
        });

        // Urls.getInfo -> HomeUserInfoBean
        b.route("/users/info", c -> {
            JsonObject u = c.needUser();
            JsonObject data = Backend.pick(u, "userId", "userName", "accountId", "birthday", "intro", "mobile",
                    "hasStoreLocation", "personalCertState", "companyCertState", "sex", "salemanPermission");
            data.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
            return Backend.ok(data);
        });

        // Urls.checkUpdate -> UpdateBean: isUpdate when the published version is above the
        // client's appVersion header, forceUpdate when the client is below minVersion.
        b.route("/common/operateinfo", c -> {
            JsonObject v = b.state.getAsJsonObject("appVersion");
            long client = versionNumber(c.header("appVersion"));
            JsonObject data = Backend.pick(v, "createTime", "minVersion", "newVersion", "sign", "updateDesc");
            data.addProperty("updateUrl", b.fileUrl(Backend.str(v, "updateUrl")));
            data.addProperty("isUpdate", versionNumber(Backend.str(v, "newVersion")) > client ? 1 : 0);
            data.addProperty("forceUpdate", versionNumber(Backend.str(v, "minVersion")) > client ? 1 : 0);
            return Backend.ok(data);
        });

        // Urls.pushRegId (reply not read): binds the push registration id to the device and,
        // when logged in, to the user.
        b.route("/users/devicebind", c -> {
            String regId = c.param("registrationId");
            if (regId.isEmpty()) {
                throw Backend.fail(1, "registrationId不能为空");
            }
            JsonObject device = null;
            for (JsonObject d : b.objects("devices")) {
                if (regId.equals(Backend.str(d, "registrationId"))) {
                    device = d;
                }
            }
            if (device == null) {
                device = new JsonObject();
                device.addProperty("registrationId", regId);
                b.list("devices").add(device);
            }
            device.addProperty("os", c.param("os"));
            device.addProperty("version", c.param("version"));
            JsonObject u = c.user();
            device.addProperty("userId", u == null ? 0 : u.get("userId").getAsLong());
            return Backend.ok(new JsonObject());
        });

        // Urls.sendSms: makes a code for the mobile and "sends" it by printing it on the console.
        b.route("/users/smscodes", c -> {
            String mobile = c.param("mobile").trim();
            if (!mobile.matches("1\\d{10}")) {
                throw Backend.fail(1, "请输入正确的手机号");
            }
            String code = String.valueOf(1000 + b.randomInt(9000));
            b.smsCodes.put(mobile, code);
            System.out.println("[sms] " + mobile + " code " + code);
            return Backend.ok(new JsonObject(), "验证码已发送");
        });

        // Urls.login -> LoginUserBean: the mobile and the code it was sent; a new mobile gets a
        // new account.
        b.route("/users/login", c -> {
            String mobile = c.param("mobile").trim();
            String code = c.param("code").trim();
            if (!mobile.matches("1\\d{10}")) {
                throw Backend.fail(1, "请输入正确的手机号");
            }
            if (code.isEmpty()) {
                throw Backend.fail(1, "请输入验证码");
            }
            String sent = b.smsCodes.get(mobile);
            if (sent == null) {
                throw Backend.fail(1, "请先获取验证码");
            }
            if (!sent.equals(code)) {
                throw Backend.fail(1, "验证码错误");
            }
            b.smsCodes.remove(mobile);
            JsonObject u = null;
            for (JsonObject each : b.objects("users")) {
                if (mobile.equals(Backend.str(each, "mobile"))) {
                    u = each;
                }
            }
            if (u == null) {
                u = newUser(b, mobile);
            }
            String token = b.newToken();
            b.sessions.put(token, u.get("userId").getAsLong());
            JsonObject data = Backend.pick(u, "userId", "userName", "accountId", "birthday", "intro", "mobile",
                    "personalCertState", "companyCertState", "sex", "salemanPermission", "bizId");
            data.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
            data.addProperty("token", token);
            return Backend.ok(data, "登录成功");
        });

        // Urls.userPor, Urls.privateStatement (SetActivity) and the FAQ page (NewMineFragment):
        // plain HTML pages of the seed, loaded by WebLoadActivity.
        for (Map.Entry<String, JsonElement> e : b.state.getAsJsonObject("pages").entrySet()) {
            final JsonObject page = e.getValue().getAsJsonObject();
            b.route(e.getKey(), c -> {
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                        .append(Backend.str(page, "title")).append("</title></head><body><h3>")
                        .append(Backend.str(page, "title")).append("</h3>");
                for (JsonElement p : page.getAsJsonArray("paragraphs")) {
                    html.append("<p>").append(p.getAsString()).append("</p>");
                }
                return new Backend.Raw("text/html;charset=utf-8", html.append("</body></html>").toString());
            });
        }
    }

    static JsonObject newUser(Backend b, String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", b.newId("users", "userId"));
        u.addProperty("accountId", b.newId("users", "accountId"));
        u.addProperty("userName", "用户" + mobile.substring(7));
        u.addProperty("mobile", mobile);
        u.addProperty("userAvatar", b.state.getAsJsonObject("defaults").get("userAvatar").getAsString());
        u.addProperty("birthday", "");
        u.addProperty("intro", "");
        u.addProperty("sex", 0);
        u.addProperty("personalCertState", 0);
        u.addProperty("companyCertState", 0);
        u.addProperty("salemanPermission", false);
        u.addProperty("hasStoreLocation", false);
        u.addProperty("bizId", "0");
        b.list("users").add(u);
        return u;
    }

    /** "2.4.9" -> 249, "249" -> 249, as MainActivity compares versions. */
    static long versionNumber(String v) {
        String digits = v == null ? "" : v.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
