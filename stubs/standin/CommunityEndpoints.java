/*
 * Stand-in backend endpoints (see StandInServer): community sections of game circles, a circle's
 * posts by tag (paged), hot games (in the data's order) with the banner, recommended games, click events.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.MineEndpoints.str;
import static standin.StandInServer.obj;

public class CommunityEndpoints {

    static JsonArray games(StandInServer s) {
        return s.data.getAsJsonObject("community").getAsJsonArray("games");
    }

    /** the box game whose circle belongs to the SDK game id */
    static JsonObject game(StandInServer s, String id) throws StandInServer.Refusal {
        for (JsonElement e : games(s)) {
            if (id.equals(str(e.getAsJsonObject(), "raldeto_gameid"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Refusal(7001, "游戏圈不存在");
    }

    /** the circle's posts of a tag (-1: all), newest first, with their ids and the author's post count */
    static List<JsonObject> posts(StandInServer s, JsonObject g, String tag) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray all = g.getAsJsonArray("posts");
        for (int i = 0; i < all.size(); i++) {
            JsonObject p = all.get(i).getAsJsonObject().deepCopy();
            if ("-1".equals(tag) || tag.equals(str(p, "tagid"))) {
                int count = 0;
                for (JsonElement e : games(s)) {
                    for (JsonElement q : e.getAsJsonObject().getAsJsonArray("posts")) {
                        count += str(p, "user_nickname").equals(str(q.getAsJsonObject(), "user_nickname")) ? 1 : 0;
                    }
                }
                p.addProperty("id", str(g, "raldeto_gameid") + "-" + (i + 1));
                p.addProperty("user_community_count", count);
                for (String k : new String[]{"like_count", "reply_count"}) {
                    if (!p.has(k)) {
                        p.addProperty(k, 0);
                    }
                }
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
            }
        });
        return list;
    }

    static void register(final StandInServer s) {
        s.on("getCommunity", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.data.getAsJsonObject("community").getAsJsonArray("sections")) {
                    JsonArray items = new JsonArray();
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("games")) {
                        JsonObject g = game(s, id.getAsString());
                        items.add(obj("game_image", obj("thumb", g.get("icon")), "game_name", g.get("name"),
                                "launch_have_watched_type", g.getAsJsonArray("posts").size() + "条帖子",
                                "raldeto_gameid", g.get("raldeto_gameid"), "game_id", g.get("gameId")));
                    }
                    list.add(obj("title", e.getAsJsonObject().get("title"), "items", items));
                }
                return list;
            }
        });
        s.on("getGameCommunity", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) throws StandInServer.Refusal {
                List<JsonObject> posts = posts(s, game(s, r.param("gameid")), r.param("tagid"));
                int page = Integer.parseInt(r.param("page"));
                int size = Integer.parseInt(r.param("pageSize"));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) {
                    list.add(posts.get(i));
                }
                return obj("pagination", obj("currentPage", page, "perPage", size, "totalCount", posts.size()), "community_list", list);
            }
        });
        s.on("getHotGames", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) {
                JsonArray list = new JsonArray();
                for (JsonElement e : games(s)) {
                    JsonObject g = e.getAsJsonObject();
                    list.add(obj("gameImage", obj("thumb", g.get("icon")), "gameName", g.get("name"), "name", g.get("name"),
                            "nameRemark", g.get("nameRemark"), "versioncode", g.get("version"), "discount", g.get("discount"),
                            "dynamic_label_classifity", g.get("labels"), "gameId", g.get("gameId")));
                }
                return obj("banner", s.data.getAsJsonObject("community").get("banner"), "list", list);
            }
        });
        s.on("getRecommendedGames", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) {
                JsonArray list = new JsonArray();
                for (JsonElement e : games(s)) {
                    JsonObject g = e.getAsJsonObject();
                    List<JsonObject> comments = posts(s, g, "1");
                    if (g.get("recommend").getAsBoolean() && !comments.isEmpty()) {
                        list.add(obj("gameId", g.get("gameId"), "gamename", g.get("name"), "commentId", comments.get(0).get("id"),
                                "raldetoGameid", g.get("raldeto_gameid"), "icon", g.get("icon"), "content", comments.get(0).get("content")));
                    }
                }
                return obj("list", list);
            }
        });
        s.on("createEvents", new StandInServer.Endpoint() {
            public Object handle(StandInServer.Req r) {
                events(s).add(r.param("eventId"));
                return null;
            }
        });
    }

    /** the event ids reported so far */
    public static List<String> events(StandInServer s) {
        return MineEndpoints.state(s, "community.events", new CopyOnWriteArrayList<String>());
    }
}
