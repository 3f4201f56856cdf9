/*
 * Drives the drawer's communication tab in Robolectric, covering the community game circle with
 * its tabs, paging and publish dialog, the hot and recommended lists when the game box is present,
 * and the download dialog and empty pages when it is not. open() must run first, because every
 * helper reads the activity and drawer view it stores. Views are found by walking only the shown
 * part of the drawer's hierarchy. Waiting is done by polling while the main looper advances in 50
 * ms steps. The tests also edit the test server's JSON data in place to change what the next
 * request returns, such as failing a page load or dropping recommendations.
 */
package com.raldeto.maiysdk.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldeto.maiysdk.DemoTest;
import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.ui.dialog.JumpGameBoxPublishDialog;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.widget.DownloadGameBoxDialog;
import com.raldeto.maiysdk.widget.GameBoxJumpTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.CommunityEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 抽屉「交流」：社区→游戏圈（四个标签、分页、发布），热门、推荐（有无游戏盒子） */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CommunicationTabTest extends DemoTest {
    /**
     * Prefix of a flattened component name for activities in the box package; opened() appends the
     * page's class path to it.
     */
    private static final String BOX = "com.gznb.game/com.gznb.game.ui.";
    /**
     * Set by open(); helpers search only under root, the drawer fragment's view, so views in
     * dialogs or other windows are never found there.
     */
    private SDKsActivity a;
    private View root;

    /** 登录、打开抽屉，点「交流」 */
    private void open(boolean box) {
        // The flag chooses whether the game box is available for this run, as the true and false
        // tests below show.
        a = GameBoxJumpTest.demo(box, "");
        root = TestSupport.openDrawer(a).getView();
        tap("交流");
    }

    /** 屏幕上显示着的、id 和文字都相符的 View（id 0 / 文字 null 表示不限） */
    private static View shown(View v, int id, String text) {
        // Search is depth-first, and a parent is tested before its children, so the first match in
        // that order wins. isShown() is false when any ancestor is hidden, so views on tabs that
        // are not showing are skipped. A non-null text must equal the whole text exactly, and a
        // view that is not a TextView never matches it.
        if (v.isShown() && (id == 0 || v.getId() == id)
                && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop and fall
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 「更多游戏」旁的箭头有图可画 */
    private boolean arrowShows() {
        // The arrow must be on screen; if it is not, shown() returns null and the cast and call
        // fail the test with an exception.
        return ((ImageView) shown(root, ResourceUtil.getId(a, "img_moreGame"), null)).getDrawable() != null;
    }

    /** 让时间走着等条件成立 */
    private static void until(final Callable<Boolean> c) {
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll first advances the main looper by 50 ms, so delayed posts and
                // callbacks delivered on the main thread move forward between checks.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return c.call();
            }
        });
    }

    private View waitFor(String id, final String text) {
        // A null id becomes 0, which shown() treats as any id.
        final int rid = id == null ? 0 : ResourceUtil.getId(a, id);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shown(root, rid, text) != null;
            }
        });
        // Searches again to return the view, since the wait returns only whether the condition
        // held.
        return shown(root, rid, text);
    }

    /** 点文字所在的可点 View */
    private void tap(String text) {
        View v = waitFor(null, text);
        // The matched text usually sits in a non-clickable TextView inside a clickable row, so
        // this climbs parents until it reaches a clickable view.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs the work the click posted, such as fragment changes or list loads, before the test
        // goes on.
        ShadowLooper.idleMainLooper();
    }

    private int posts() {
        View rv = shown(root, ResourceUtil.getId(a, "rv"), null);
        // Returns -1 when no list is shown, so "no list" differs from an empty list (0). The first
        // shown view with id rv is used.
        return rv == null ? -1 : ((RecyclerView) rv).getAdapter().getItemCount();
    }

    private void waitPosts(final int n) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return posts() == n;
            }
        });
    }

    /** 下一个打开的盒子页面及其一个参数 */
    private void opened(String page, String key, String value) {
        // getNextStartedActivity consumes the intent, so each call checks the next launch in
        // order, and one launch cannot satisfy two checks.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BOX + page, i.getComponent().flattenToString());
        assertEquals(value, i.getStringExtra(key));
    }

    private void reported(final String eventId) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Event ids are those recorded by the test server's community endpoints; only
                // presence is checked, not count or order.
                return CommunityEndpoints.events(TestSupport.server()).contains(eventId);
            }
        });
    }

    @Test
    public void aCommunityGameOpensItsCircleWithFourPagedTabs() {
        open(true);
        tap("社区");
        waitFor(null, "新游圈子");
        // The label's 21 matches the All tab's total below: 20 on page one plus 1 on page two.
        waitFor("tv_gameLabel", "21条帖子");
        // 复用的行再绑定一次，格子间距不叠加
        RecyclerView sections = (RecyclerView) waitFor("rv", null);
        // The grid inside a section row also has the id rv, so it is looked up inside this row's
        // item view rather than from root.
        RecyclerView.ViewHolder section = sections.findViewHolderForAdapterPosition(0);
        sections.getAdapter().bindViewHolder(section, 0);
        assertEquals(1, ((RecyclerView) section.itemView.findViewById(ResourceUtil.getId(a, "rv"))).getItemDecorationCount());
        tap("麦芽传奇");
        waitFor("tv_gameName", "麦芽传奇");

        // 全部：20 条一页，上拉到第 2 页后没有更多
        waitPosts(20);
        final SmartRefreshLayout srl = (SmartRefreshLayout) waitFor("srl", null);
        // 上拉失败：转圈到失败才停，下一次上拉还取第 2 页
        JsonObject game = TestSupport.server().data.getAsJsonObject("community").getAsJsonArray("games").get(0).getAsJsonObject();
        game.addProperty("raldeto_gameid", "9999");
        assertTrue(srl.autoLoadMore());
        // Waits for Loading and then None, in that order; waiting for None alone could pass before
        // the load had even started.
        for (final RefreshState state : new RefreshState[]{RefreshState.Loading, RefreshState.None}) {
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return srl.getState() == state;
                }
            });
        }
        game.addProperty("raldeto_gameid", "1001");
        assertTrue(srl.autoLoadMore());
        // 21 = 20 + 1: the retry fetched page two again, so the failed attempt did not move the
        // page number forward.
        waitPosts(21);
        // Two seconds lets the finish-load animation end; autoLoadMore() returns false while the
        // layout cannot start a new load.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(srl.autoLoadMore());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The load before this found nothing more, so the layout now refuses to load, and the
        // count stays at 21.
        assertFalse(srl.autoLoadMore());
        assertEquals(21, posts());

        tap("评论");
        // Each tab filters the same 21 posts: 17 comments, 4 guides, and no Q&A, which shows the
        // empty text instead. Going back to All must hide that text again.
        waitPosts(17);
        tap("求一个靠谱公会");
        opened("manager.activity.CommunityDetails", "id", "1001-17");
        tap("攻略");
        waitPosts(4);
        tap("问答");
        waitFor("tv_noData", "暂无问答，抢个沙发哦！");
        tap("全部");
        waitPosts(21);
        assertNull(shown(root, 0, "暂无问答，抢个沙发哦！"));

        tap("游戏详情");
        opened("manager.activity.GameDetailActivity", "gameId", "31001");
        tap("发布");
        // The publish button shows a dialog rather than launching directly; its tv_publish opens
        // the box's community page for circle 1001.
        JumpGameBoxPublishDialog dialog = (JumpGameBoxPublishDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getId(a, "tv_publish")).performClick();
        opened("main.activity.GameCommunityActivity", "communityId", "1001");

        // Back leaves the circle and returns to the list of hot circles.
        shown(root, ResourceUtil.getId(a, "img_back"), null).performClick();
        waitFor(null, "热门游戏圈");
    }

    @Test
    public void hotAndRecommendedRowsOpenTheBoxPages() {
        open(true);
        tap("热门");
        // The hot list has loaded once the first game's name shows.
        waitFor("tv_gameName", "星际守卫");
        assertTrue(arrowShows());
        // A tap on a row name opens game detail by name. A tap on the banner opens it by game id.
        // Each reports its own event to the server.
        tap("仙侠问道");
        opened("manager.activity.GameDetailActivity", "gameName", "仙侠问道");
        reported("E-1-3");
        waitFor("img_banner", null).performClick();
        opened("manager.activity.GameDetailActivity", "gameId", "31002");
        reported("E-1-2");

        tap("推荐");
        waitFor("tv_comment", "画风清新，剧情很有味道");
        // Because shown() skips hidden views, the hot tab's rows must not be visible once the
        // recommended tab is on top.
        assertNull(shown(root, 0, "星际守卫"));
        assertTrue(arrowShows());
        tap("求一个靠谱公会");
        opened("manager.activity.CommunityDetails", "id", "1001-17");
        reported("D-2-3");
        tap("麦芽传奇");
        opened("manager.activity.GameDetailActivity", "gameId", "31001");
        reported("D-2-2");

        // 刷新后没有推荐了：列表也清空
        for (JsonElement g : TestSupport.server().data.getAsJsonObject("community").getAsJsonArray("games")) {
            // Every game in the server data is marked as not recommended before the refresh.
            g.getAsJsonObject().addProperty("recommend", false);
        }
        ((SmartRefreshLayout) waitFor("srl", null)).autoRefresh();
        waitFor("tv_noData", "暂无推荐");
        // The adapter itself must be empty, not just covered by the empty text, so no rows from
        // before the refresh remain.
        assertEquals(0, ((RecyclerView) waitFor("rv_game", null)).getAdapter().getItemCount());
    }

    @Test
    public void withoutTheBoxRowsOfferTheDownloadAndEmptyPagesSaySo() {
        open(false);
        // The server data is edited before either tab is tapped, so their loads see no banner and
        // no recommended games.
        TestSupport.server().data.getAsJsonObject("community").remove("banner");
        for (JsonElement g : TestSupport.server().data.getAsJsonObject("community").getAsJsonArray("games")) {
            g.getAsJsonObject().addProperty("recommend", false);
        }
        tap("热门");
        waitFor("tv_gameName", "仙侠问道");
        assertNull(shown(root, ResourceUtil.getId(a, "img_banner"), null));
        tap("仙侠问道");
        // Without the box, a row tap shows the download dialog instead of starting any activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadGameBoxDialog);
        assertNull(shadowOf(a).getNextStartedActivity());

        tap("推荐");
        waitFor("tv_noData", "暂无推荐");
    }
}
