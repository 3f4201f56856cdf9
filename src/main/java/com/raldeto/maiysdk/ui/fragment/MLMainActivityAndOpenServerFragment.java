/*
 * Fills the activities page from two lists, both requested through load when the view is set up.
 * Game activity rows show a title and date range and open a detail web page in the drawer. Server
 * opening rows show an open time and a remind toggle. The toggle keeps one calendar event per
 * server: CalendarReminderUtils stores the event id under the server id, and setRemindText reads
 * it back to label the button. remind either deletes the existing event or, once calendar
 * permission is granted, adds one at the open time.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.util.CalendarReminderUtils;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动：游戏活动列表（点开看详情）和开服表（开服前用日历提醒）
 */
public class MLMainActivityAndOpenServerFragment extends BasesNoFragment<Object> {
    private View rootView;
    private LinearLayout ll_activity;
    private TextView tv_noActivity;
    private LinearLayout ll_openServer;
    private TextView tv_noOpenServer;


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_activity_open_server"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        ll_activity = rootView.findViewById(ResourceUtil.getId(mContext, "ll_activity"));
        tv_noActivity = rootView.findViewById(ResourceUtil.getId(mContext, "tv_noActivity"));
        ll_openServer = rootView.findViewById(ResourceUtil.getId(mContext, "ll_openServer"));
        tv_noOpenServer = rootView.findViewById(ResourceUtil.getId(mContext, "tv_noOpenServer"));
        // 活动：{id, title, start_time, end_time(秒), url}
        load("getActivityList", new ObjectCallBack() {
            @Override
            public void getCallBack(Object data) {
                // Rows are only appended here; nothing removes earlier rows.
                List<Map<String, String>> list = (List<Map<String, String>>) data;
                // An empty list shows the placeholder text and adds no rows.
                tv_noActivity.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                for (final Map<String, String> item : list) {
                    View row = inflate("ml_item_activity", ll_activity);
                    text(row, "tv_activityTitle").setText(item.get("title"));
                    // start_time and end_time arrive as strings of seconds; date() converts them
                    // to milliseconds before formatting, and the two are joined with " 至 ".
                    text(row, "tv_activityTime").setText(date(TimeUtil.dateFormatYMD, item.get("start_time")) + " 至 " + date(TimeUtil.dateFormatYMD, item.get("end_time")));
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Kind "4" is not "0", so the detail page is titled as an activity.
                            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLActivityDetailsFragment(0, "4", item.get("url")));
                        }
                    });
                }
            }
        });
        // 开服：{id, server_name, open_time(秒)}
        load("getOpenServerList", new ObjectCallBack() {
            @Override
            public void getCallBack(Object data) {
                List<Map<String, String>> list = (List<Map<String, String>>) data;
                tv_noOpenServer.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                for (final Map<String, String> item : list) {
                    View row = inflate("ml_item_open_server", ll_openServer);
                    text(row, "tv_serverName").setText(item.get("server_name"));
                    text(row, "tv_openTime").setText(date(TimeUtil.dateFormatMDHM, item.get("open_time")) + " 开服");
                    final TextView tv_remind = text(row, "tv_remind");
                    // The label is set from the calendar's current state, so a reminder added
                    // earlier shows as cancel.
                    setRemindText(tv_remind, item.get("id"));
                    tv_remind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            remind(tv_remind, item);
                        }
                    });
                }
            }
        });
    }

    private void load(String name, final ObjectCallBack cb) {
        DataRequestUtil.getInstance(mContext).request(name, new HashMap<String, String>(), MLServiceActivity.MAP_LIST_TYPE, false,
                new DataRequestUtil.RequestCallBack<List<Map<String, String>>>() {
                    @Override
                    public void onSuccess(List<Map<String, String>> data, String msg) {
                        cb.getCallBack(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private View inflate(String layout, LinearLayout parent) {
        View row = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layout), parent, false);
        parent.addView(row);
        return row;
    }

    private TextView text(View row, String id) {
        return row.findViewById(ResourceUtil.getId(mContext, id));
    }

    private String date(String pattern, String seconds) {
        // Multiplies seconds by 1000 to get milliseconds, so "90" becomes 90000; a null or
        // non-numeric value throws NumberFormatException.
        return TimeUtil.formatData(pattern, Long.parseLong(seconds) * 1000L);
    }

    /**
     * 日历中还有这次开服的提醒时显示取消提醒
     */
    private void setRemindText(TextView tv_remind, String serverId) {
        // The label depends on a calendar check of the event id stored for this server, not on a
        // local flag.
        boolean added = CalendarReminderUtils.checkCalendarEvent(mContext, CalendarReminderUtils.getEventid(mContext, serverId));
        tv_remind.setText(added ? "取消提醒" : "提醒");
    }

    /**
     * 已有提醒则删除；否则申请日历权限后添加事件，并按开服 id 记下事件 id
     */
    private void remind(final TextView tv_remind, final Map<String, String> item) {
        final String serverId = item.get("id");
        long eventId = CalendarReminderUtils.getEventid(mContext, serverId);
        // If an event exists, it is deleted and the button relabelled; no permission is requested
        // for removal.
        if (CalendarReminderUtils.checkCalendarEvent(mContext, eventId)) {
            CalendarReminderUtils.deleteCalendarEvent(mContext, eventId);
            setRemindText(tv_remind, serverId);
            return;
        }
        CalendarReminderUtils.calendarPermission(getActivity(), "日历", "开服提醒需要使用日历权限，在开服前提醒您", new ObjectCallBack() {
            @Override
            public void getCallBack(Object data) {
                // Only result 1 goes on to add the event; any other result leaves the calendar and
                // the label as they are.
                if ((int) data == 1) {
                    // The event time is the open time in milliseconds, so an open_time of "60"
                    // gives 60000.
                    long id = CalendarReminderUtils.addCalendarFromSleepAlarm(mContext, item.get("server_name") + " 开服提醒",
                            item.get("server_name") + " 即将开服", Long.parseLong(item.get("open_time")) * 1000L);
                    // Only a positive id is stored against the server id; any other result stores
                    // nothing.
                    if (id > 0) {
                        CalendarReminderUtils.setStoreData(mContext, id, serverId);
                    }
                    // Relabels after the add so the button shows cancel when the event now exists.
                    setRemindText(tv_remind, serverId);
                }
            }
        });
    }
}
