/*
 * Tests the chat tab in the SDK drawer and the small chat window it can open, plus the two window
 * drag rules on their own. Most tests start with joined(), which logs in as demo01, opens the
 * drawer, switches to the chat tab, joins the group and waits for the web chat room URL. Fields a
 * and d are set by joined() or by the test itself, and the helpers depend on them. click and
 * waitFor run the drawer's pending child fragment transactions, so page() sees a page pushed by
 * the last action at once. The last two tests build bare windows on a plain Activity to check
 * MovingDraggable and CornerResizeDraggable without the chat page.
 */
package com.raldeto.maiysdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.DemoTest;
import com.raldeto.maiysdk.Manager.MLMainActivityPopManager;
import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.ui.fragment.MLChatTeamFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;
import com.raldeto.maiysdk.util.window.EasyWindowManager;
import com.raldeto.maiysdk.util.window.draggable.AbstractWindowDraggableRule;
import com.raldeto.maiysdk.util.window.draggable.MovingDraggable;
import com.raldeto.maiysdk.util.window.draggable.CornerResizeDraggable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 交流 › 群聊：入群、礼包码、置顶公告、公告/设置/小窗、退群、@ 提醒；小窗的拖动缩放和发消息；两个拖动规则 */
@RunWith(RobolectricTestRunner.class)
public class ChatTeamTest extends DemoTest {
    /**
     * Activity whose resources resolve the id names; it must be set before find or menu is used.
     */
    private Activity a;
    /**
     * The drawer; click, waitFor and page depend on its child fragment manager, so it must be set
     * first.
     */
    private MLMainActivityPopManager d;

    private View find(View root, String id) {
        return root.findViewById(ResourceUtil.getId(a, id));
    }

