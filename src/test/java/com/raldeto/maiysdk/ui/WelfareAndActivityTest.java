package com.raldeto.maiysdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.DemoTest;
import com.raldeto.maiysdk.Manager.MLMainActivityPopManager;
import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.ui.fragment.MLActivityDetailsFragment;
import com.raldeto.maiysdk.util.CalendarReminderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import calendarstub.CalendarStubProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 福利页签的礼包领取/复制，活动页签的活动详情和开服日历提醒 */
@RunWith(RobolectricTestRunner.class)
public class WelfareAndActivityTest extends DemoTest {
    /**
     * Read and write calendar permissions, handled as a pair: granted together in the reminder
     * test, marked as needing a rationale in the refusal test, and echoed back as the names in the
     * simulated system answer.
     */
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Resolves the id name against the drawer's activity and searches only the drawer's own view;
     * the generic return lets callers assign straight to RecyclerView or LinearLayout, and a wrong
     * type fails with ClassCastException at the call site.
     */
    private static <T extends View> T find(MLMainActivityPopManager d, String id) {
        return d.getView().findViewById(ResourceUtil.getId(d.getActivity(), id));
    }

    /**
     * Same lookup as find, but for a row or page view, resolving the id through that view's own
     * context.
     */
    private static TextView text(View row, String id) {
        return row.findViewById(ResourceUtil.getId(row.getContext(), id));
    }

