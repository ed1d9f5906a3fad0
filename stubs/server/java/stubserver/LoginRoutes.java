package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Server replacement: the endpoints of the login screen. Password login, SMS code sent and checked
 * (a phone's first code needs no captcha; later ones need the image captcha last shown for it),
 * SMS login (registers an unknown phone), password reset by SMS code (its code needs no captcha),
 * third-party sign-in (binds a platform's open id to an account), and a user's bonus. The SMS
 * gateway's and the captcha's codes come in turn from the data file's "smsCodes" and "captchaCodes".
 */
class LoginRoutes {

    private static final String PHONE = "1\\d{10}";

    // digits 0-9 in a 3x5 pixel font, one row of three bits per line
    private static final int[] FONT = {
            075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};

    static void register(StubServer server) {
        JsonObject seed = server.seed("login");
        JsonArray smsCodes = seed.getAsJsonArray("smsCodes");
        JsonArray captchaCodes = seed.getAsJsonArray("captchaCodes");
        int freeSends = seed.get("freeSends").getAsInt();
        String newUserBonus = seed.get("newUserBonus").getAsString();
        Map<String, String> bonus = new HashMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> entry : seed.getAsJsonObject("bonus").entrySet()) {
            bonus.put(entry.getKey(), entry.getValue().getAsString());
        }
        Map<String, Integer> sends = new HashMap<>();
        Map<String, String> sentCodes = new HashMap<>();
        Map<String, String> captchas = new HashMap<>();
        Map<String, String> thirdAccounts = new LinkedHashMap<>();
        int[] next = {0, 0};

        server.route("/login/account", request -> {
            JsonObject user = server.users.findByAccount(request.param("account"));
            if (user == null) {
                return answer(1, "账号不存在", null);
            }
            if (!user.has("password") || !user.get("password").getAsString().equals(request.param("password"))) {
                return answer(1, "账号或密码错误", null);
            }
            return answer(0, "登录成功", user);
        });

        server.route("/login/captcha", request -> {
            // The captcha code is not random in this stub, as a real captcha's would be: each
            // request takes the next entry of the seed's captchaCodes in turn, wrapping around,
            // and keeps it as the code for that phone.
            String code = captchaCodes.get(next[1]++ % captchaCodes.size()).getAsString();
            captchas.put(request.param("phone"), code);
            return png(code);
        });

        server.route("/login/sms/send", request -> {
            String phone = request.param("phone");
            if (phone == null || !phone.matches(PHONE)) {
                return answer(1, "手机号格式不正确", null);
            }
            String captcha = captchas.get(phone);
            if (captcha != null && !captcha.equalsIgnoreCase(request.param("imagecode"))) {
                return answer(3, "图形验证码错误", null);
            }
            int sent = sends.getOrDefault(phone, 0);
            if (captcha == null && sent >= freeSends) {
                return answer(2, "请输入图形验证码", null);
            }
            captchas.remove(phone);
            sends.put(phone, sent + 1);
            // No SMS goes out in this stub, unlike a real SMS gateway that texts the code to the
            // phone: the code is the next entry of the seed's smsCodes, taken in turn and wrapping
            // around, and is only stored for the phone.
            sentCodes.put(phone, smsCodes.get(next[0]++ % smsCodes.size()).getAsString());
            return answer(0, "验证码已发送", null);
        });

        server.route("/login/password/code", request -> {
            String phone = request.param("phone");
            if (phone == null || !phone.matches(PHONE)) {
                return answer(1, "手机号格式不正确", null);
            }
            sentCodes.put(phone, smsCodes.get(next[0]++ % smsCodes.size()).getAsString());
            return answer(0, "验证码已发送", null);
        });

        server.route("/login/sms/login", request -> {
            String phone = request.param("phone");
            String captcha = captchas.get(phone);
            if (captcha != null && !captcha.equalsIgnoreCase(request.param("imagecode"))) {
                return answer(3, "图形验证码错误", null);
            }
            String code = sentCodes.get(phone);
            if (code == null || !code.equals(request.param("code"))) {
                return answer(1, "验证码错误", null);
            }
            sentCodes.remove(phone);
            JsonObject user = server.users.findByAccount(phone);
            if (user == null) {
                user = newUser(server, phone, "手机用户" + phone.substring(7));
                bonus.put(user.get("accid").getAsString(), newUserBonus);
            }
            return answer(0, "登录成功", user);
        });

        server.route("/login/password/reset", request -> {
            String phone = request.param("phone");
            String code = sentCodes.get(phone);
            if (code == null || !code.equals(request.param("code"))) {
                return answer(1, "验证码错误", null);
            }
            JsonObject user = server.users.findByAccount(phone);
            if (user == null) {
                return answer(1, "该手机号未注册", null);
            }
            String password = request.param("password");
            if (password == null || password.length() < 6) {
                return answer(1, "密码至少6位", null);
            }
            sentCodes.remove(phone);
            user.addProperty("password", password);
            return answer(0, "密码已重置", null);
        });

        server.route("/login/third", request -> {
            String key = request.param("platform") + ":" + request.param("openid");
            JsonObject user = server.users.find(thirdAccounts.get(key));
            if (user == null) {
                user = newUser(server, null, "新用户");
                thirdAccounts.put(key, user.get("accid").getAsString());
            }
            return answer(0, "登录成功", user);
        });

        server.route("/login/bonus", request -> {
            String accid = request.param("accid");
            if (server.users.find(accid) == null) {
                return answer(1, "请先登录", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("bonus", bonus.getOrDefault(accid, "0.00"));
            JsonObject answer = answer(0, "", null);
            answer.add("data", data);
            return answer;
        });
    }

    private static JsonObject newUser(StubServer server, String phone, String nickname) {
        long accid = 100000;
        for (JsonObject user : server.users.all()) {
            accid = Math.max(accid, user.get("accid").getAsLong());
        }
        JsonObject user = new JsonObject();
        user.addProperty("accid", String.valueOf(accid + 1));
        if (phone != null) {
            user.addProperty("account", phone);
        }
        user.addProperty("nickname", nickname);
        user.addProperty("figureurl", "");
        user.addProperty("sex", 0);
        user.addProperty("regDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        server.users.add(user);
        return user;
    }

    /** {code, msg, data}: data is the user without the password. */
    private static JsonObject answer(int code, String msg, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (user != null) {
            JsonObject data = user.deepCopy();
            data.remove("password");
            answer.add("data", data);
        }
        return answer;
    }

    /** The captcha's digits drawn dark on light, 4x scaled, as a PNG. */
    private static byte[] png(String code) throws Exception {
        int scale = 4;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int glyph = x / scale / 4;
                int col = x / scale % 4 - 1;
                int row = y / scale - 1;
                boolean ink = glyph < code.length() && col >= 0 && col < 3 && row >= 0 && row < 5
                        && (FONT[code.charAt(glyph) - '0'] >> ((4 - row) * 3 + (2 - col)) & 1) == 1;
                image.setRGB(x, y, ink ? 0x333333 : 0xF2F2F2);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
