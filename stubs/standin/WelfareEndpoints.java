/*
 * Stand-in backend endpoints (see StandInServer): the game's gifts and their codes, activities
 * and their pages, upcoming server openings.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.MineEndpoints.str;
import static standin.StandInServer.obj;

public class WelfareEndpoints {

    /** the entries under data.welfare[key] that belong to the request's game */
    static JsonArray ofGame(StandInServer s, StandInServer.Req r, String key) throws StandInServer.Refusal {
        String gameid = r.game().get("gameid").getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement e : s.data.getAsJsonObject("welfare").getAsJsonArray(key)) {
            if (gameid.equals(str(e.getAsJsonObject(), "gameid"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** gift id + "|" + username -> the code handed out */
    static Map<String, String> claims(StandInServer s) {
        return MineEndpoints.state(s, "welfare.claims", new ConcurrentHashMap<String, String>());
    }

    static void register(final StandInServer s) {
        s.on("getGiftList", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                String name = r.user().get("username").getAsString();
                JsonArray list = new JsonArray();
                for (JsonElement e : ofGame(s, r, "gifts")) {
                    JsonObject g = e.getAsJsonObject();
                    String code = claims(s).get(str(g, "id") + "|" + name);
                    list.add(obj("id", g.get("id"), "name", g.get("name"), "annotatedText", g.get("annotatedText"), "content", g.get("content"),
                            "type", g.get("type"), "startTime", g.get("startTime"), "endTime", g.get("endTime"), "giftKey", code == null ? "" : code));
                }
                return list;
            }
        });
        s.on("receiveGift", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                String name = r.user().get("username").getAsString();
                for (JsonElement e : ofGame(s, r, "gifts")) {
                    JsonObject g = e.getAsJsonObject();
                    if (!str(g, "id").equals(r.param("id"))) {
                        continue;
                    }
                    String key = str(g, "id") + "|" + name;
                    if (claims(s).containsKey(key)) {
                        return new StandInServer.Msg("已领取过该礼包", claims(s).get(key));
                    }
                    int used = 0;
                    for (String k : claims(s).keySet()) {
                        if (k.startsWith(str(g, "id") + "|")) {
                            used++;
                        }
                    }
                    JsonArray codes = g.getAsJsonArray("codes");
                    if (used >= codes.size()) {
                        throw new StandInServer.Refusal(6001, "礼包已领完");
                    }
                    claims(s).put(key, codes.get(used).getAsString());
                    return new StandInServer.Msg("领取成功", codes.get(used).getAsString());
                }
                throw new StandInServer.Refusal(6002, "礼包不存在");
            }
        });
        s.on("getActivityList", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonArray list = new JsonArray();
                for (JsonElement e : ofGame(s, r, "activities")) {
                    JsonObject a = e.getAsJsonObject();
                    list.add(obj("id", a.get("id"), "title", a.get("title"), "start_time", a.get("start_time"), "end_time", a.get("end_time"),
                            "url", "http://127.0.0.1:" + StandInServer.PORT + "/api/activityPage?id=" + str(a, "id")));
                }
                return list;
            }
        });
        s.on("activityPage", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                for (JsonElement e : s.data.getAsJsonObject("welfare").getAsJsonArray("activities")) {
                    JsonObject a = e.getAsJsonObject();
                    if (str(a, "id").equals(r.param("id"))) {
                        return new StandInServer.Html("<html><head><title>" + str(a, "title") + "</title></head><body><h3>" + str(a, "title")
                                + "</h3><p>" + str(a, "content") + "</p></body></html>");
                    }
                }
                throw new StandInServer.Refusal(6003, "活动不存在");
            }
        });
        s.on("getOpenServerList", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                long now = System.currentTimeMillis() / 1000;
                JsonArray list = new JsonArray();
                for (JsonElement e : ofGame(s, r, "openServers")) {
                    if (e.getAsJsonObject().get("open_time").getAsLong() > now) {
                        list.add(e);
                    }
                }
                return list;
            }
        });
    }
}
