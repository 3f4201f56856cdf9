/*
 * Stand-in backend endpoints (see StandInServer): the mine tab (tiles, messages), the settings
 * pages (password, real name, phone binding, recharge record) and the agreement pages.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServer.obj;

public class MineEndpoints {

    @SuppressWarnings("unchecked")
    static <T> T state(StandInServer s, String key, T empty) {
        if (!s.state.containsKey(key)) {
            s.state.put(key, empty);
        }
        return (T) s.state.get(key);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** the last code sendCode sent to a mobile number (for tests) */
    public static String lastCode(StandInServer s, String mobile) {
        Map<String, String> codes = state(s, "mine.codes", new ConcurrentHashMap<String, String>());
        return codes.get(mobile);
    }

    static void register(final StandInServer s) {
        s.on("getMine", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject a = r.user();
                return obj("mobile", str(a, "mobile"), "vipAndSign", s.data.getAsJsonObject("mine").get("vipAndSign"));
            }
        });
        s.on("getMessageList", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                String name = r.user().get("username").getAsString();
                Set<String> read = state(s, "mine.read", Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
                JsonArray list = new JsonArray();
                for (JsonElement e : s.data.getAsJsonObject("mine").getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    if (name.equals(str(m, "username"))) {
                        list.add(obj("id", m.get("id"), "title", m.get("title"), "content", m.get("content"),
                                "messageTime", m.get("messageTime"), "readTag", read.contains(name + "|" + str(m, "id")) ? "1" : "0"));
                    }
                }
                return list;
            }
        });
        s.on("readMessage", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                String name = r.user().get("username").getAsString();
                for (JsonElement e : s.data.getAsJsonObject("mine").getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    if (name.equals(str(m, "username")) && str(m, "id").equals(r.param("id"))) {
                        Set<String> read = state(s, "mine.read", Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
                        read.add(name + "|" + r.param("id"));
                        return null;
                    }
                }
                throw new StandInServer.Refusal(5001, "消息不存在");
            }
        });
        s.on("changePassword", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject a = r.user();
                if (!str(a, "password").equals(r.param("oldPassword"))) {
                    throw new StandInServer.Refusal(5002, "原密码错误");
                }
                a.addProperty("password", r.param("newPassword"));
                return new StandInServer.Msg("密码修改成功", null);
            }
        });
        s.on("realNameAuth", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject a = r.user();
                if (!r.param("idNumber").matches("\\d{17}[\\dXx]")) {
                    throw new StandInServer.Refusal(5004, "身份证号格式错误");
                }
                a.addProperty("realName", r.param("realName"));
                a.addProperty("idNumber", r.param("idNumber"));
                return new StandInServer.Msg("实名认证成功", null);
            }
        });
        s.on("sendCode", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                r.user();
                String code = String.format("%06d", new Random().nextInt(1000000));
                Map<String, String> codes = state(s, "mine.codes", new ConcurrentHashMap<String, String>());
                codes.put(r.param("mobile"), code);
                return new StandInServer.Msg("验证码已发送", null);
            }
        });
        s.on("bindPhone", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject a = r.user();
                if (!r.param("code").equals(lastCode(s, r.param("mobile")))) {
                    throw new StandInServer.Refusal(5006, "验证码错误");
                }
                a.addProperty("mobile", r.param("mobile"));
                return new StandInServer.Msg("绑定成功", null);
            }
        });
        s.on("unbindPhone", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject a = r.user();
                if (str(a, "mobile").isEmpty()) {
                    throw new StandInServer.Refusal(5007, "未绑定手机号");
                }
                a.addProperty("mobile", "");
                return new StandInServer.Msg("解绑成功", null);
            }
        });
        s.on("getRechargeRecord", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                String name = r.user().get("username").getAsString();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : AccountEndpoints.orders(s).values()) {
                    if (name.equals(str(o, "username"))) {
                        list.add(o);
                    }
                }
                // 新订单在前
                Collections.sort(list, new Comparator<JsonObject>() {
                    public int compare(JsonObject x, JsonObject y) {
                        return str(y, "order_sn").compareTo(str(x, "order_sn"));
                    }
                });
                return list;
            }
        });
        for (final String page : new String[]{"userAgreement", "privacyPolicy"}) {
            s.on(page, new StandInServer.Endpoint() {
                public Object handle(StandInServer.Req r) {
                    JsonObject p = s.data.getAsJsonObject("mine").getAsJsonObject("pages").getAsJsonObject(page);
                    return new StandInServer.Html("<html><head><title>" + str(p, "title") + "</title></head><body><h3>" + str(p, "title")
                            + "</h3><p>" + str(p, "text") + "</p></body></html>");
                }
            });
        }
    }
}
