/*
 * Stand-in backend endpoints (see StandInServer): game settings, login, role reports, user info,
 * pay orders and their status, device unid, FAQ.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServer.obj;

public class AccountEndpoints {

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String enc(String s) throws StandInServer.Refusal {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new StandInServer.Refusal(1, e.toString());
        }
    }

    /** the first and last two characters shown, the rest masked: "demo01" -> "de**01" */
    static String mask(String name) {
        if (name.length() <= 4) {
            return name.charAt(0) + "***";
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 2));
        for (int i = 2; i < name.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(name.substring(name.length() - 2)).toString();
    }

    /** age in whole years from the yyyyMMdd birth date of an 18-digit ID number, -1 without one */
    static int age(String idNumber) {
        if (idNumber == null || idNumber.length() != 18) {
            return -1;
        }
        int y = Integer.parseInt(idNumber.substring(6, 10));
        int md = Integer.parseInt(idNumber.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - y;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md) {
            age--;
        }
        return age;
    }

    @SuppressWarnings("unchecked")
    static Map<String, JsonObject> orders(StandInServer s) {
        Object o = s.state.get("orders");
        if (o == null) {
            o = new ConcurrentHashMap<String, JsonObject>();
            s.state.put("orders", o);
        }
        return (Map<String, JsonObject>) o;
    }

    /** a test's own call: marks an order paid (nothing in the stand-in does this by itself) */
    public static void markPaid(StandInServer s, String orderSn) {
        orders(s).get(orderSn).addProperty("paid", true);
    }

    static void register(final StandInServer s) {
        s.on("getGeneral", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject g = r.game();
                return obj("singleGame", g.get("singleGame"), "chat", g.get("chat"), "agentFlag", g.get("agentFlag"),
                        "isYun", g.get("isYun"), "gameIcon", g.get("gameIcon"), "gamebox", g.get("gamebox"));
            }
        });
        s.on("login", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject g = r.game();
                JsonObject a;
                try {
                    a = s.account(r.param("username"));
                } catch (StandInServer.Refusal e) {
                    throw new StandInServer.Refusal(1003, "账号或密码错误");
                }
                if (!a.get("password").getAsString().equals(r.param("password"))) {
                    throw new StandInServer.Refusal(1003, "账号或密码错误");
                }
                String token = UUID.randomUUID().toString();
                s.tokens.put(token, r.param("username"));
                String alt = mask(r.param("username"));
                String time = System.currentTimeMillis() / 1000 + "";
                String sign = md5("username=" + alt + "&appkey=" + g.get("loginKey").getAsString() + "&logintime=" + time);
                return obj("token", token, "username", r.param("username"), "alt_username", alt, "logintime", time,
                        "sign", sign, "memberinfo", a.get("nickname").getAsString());
            }
        });
        s.on("setRole", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject role = new JsonObject();
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    role.addProperty(e.getKey(), e.getValue());
                }
                role.addProperty("gameid", r.game().get("gameid").getAsString());
                JsonObject a = r.user();
                StandInServer.array(a, "roles").add(role);
                return new StandInServer.Msg("角色上报成功：" + r.param("role_name"), null);
            }
        });
        s.on("getUserInfo", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject a = r.user();
                String id = a.has("idNumber") ? a.get("idNumber").getAsString() : null;
                int age = age(id);
                JsonArray list = new JsonArray();
                list.add(obj("key", "isAuth", "value", id != null));
                list.add(obj("key", "age", "value", Math.max(age, 0)));
                list.add(obj("key", "isOversea", "value", a.has("isOversea") && a.get("isOversea").getAsBoolean()));
                list.add(obj("key", "isAdult", "value", age >= 18));
                return list;
            }
        });
        s.on("pay", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject g = r.game();
                JsonObject a = r.user();
                String[] keys = {"amount", "attach", "gameid", "product_desc", "product_name", "role_id", "service_id", "uid"};
                StringBuilder sb = new StringBuilder();
                for (String k : keys) {
                    sb.append(k).append('=').append(enc(r.param(k))).append('&');
                }
                sb.append("app_key=").append(enc(g.get("payKey").getAsString()));
                if (!md5(sb.toString()).equals(r.param("sign"))) {
                    throw new StandInServer.Refusal(2001, "签名错误");
                }
                String sn = "ML" + System.currentTimeMillis() + (orders(s).size() + 1);
                JsonObject order = obj("order_sn", sn, "username", a.get("username").getAsString(), "amount", r.param("amount"),
                        "product_name", r.param("product_name"), "time", System.currentTimeMillis() / 1000, "paid", false);
                orders(s).put(sn, order);
                String base = "http://127.0.0.1:" + StandInServer.PORT + "/api/";
                return obj("order_sn", sn, "pay_url", base + "payPage?order_sn=" + sn);
            }
        });
        s.on("payPage", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject order = orders(s).get(r.param("order_sn"));
                if (order == null) {
                    throw new StandInServer.Refusal(2002, "订单不存在");
                }
                return new StandInServer.Html("<html><body><h3>" + order.get("product_name").getAsString() + " ￥" + order.get("amount").getAsString()
                        + "</h3><p>订单号 " + order.get("order_sn").getAsString() + "</p>"
                        + "<button onclick=\"window.raldeto.payresult('done')\">完成支付</button></body></html>");
            }
        });
        s.on("getPayStatus", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject order = orders(s).get(r.param("order_sn"));
                if (order == null) {
                    throw new StandInServer.Refusal(2002, "订单不存在");
                }
                return obj("status", order.get("paid").getAsBoolean() ? 1 : 0);
            }
        });
        s.on("icon", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                try {
                    return new StandInServer.Raw("image/png", java.nio.file.Files.readAllBytes(new java.io.File("src/main/res/mipmap-xhdpi/ml_ic_zhan.png").toPath()));
                } catch (java.io.IOException e) {
                    throw new StandInServer.Refusal(404, "no icon");
                }
            }
        });
        s.on("getUnid", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                return "U" + md5(r.param("androidId")).substring(0, 16);
            }
        });
        s.on("getFrequentlyQuestList", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.data.getAsJsonArray("faq")) {
                    JsonObject q = e.getAsJsonObject();
                    list.add(obj("id", q.get("id"), "title", q.get("title"), "kind", q.get("kind")));
                }
                return list;
            }
        });
        s.on("getFrequentlyQuest", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                for (JsonElement e : s.data.getAsJsonArray("faq")) {
                    JsonObject q = e.getAsJsonObject();
                    if (q.get("id").getAsString().equals(r.param("id"))) {
                        return new StandInServer.Html("<html><head><title>" + q.get("title").getAsString() + "</title></head><body><p>"
                                + q.get("answer").getAsString() + "</p></body></html>");
                    }
                }
                throw new StandInServer.Refusal(3001, "问题不存在");
            }
        });
    }
}