    /** 打开抽屉，等礼包列表出来 */
    private static RecyclerView gifts(SDKsActivity a) {
        final RecyclerView rv = find(TestSupport.openDrawer(a), "rv_gift");
        // Waits for exactly three gifts and a laid-out row 1, because the list fills
        // asynchronously after the drawer opens; checking the count alone could return before view
        // holders exist, and gift() would then throw on a null holder.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 3 && rv.findViewHolderForAdapterPosition(1) != null;
            }
        });
        return rv;
    }

    private static View gift(RecyclerView rv, int pos) {
        // Throws NullPointerException if the position is not currently bound to a view holder.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** 点一行的按钮（或整行），等到出现 toast、按钮读作 label */
    private static void tap(final RecyclerView rv, final int pos, boolean row, String toast, final String label) {
        // With row true the whole row is clicked, otherwise only its tv_copy button; the second
        // account's claim uses the row to show that either one claims the gift.
        View v = gift(rv, pos);
        (row ? v : text(v, "tv_copy")).performClick();
        // The toast is awaited first, and the label only afterwards, because the label changes
        // when the server reply rebinds the row.
        TestSupport.idleUntil(TestSupport.toastContains(toast));
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The holder is looked up again on every poll and a missing one counts as not
                // ready, so a row that is briefly unbound while rebinding does not throw.
                View v = rv.findViewHolderForAdapterPosition(pos) == null ? null : gift(rv, pos);
                return v != null && label.equals(text(v, "tv_copy").getText().toString());
            }
        });
    }

    /** 活动页签：等活动和开服列表出来 */
    private static MLMainActivityPopManager activityTab(SDKsActivity a) {
        final MLMainActivityPopManager d = TestSupport.openDrawer(a);
        RecyclerView nav = find(d, "rv_nav");
        // Adapter position 3 of the nav list is clicked to reach the activity tab.
        nav.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Runs the child fragment switch synchronously so the tab's lists are already part of the
        // drawer's view when polling starts.
        d.getChildFragmentManager().executePendingTransactions();
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The demo data holds two activities and two opening servers; waiting for both
                // counts ensures each row is inflated before a test reads it.
                return ((LinearLayout) find(d, "ll_activity")).getChildCount() == 2
                        && ((LinearLayout) find(d, "ll_openServer")).getChildCount() == 2;
            }
        });
        return d;
    }

    private static TextView remind(MLMainActivityPopManager d) {
        // The reminder toggle of the first opening-server row; the reminder test later finds its
        // calendar event under the key s1.
        return text(((LinearLayout) find(d, "ll_openServer")).getChildAt(0), "tv_remind");
    }

    private static Cursor query(Context c, String table, String where, String... args) {
        // A null projection returns every column and a null sort order keeps the provider's order;
        // args fill the ? placeholders, so a null where with no args counts the whole table.
        return c.getContentResolver().query(Uri.parse("content://com.android.calendar/" + table), null, where, args, null);
    }

    @Test
    public void giftCodesPerAccountAreCopiedAndAnExhaustedGiftIsRefused() {
        SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.login(a, "demo01", "123456");
        RecyclerView rv = gifts(a);
        assertEquals("新手礼包", text(gift(rv, 0), "tv_giftName").getText().toString());
        // Row 1 is the VIP gift, marked by a visible img_vip icon.
        assertEquals(View.VISIBLE, gift(rv, 1).findViewById(ResourceUtil.getId(a, "img_vip")).getVisibility());
        // An unclaimed gift shows the claim label 领取 on its button.
        assertEquals("领取", text(gift(rv, 0), "tv_copy").getText().toString());

        // The first tap claims: a success toast appears, the button turns into the copy label, and
        // the account's code is shown in tv_giftCode.
        tap(rv, 0, false, "领取成功", "复制");
        assertEquals("XS8K2M", text(gift(rv, 0), "tv_giftCode").getText().toString());
        // Once claimed, the same button copies instead of claiming, and its label stays the same.
        tap(rv, 0, false, "礼包码已复制", "复制");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XS8K2M", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // demo01 takes the VIP gift's only code here; that is why demo02 is refused at the end.
        tap(rv, 1, false, "领取成功", "复制"); // VIP 礼包只有一个码

        // 另一个账号：自己的码；码已发完的礼包被拒
        TestSupport.login(a, "demo02", "654321");
        // gifts() is called again after logging in as demo02 to reopen the drawer and fetch that
        // account's list.
        rv = gifts(a);
        assertEquals("领取", text(gift(rv, 0), "tv_copy").getText().toString());
        tap(rv, 0, true, "领取成功", "复制");
        // The second account receives a different code from demo01's XS8K2M, so codes are handed
        // out per account.
        assertEquals("XS4P9Q", text(gift(rv, 0), "tv_giftCode").getText().toString());
        // The gift whose single code demo01 already took is refused with 礼包已领完, and its button
        // keeps the claim label.
        tap(rv, 1, false, "礼包已领完", "领取");
    }

    @Test
    public void anActivityOpensItsPage() {
        SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.login(a, "demo01", "123456");
        MLMainActivityPopManager d = activityTab(a);
        View row = ((LinearLayout) find(d, "ll_activity")).getChildAt(0);
        assertEquals("新春登录送好礼", text(row, "tv_activityTitle").getText().toString());
        row.performClick();
        // Commits the detail fragment that the row click added, so it is present in the child
        // fragment list below.
        d.getChildFragmentManager().executePendingTransactions();
        Fragment page = null;
        // Keeps the last MLActivityDetailsFragment found; if none exists page stays null and the
        // next assertion fails with NullPointerException.
        for (Fragment f : d.getChildFragmentManager().getFragments()) {
            page = f instanceof MLActivityDetailsFragment ? f : page;
        }
        assertEquals("活动详情", text(page.getView(), "tv_title").getText().toString());
        WebView web = page.getView().findViewById(ResourceUtil.getId(a, "webView"));
        // The detail page's WebView loads the activity page for the clicked activity, whose id is
        // a1.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/activityPage?id=a1"));
    }

    @Test
    public void aReminderIsAddedToTheCalendarAndCancelled() {
        SDKsActivity a = TestSupport.startDemo().get();
        // Calendar permissions are granted before login so the click can write the event
        // immediately; the label changes with no idling in between.
        shadowOf(a.getApplication()).grantPermissions(CALENDAR);
        TestSupport.login(a, "demo01", "123456");
        TextView remind = remind(activityTab(a));
        assertEquals("提醒", remind.getText().toString());

        remind.performClick();
        assertEquals("取消提醒", remind.getText().toString());
        // getEventid returns the calendar event id that the reminder stored under the server key
        // s1.
        long id = CalendarReminderUtils.getEventid(a, "s1");
        Cursor event = query(a, "events", "_id = ?", String.valueOf(id));
        assertTrue(event.moveToFirst());
        assertEquals("双线128服 开服提醒", event.getString(event.getColumnIndex("title")));
        // Expected event start time in epoch milliseconds, taken from the demo's opening-server
        // data.
        assertEquals(4102444800000L, event.getLong(event.getColumnIndex("dtstart")));
        Cursor reminder = query(a, "reminders", "event_id = ?", String.valueOf(id));
        assertTrue(reminder.moveToFirst());
        // The reminder row attached to the event fires 20 minutes before its start.
        assertEquals(20, reminder.getInt(reminder.getColumnIndex("minutes")));

        // A second click cancels: the label goes back, the events table is emptied, and getEventid
        // returns 0 for a key with no stored event.
        remind.performClick();
        assertEquals("提醒", remind.getText().toString());
        assertEquals(0, query(a, "events", null).getCount());
        assertEquals(0, CalendarReminderUtils.getEventid(a, "s1"));
    }

    @Test
    public void aRefusedPermissionAddsNothing() {
        SDKsActivity a = TestSupport.startDemo().get();
        for (String p : CALENDAR) { // 拒绝但未勾选不再询问
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        TestSupport.login(a, "demo01", "123456");
        TextView remind = remind(activityTab(a));
        // Without the permission the click first shows an AlertDialog; its positive button agrees
        // to continue to the system request.
        remind.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's click handler, and executing pending transactions commits the
        // fragment that issues the permission request.
        ShadowLooper.idleMainLooper();
        a.getFragmentManager().executePendingTransactions();

        // Other activities started for result are skipped until the one carrying permission names;
        // if none is ever queued, ask becomes null and the loop throws.
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        while (ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) == null) {
            ask = shadowOf(a).getNextStartedActivityForResult();
        }
        // Each result of -1 is PackageManager.PERMISSION_DENIED, one entry per requested
        // permission.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, CALENDAR)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1, -1});
        // Delivers the answer as though the system permission dialog had returned.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, answer);
        // On denial a failure toast appears, the label stays 提醒 and no event is written.
        TestSupport.idleUntil(TestSupport.toastContains("权限获取失败"));
        assertEquals("提醒", remind.getText().toString());
        assertEquals(0, query(a, "events", null).getCount());
    }

    @Test
    public void updateCalendarEventRenamesTheEvent() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers CalendarStubProvider under its authority so the calendar content URIs used
        // below resolve inside this bare Activity.
        Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
        // 别的账户的日历不用；刚问过的存储权限不算日历权限
        ContentValues other = new ContentValues();
        // A calendar owned by another account is inserted first, so the final check proves the
        // event went into a calendar with the SDK's own account name rather than this one.
        other.put("account_name", "other@example.com");
        a.getContentResolver().insert(Uri.parse("content://com.android.calendar/calendars"), other);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The callback ignores its result; only the effect on later calendar calls matters, and
        // the storage grant just made must not count as a calendar grant.
        CalendarReminderUtils.calendarPermission(a, "存储", "", new ObjectCallBack() {
            @Override
            public void getCallBack(Object data) {
            }
        });
        // Without calendar permission the call returns 0 instead of an event id; 3600000 ms puts
        // the event one hour ahead.
        assertEquals(0, CalendarReminderUtils.addCalendarFromSleepAlarm(a, "开服", "即将开服", System.currentTimeMillis() + 3600000L));
        shadowOf(a.getApplication()).grantPermissions(CALENDAR);
        // With the permission granted, the same call returns the id of the inserted event.
        long id = CalendarReminderUtils.addCalendarFromSleepAlarm(a, "开服", "即将开服", System.currentTimeMillis() + 3600000L);
        CalendarReminderUtils.updateCalendarEvent(a, id);
        Cursor event = query(a, "events", "_id = ?", String.valueOf(id));
        assertTrue(event.moveToFirst());
        // updateCalendarEvent overwrites the title, here from 开服 to XXXX.
        assertEquals("XXXX", event.getString(event.getColumnIndex("title")));
        // Follows the event's calendar_id to the calendars table to see which calendar received
        // it.
        Cursor calendar = query(a, "calendars", "_id = ?", event.getString(event.getColumnIndex("calendar_id")));
        assertTrue(calendar.moveToFirst());
        assertEquals("咪噜游戏提醒", calendar.getString(calendar.getColumnIndex("account_name")));
    }
}
