/*
 * Stand-in backend endpoints (see StandInServer): the game's chat group, its members,
 * announcements (read flags per user), join gift codes and recent messages.
 * Joins, leaves and sent messages change the loaded data (reset() loads it again).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.MineEndpoints.str;
import static standin.StandInServer.obj;

public class ChatEndpoints {

    /** the request game's group */
    static JsonObject group(StandInServer s, StandInServer.Req r) throws StandInServer.Refusal {
        String gameid = r.game().get("gameid").getAsString();
        for (JsonElement g : s.data.getAsJsonObject("chat").getAsJsonArray("groups")) {
            if (gameid.equals(str(g.getAsJsonObject(), "gameid"))) {
                return g.getAsJsonObject();
            }
        }
        throw new StandInServer.Refusal(7001, "本游戏未开通群聊");
    }

    /** the group named by the tid parameter, of which the user is a member */
    static JsonObject joined(StandInServer s, StandInServer.Req r) throws StandInServer.Refusal {
        JsonObject g = group(s, r);
        if (!str(g, "tid").equals(r.param("tid"))) {
            throw new StandInServer.Refusal(7002, "群聊不存在");
        }
        if (!g.getAsJsonArray("members").contains(new JsonPrimitive(name(r)))) {
            throw new StandInServer.Refusal(7003, "你还没有加入该群聊");
        }
        return g;
    }

    static String name(StandInServer.Req r) throws StandInServer.Refusal {
        return r.user().get("username").getAsString();
    }

    static String nick(StandInServer s, String username) throws StandInServer.Refusal {
        String nick = str(s.account(username), "nickname");
        return nick.isEmpty() ? username : nick;
    }

    static void register(final StandInServer s) {
        s.on("getMemberInfo", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject g = group(s, r);
                String name = name(r);
                return obj("imUrl", s.data.getAsJsonObject("chat").get("imUrl"), "yx_account", "yx_" + name,
                        "yx_token", AccountEndpoints.md5(name + "|" + str(g, "tid")).substring(0, 16), "tid", str(g, "tid"),
                        "is_join_cluster", g.getAsJsonArray("members").contains(new JsonPrimitive(name)));
            }
        });
        s.on("joinTeams", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject g = group(s, r);
                JsonPrimitive name = new JsonPrimitive(name(r));
                if (!g.getAsJsonArray("members").contains(name)) {
                    g.getAsJsonArray("members").add(name);
                }
                return new StandInServer.Msg("加入成功", obj("tid", str(g, "tid")));
            }
        });
        s.on("quitTeams", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                joined(s, r).getAsJsonArray("members").remove(new JsonPrimitive(name(r)));
                return new StandInServer.Msg("已退出群聊", null);
            }
        });
        s.on("getClusterInfo", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject g = joined(s, r);
                JsonPrimitive name = new JsonPrimitive(name(r));
                JsonArray list = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("announcements")) {
                    JsonObject a = e.getAsJsonObject();
                    list.add(obj("title", a.get("title"), "content", a.get("content"), "is_read", a.getAsJsonArray("readBy").contains(name)));
                }
                // 入群礼包：每人按顺序分到一个码，分完为空
                Map<String, String> gifts = MineEndpoints.state(s, "chat.gifts", new ConcurrentHashMap<String, String>());
                String key = str(g, "tid") + "|" + name.getAsString();
                JsonArray codes = g.getAsJsonArray("giftCodes");
                if (!gifts.containsKey(key)) {
                    int used = 0;
                    for (String k : gifts.keySet()) {
                        used += k.startsWith(str(g, "tid") + "|") ? 1 : 0;
                    }
                    gifts.put(key, used < codes.size() ? codes.get(used).getAsString() : "");
                }
                return obj("tid", str(g, "tid"), "pack_serialcode", gifts.get(key), "announcement", obj("list", list));
            }
        });
        s.on("getClusterMsg", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonArray messages = joined(s, r).getAsJsonArray("messages");
                JsonArray list = new JsonArray();
                // 最近 20 条
                for (int i = Math.max(0, messages.size() - 20); i < messages.size(); i++) {
                    JsonObject m = messages.get(i).getAsJsonObject();
                    list.add(obj("icon", str(s.account(str(m, "from")), "icon"), "from_nick", nick(s, str(m, "from")), "body", m.get("body")));
                }
                return obj("list", list);
            }
        });
        s.on("getClusterMembers", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonArray list = new JsonArray();
                for (JsonElement m : joined(s, r).getAsJsonArray("members")) {
                    list.add(obj("nick", nick(s, m.getAsString())));
                }
                return list;
            }
        });
        s.on("sendTeamMsg", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonObject g = joined(s, r);
                if (r.param("body").trim().isEmpty()) {
                    throw new StandInServer.Refusal(7004, "消息不能为空");
                }
                g.getAsJsonArray("messages").add(obj("from", name(r), "body", r.param("body").trim()));
                return new StandInServer.Msg("发送成功", null);
            }
        });
    }
}