    private String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
        // Idling alone leaves fragment commits pending, so they are executed here before the next
        // lookup.
        d.getChildFragmentManager().executePendingTransactions();
    }

    private void waitFor(Callable<Boolean> c) {
        TestSupport.idleUntil(c);
        d.getChildFragmentManager().executePendingTransactions();
    }

    /** 抽屉最上面一页的视图 */
    private View page() {
        List<Fragment> list = d.getChildFragmentManager().getFragments();
        // The last fragment is the page added most recently; an empty list would throw.
        return list.get(list.size() - 1).getView();
    }

    /** demo01 登录，抽屉里点 交流，等到“加入群聊”，点它，等网页聊天室加载 */
    private View joined() {
        SDKsActivity demo = TestSupport.startDemo().get();
        a = demo;
        TestSupport.login(demo, "demo01", "123456");
        d = TestSupport.openDrawer(demo);
        click(((RecyclerView) find(d.getView(), "rv_nav")).findViewHolderForAdapterPosition(2).itemView);
        final View root = d.getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Before the chat tab is inflated the view may be missing, so the null check comes
                // before isShown.
                return find(root, "ll_no_chat") != null && find(root, "ll_no_chat").isShown();
            }
        });
        click(find(root, "tv_jointeam"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((WebView) find(root, "wv_view")).getLastLoadedUrl() != null;
            }
        });
        return root;
    }

    /** 群设置按钮弹出的菜单里点一项 */
    private void menu(View root, String item) {
        click(find(root, "tv_setup"));
        // The settings menu is a PopupWindow, fetched as the latest one the application shadow
        // recorded.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(find(popup.getContentView(), item));
    }

    private void back() {
        click(find(page(), "img_back"));
    }

    private static List<String> rows(View page) {
        LinearLayout ll = page.findViewById(ResourceUtil.getId(page.getContext(), "ll_list"));
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            // Each row of ll_list is read as a TextView, in display order.
            list.add(((TextView) ll.getChildAt(i)).getText().toString());
        }
        return list;
    }

    @Test
    public void joiningShowsTheChatTheGiftCodeAndTheUnreadAnnouncement() {
        View root = joined();
        assertEquals(View.VISIBLE, find(root, "tv_setup").getVisibility());
        assertEquals(0, find(root, "rv_tab").getLeft());
        String url = shadowOf((WebView) find(root, "wv_view")).getLastLoadedUrl();
        // The chat room URL carries the group id, the account with a yx_ prefix, a 16-character
        // token and the user name.
        assertTrue(url, url.matches("https://im\\.example\\.com/web/#/\\?tid=t1001&account=yx_demo01&token=\\w{16}&username=demo01"));

        AlertDialog gift = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("礼包码：QUN1001-A7K2", shadowOf(gift).getMessage().toString());
        // The positive button copies only the code, without the label in the message, to the
        // clipboard.
        click(gift.getButton(DialogInterface.BUTTON_POSITIVE));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QUN1001-A7K2", cm.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("周末双倍经验活动", text(root, "tv_top"));
        // Tapping the pinned announcement hides it and opens its detail page on top.
        click(find(root, "tv_top"));
        assertEquals(View.GONE, find(root, "tv_top").getVisibility());
        assertEquals("本周六、周日全天双倍经验，记得上线。", text(page(), "tv_bulletinContent"));

        // 聊天室本站的链接留在页内，别站的交给浏览器
        WebView wv = (WebView) find(root, "wv_view");
        // false keeps the load inside the WebView; true hands it on, shown by the started activity
        // carrying that URL.
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://im.example.com/web/#/team"));
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/x"));
        assertEquals("http://other.example/x", shadowOf(a).getNextStartedActivity().getDataString());
        // 不给存储权限：网页的选文件得到空结果，下次还能再选
        final List<Uri[]> picked = new ArrayList<>();
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                picked.add(value);
            }
        }, null);
        // Two dialogs are declined in turn, and the callback must have been answered exactly once.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, picked.size());
    }

    @Test
    public void announcementsMembersAndLeavingTheGroup() {
        final View root = joined();
        menu(root, "tv_gonggao");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The announcement list loads from the server, so the test waits for both rows.
                return rows(page()).size() == 2;
            }
        });
        assertEquals("[【未读】周末双倍经验活动, 群规]", rows(page()).toString());
        click(((LinearLayout) find(page(), "ll_list")).getChildAt(1));
        assertEquals("文明聊天，禁止广告。", text(page(), "tv_bulletinContent"));
        // The first back closes the detail page and the second the list.
        back();
        back();

        // Posting this string on the default EventBus makes the chat page push a member list; no
        // click is involved, so pending transactions are run by hand.
        EventBus.getDefault().post("艾特你了");
        d.getChildFragmentManager().executePendingTransactions();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(page()).size() == 2;
            }
        });
        assertEquals("[阿芽, 小麦]", rows(page()).toString());
        back();

        menu(root, "tv_shezhi");
        click(find(page(), "tv_quit"));
        waitFor(TestSupport.toastContains("已退出群聊"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, "ll_no_chat").isShown();
            }
        });
        assertEquals(View.GONE, find(root, "tv_setup").getVisibility());
        // After quitting, demo02 is the only member left in the server's first group.
        assertEquals("[\"demo02\"]", TestSupport.server().data.getAsJsonObject("chat").getAsJsonArray("groups")
                .get(0).getAsJsonObject().get("members").toString());
    }

    private EasyWindow<?> smallWindow(View root) {
        menu(root, "tv_xiaochuang");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment") != null;
            }
        });
        // One more idle after the window appears, before its views and size are read.
        ShadowLooper.idleMainLooper();
        return EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment");
    }

    private static List<String> messages(EasyWindow<?> w) {
        RecyclerView rv = (RecyclerView) w.findViewById(ResourceUtil.getId(w.getContext(), "rlv_messagr"));
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each position is bound into a fresh view holder, so every item is read whether or
            // not the list has laid it out; view type 0 is used for all.
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            list.add(((TextView) h.itemView.findViewById(ResourceUtil.getId(w.getContext(), "tv_name"))).getText() + ":"
                    + ((TextView) h.itemView.findViewById(ResourceUtil.getId(w.getContext(), "tv_content"))).getText());
        }
        return list;
    }

    @Test
    public void smallWindowListsMovesResizesAndSends() {
        final View root = joined();
        // Dismisses the gift code dialog shown on joining, so it does not sit over the window.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        final EasyWindow<?> w = smallWindow(root);
        assertEquals("[阿芽:今晚一起打副本吗？, 阿芽:八点集合]", messages(w).toString());
        // The drawer is hidden while the small window shows.
        assertFalse(d.getView().isShown());

        // Dragging the close button's parent by (40, 50) gives (40, 200), so the window started at
        // (0, 150).
        TestSupport.drag(w, (View) w.findViewById(ResourceUtil.getId(a, "iv_close")).getParent(), 40, 50);
        assertEquals(40, w.getWindowParams().x);
        assertEquals(200, w.getWindowParams().y);
        // 拖过左上角：停在屏幕边上
        TestSupport.drag(w, (View) w.findViewById(ResourceUtil.getId(a, "iv_close")).getParent(), -2000, -2000);
        // A drag far past the top left stops at (0, 0).
        assertEquals(0, w.getWindowParams().x);
        assertEquals(0, w.getWindowParams().y);

        // 缩放模式：主题色边框，右下角手柄拉宽，高度按比例，字随宽度变大；抬起后回到拖动模式
        int width = w.getWindowViewWidth();
        int height = w.getWindowViewHeight();
        TextView input = (TextView) w.findViewById(ResourceUtil.getId(a, "tv_input"));
        float size = input.getTextSize();
        // The resize toggle shows the edge handles, whose border uses the theme color.
        w.findViewById(ResourceUtil.getId(a, "iv_draggable")).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(w.findViewById(ResourceUtil.getId(a, "drag_top")).isShown());
        assertEquals(SetThemeColorUtil.getThemeColor16(a), ((ColorDrawable) w.findViewById(ResourceUtil.getId(a, "drag_right_j")).getBackground()).getColor());
        TestSupport.drag(w, w.findViewById(ResourceUtil.getId(a, "drag_right")), 30, 0);
        assertEquals(width + 30, w.getWindowViewWidth());
        // The height keeps the aspect ratio: for example, width 300 and height 200 give a ratio of
        // 1.5, so a width of 330 gives a height of 220.
        assertEquals((int) ((width + 30) / ((float) width / height)), w.getWindowViewHeight());
        assertTrue(input.getTextSize() > size);
        // Once the touch lifts, the handles hide again and dragging moves the window.
        assertFalse(w.findViewById(ResourceUtil.getId(a, "drag_top")).isShown());

        // 输入框发到群里，关掉再开小窗能看到
        input.performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the input field opens a dialog holding the text field and send button.
        final View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(popup, "et_content")).setText("大家好");
        find(popup, "tv_send").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !popup.isShown();
            }
        });
        w.findViewById(ResourceUtil.getId(a, "iv_close")).performClick();
        // Closing removes the window, so lookup by its tag gives null.
        assertNull(EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment"));
        // The small window hid the drawer, so it is opened again before the menu is used.
        d = TestSupport.openDrawer((SDKsActivity) a);
        EasyWindow<?> again = smallWindow(root);
        // The sent message comes back as the third entry when the window is opened again.
        assertEquals("小麦:大家好", messages(again).get(2));

        // 网页推来的消息按服务端 id 只加一次
        MLChatTeamFragment.JsToJava js = (MLChatTeamFragment.JsToJava) shadowOf((WebView) find(root, "wv_view")).getJavascriptInterface("raldeto");
        // The same server id twice must add only one message.
        js.getChatItemMessage("{\"idServer\":\"m9\",\"text\":\"收到\",\"fromNick\":\"阿芽\"}");
        js.getChatItemMessage("{\"idServer\":\"m9\",\"text\":\"收到\",\"fromNick\":\"阿芽\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("[阿芽:今晚一起打副本吗？, 阿芽:八点集合, 小麦:大家好, 阿芽:收到]", messages(again).toString());
        again.findViewById(ResourceUtil.getId(a, "iv_close")).performClick();
    }

    private static EasyWindow<?> window(Activity a, AbstractWindowDraggableRule rule, View extra, int gravity) {
        // Every test window uses the chat layout at (100, 150) from the top left, with a 60 by 60
        // extra view placed by gravity so drags can start on it.
        EasyWindow<?> w = EasyWindow.with(a).setContentView(ResourceUtil.getLayoutId(a, "ml_window_chat"))
                .setWindowLocation(Gravity.START | Gravity.TOP, 100, 150);
        ((ViewGroup) w.getContentView()).addView(extra, new FrameLayout.LayoutParams(60, 60, gravity));
        w.setWindowDraggableRule(rule).show();
        ShadowLooper.idleMainLooper();
        return w;
    }

    @Test
    public void movingDraggableMovesByTouchesOutsideTheGiftList() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(a);
        list.setId(ResourceUtil.getId(a, "lv_gift"));
        EasyWindow<?> w = window(a, new MovingDraggable(), list, Gravity.BOTTOM);
        // A drag that starts on the gift list (id lv_gift) leaves the window where it was.
        TestSupport.drag(w, list, 30, 30);
        assertEquals(100, w.getWindowParams().x);
        // Elsewhere the window follows the drag: 100 + 30 = 130 and 150 + 40 = 190.
        TestSupport.drag(w, (View) w.findViewById(ResourceUtil.getId(a, "iv_close")).getParent(), 30, 40);
        assertEquals(130, w.getWindowParams().x);
        assertEquals(190, w.getWindowParams().y);
    }

    @Test
    public void resizeDraggableKeepsTheSizeWithin150To300DpAndTheScreen() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        CornerResizeDraggable rule = new CornerResizeDraggable();
        FrameLayout corner = new FrameLayout(a);
        corner.setId(ResourceUtil.getId(a, "drag_right"));
        // The rule is also the corner's touch listener, so touches on the corner resize instead of
        // move.
        corner.setOnTouchListener(rule);
        EasyWindow<?> w = window(a, rule, corner, Gravity.BOTTOM | Gravity.RIGHT);
        float dp = a.getResources().getDisplayMetrics().density;
        // Shrinking stops at 150 dp each way; for example, at density 2 that is 300 px.
        TestSupport.drag(w, corner, -2000, -2000);
        assertEquals(Math.round(150 * dp), w.getWindowViewWidth());
        assertEquals(Math.round(150 * dp), w.getWindowViewHeight());
        // Growing stops at 300 dp each way.
        TestSupport.drag(w, corner, 2000, 2000);
        assertEquals(Math.round(300 * dp), w.getWindowViewWidth());
        assertEquals(Math.round(300 * dp), w.getWindowViewHeight());
        // 右边出屏，窗口左移到贴右边
        assertEquals(a.getResources().getDisplayMetrics().widthPixels - w.getWindowViewWidth(), w.getWindowParams().x);
    }
}
