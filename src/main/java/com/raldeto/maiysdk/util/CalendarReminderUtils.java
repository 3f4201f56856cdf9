/*
 * Creates, checks, updates and deletes reminder events through the Android calendar content
 * provider. It also keeps a list of game-id to event-id pairs in the object store under key
 * sp_key_calendar_from, and runs a permission-request flow for calendar or storage access. Adding
 * an event first finds or creates a local calendar account, then inserts the event, then inserts
 * one alert reminder tied to that event. Delete and update first confirm the event exists through
 * checkCalendarEvent. calendarPermission writes the static PERMISSION_LIST, which applyPermission
 * and the settings-page calls read later, so the permission calls depend on that order.
 */
package com.raldeto.maiysdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.raldeto.maiysdk.bean.CalendarReminderInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarReminderUtils {

    private static final String CALENDARS_NAME = "新游预约";
    private static final String CALENDARS_ACCOUNT_NAME = "咪噜游戏提醒";
    private static final String CALENDARS_ACCOUNT_TYPE = "LOCAL";
    private static final String CALENDARS_DISPLAY_NAME = "账户";
    private static final String CALENDER_URL = "content://com.android.calendar/calendars";
    private static final String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static final String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";
    /**
     * Set by calendarPermission and read later by applyPermission and the settings-page calls. It
     * starts empty, and a type that matches neither case leaves it holding the list from the
     * previous call.
     */
    private static String[] PERMISSION_LIST = {};
    /**
     * Fixed read-and-write pair checked before any provider query or write; unlike PERMISSION_LIST
     * it never changes.
     */
    private static final String[] CALENDAR_PERMISSION_LIST = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};


    /**
     * 检查是否有现有账户，不存在则添加，返回账户id，失败返回-1
     */
    private static int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                // Re-queries instead of returning addId, so the result is the int _ID read back
                // from the provider.
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在本应用的日历账户
     */
    private static int checkCalendarAccount(Context context) {
        // The selection matches both account name and account type, so a calendar with the same
        // name under another account type is not picked up.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        try {
            if (cursor == null) {//查询返回空值
                return -1;
            }
            int count = cursor.getCount();
            //存在本应用的账户，取第一个的id返回
            if (count > 0) {
                cursor.moveToFirst();
                // When several calendars match, the first row the provider returns wins.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } catch (Exception e) {
            // Any query failure, such as a missing _ID column, is reported as -1, the same value
            // as "not found".
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 添加日历账户，账户创建成功则返回账户id，否则返回-1
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDER_URL);
        // The calendar provider accepts new calendar rows only from sync adapters, so the URI
        // carries CALLER_IS_SYNCADAPTER together with the account name and type.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing numeric segment of the returned row URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * Packs the arguments under the map keys that addCalendarEvent reads. It returns 0 both when
     * addCalendarEvent fails and when it throws, so 0 means no event was created.
     */
    public static long addCalendarFromSleepAlarm(Context context, String title, String description, Long startMillis) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("title", title);
        map.put("description", description);
        map.put("start_time", startMillis);
        long id = 0;
        try {
            id = addCalendarEvent(context, map);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("aaaaaaaaaaaaaa", "Exception  =" + e.toString());
        }
        return id;
    }

    /**
     * 添加日历事件，成功返回事件id，失败返回0
     * title 	事件的标题
     * description 	事件的描述
     * start_time  	事件起始的时间（以毫秒为单位）
     */
    private static long addCalendarEvent(Context context, Map<String, Object> map) {
        if (context == null) {
            return 0;
        }
        // Without both read and write calendar permission, nothing is queried or inserted.
        if (!XXPermissions.isGranted(context, CALENDAR_PERMISSION_LIST)) {
            return 0;
        }
        int calId = checkAndAddCalendarAccount(context); // 获取日历账户的id
        Log.e("aaaaaaaaaaaaaa", "addCalendarEvent checkAndAddCalendarAccount calId=" + calId);
        if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return 0;
        }
        long start = 0;
        long end = 0;
        long alarm_time = 0;

        String title = (String) map.get("title");
        String describe = (String) map.get("description");
        Object start_time = map.get("start_time");
        // If start_time is missing or not a Long, start, end and alarm_time all stay 0, so the
        // event is stored at epoch 0 with a 0-minute reminder.
        if (start_time instanceof Long) {
            long startTime = (long) start_time;
            // The threshold is 20*60*1000 = 1,200,000 ms. A start 5 minutes away gives 300,000, so
            // the event has zero length and alerts at its start. A start 30 minutes away gives
            // 1,800,000, so the event ends 15,000 ms later and alerts 20 minutes before. Past
            // times have a negative difference and take the first branch.
            if ((startTime - System.currentTimeMillis()) < 20 * 60 * 1000) {
                //开始时间小于20分钟，正常结束时间，0分钟提醒
                start = startTime;
                end = startTime;
                alarm_time = 0;
            } else {
                //开始时间大于20分钟，结束时间为开始后15秒，提前20分钟提醒
                start = startTime;
                end = startTime + 15 * 1000;
                alarm_time = 20;
            }
        }
        String reminderTime = (String) map.get("rule");


        //添加日历事件
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, describe);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, start);

        event.put(CalendarContract.Events.DTEND, end);

        event.put(CalendarContract.Events.HAS_ALARM, 1);//有提醒
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());//这个是时区，必须有
        //添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);
        if (newEvent == null) { //添加日历事件失败直接返回
            Log.e("aaaaaaaaaaaaaa", "addCalendarEvent2 newEvent 添加日历事件失败直接返回");
            return 0;
        }
        //事件提醒的设定
        ContentValues reminders = new ContentValues();
        // The reminder must be inserted after the event, because it is linked by the new event's
        // id, which exists only once the event row is created.
        reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // MINUTES is how long before DTSTART the alert fires, so 0 alerts at the start time.
        reminders.put(CalendarContract.Reminders.MINUTES, alarm_time);

        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri newReminder = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), reminders);
        // A failed reminder insert is only logged; the event stays in the calendar and its id is
        // still returned.
        if (newReminder == null) { //添加提醒失败
            Log.e("aaaaaaaaaaaaaa", "addCalendarEvent2 reminderEvent 添加日历事件失败直接返回");
        }
        Log.e("aaaaaaaaaaaaaa", "addCalendarEvent 事件id=" + Long.parseLong(newEvent.getLastPathSegment()));
        // The last path segment of the event URI is its numeric id, the same value parseId
        // produced above.
        return Long.parseLong(newEvent.getLastPathSegment());
    }

    /**
     * Returns true only when a query on the event's own URI yields at least one row. A null
     * context, a non-positive id, missing permission or a null cursor all give false.
     */
    public static boolean checkCalendarEvent(Context context, long eventId) {
        boolean result = false;

        if (context == null) {
            return result;
        }

        if (eventId <= 0) {
            return result;
        }
        if (!XXPermissions.isGranted(context, CALENDAR_PERMISSION_LIST)) {
            return false;
        }
        Uri eventUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId);
        Cursor eventCursor = context.getContentResolver().query(eventUri, null, null, null, null);
        if (eventCursor == null) {
            return result;
        }
        if (eventCursor.getCount() > 0) {
            result = true;
        }
        Log.e("aaaaaaaaaaaaaa", "checkCalendarEvent eventCursor=" + eventCursor.getCount() + ",result=" + result);
        eventCursor.close();
        return result;
    }


    /**
     * 根据事件id删除日历事件
     */
    public static void deleteCalendarEvent(Context context, long eventId) {
        if (context == null) {
            return;
        }
        if (eventId <= 0) {
            return;
        }
        if (!XXPermissions.isGranted(context, CALENDAR_PERMISSION_LIST)) {
            return;
        }
        // Events not found in the provider return early, so the stored list is also left
        // unchanged.
        if (!checkCalendarEvent(context, eventId)) {
            return;
        }
        //同时移除本地保存的记录
        ArrayList<CalendarReminderInfo> storeinfo = (ArrayList<CalendarReminderInfo>) SPUtils.getSharedObjectData(context, "sp_key_calendar_from");
        if (storeinfo != null) {
            for (int i = 0; i < storeinfo.size(); i++) {
                if (storeinfo.get(i).getEventid() == eventId) {
                    // Decrementing i after remove re-examines the index the next element shifted
                    // into. With stored ids [5, 5] and eventId 5, both entries are removed.
                    storeinfo.remove(i--);
                }
            }
        }
        SPUtils.setSharedObjectData(context, "sp_key_calendar_from", storeinfo);


        try {
            Uri eventUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId);
            int rows = context.getContentResolver().delete(eventUri, null, null);
            Log.e("aaaaaaaaaaaaaa", "deleteCalendarEventById rows=" + rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends a new event/game pair without checking for an existing entry for the same game, so
     * repeated calls store several pairs; getEventid then returns the earliest one.
     */
    public static void setStoreData(Context context, Long eventid, String gameId) {

        CalendarReminderInfo calendarReminderInfo = new CalendarReminderInfo();
        calendarReminderInfo.setEventid(eventid);
        calendarReminderInfo.setGameid(gameId);
        ArrayList<CalendarReminderInfo> storeinfo = (ArrayList<CalendarReminderInfo>) SPUtils.getSharedObjectData(context, "sp_key_calendar_from");
        if (storeinfo != null) {
            storeinfo.add(calendarReminderInfo);
        } else {
            storeinfo = new ArrayList<>();
            storeinfo.add(calendarReminderInfo);
        }
        SPUtils.setSharedObjectData(context, "sp_key_calendar_from", storeinfo);

    }

    /**
     * Scans the stored list in order and returns the first event id whose game id equals gameid. A
     * missing list or a null gameid throws inside the try and yields 0, the same as no match.
     */
    public static long getEventid(Context context, String gameid) {
        try {
            ArrayList<CalendarReminderInfo> infors = new ArrayList<>();
            infors = (ArrayList<CalendarReminderInfo>) SPUtils.getSharedObjectData(context, "sp_key_calendar_from");
            for (int i = 0; i < infors.size(); i++) {
                if (gameid.equals(infors.get(i).getGameid())) {
                    return infors.get(i).getEventid();
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * 更新日历事件的方法
     */
    public static void updateCalendarEvent(Context context, long eventId) {
        if (context == null) {
            return;
        }
        if (eventId <= 0) {
            return;
        }
        if (!XXPermissions.isGranted(context, CALENDAR_PERMISSION_LIST)) {
            return;
        }
        if (!checkCalendarEvent(context, eventId)) {
            return;
        }
        // Uses the same guards as deleteCalendarEvent. Only the event's TITLE column is written,
        // so its times and reminders stay as they were.
        try {
            Uri eventUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId);
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, "XXXX");
            int rows = context.getContentResolver().update(eventUri, event, null, null);
            Log.e("aaaaaaaaaaaaaa", "updateCalendarEvent rows=" + rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * type picks the calendar or the storage permission pair; data is the message shown in the
     * request dialog. callBack receives 1 when the permissions are already held or get granted,
     * and 2 when the user declines.
     */
    public static void calendarPermission(final Activity mContext, String type, String data, ObjectCallBack callBack) {
        switch (type) {
            case "日历":
                PERMISSION_LIST = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                break;
            case "存储":
                PERMISSION_LIST = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
        }
        if (XXPermissions.isGranted(mContext, PERMISSION_LIST)) {
            //去使用
            callBack.getCallBack(1);
        } else {
            DialogUtil.ApplyPermissionsPop(mContext, "权限申请提示", data, new OnCallBackListener() {
                @Override
                public void callBack(Object data) {
                    // Choice 1 means the user agreed in the explanation dialog, so the system
                    // request follows. Any other choice offers the settings-page dialog instead.
                    int choice = (int) data;
                    if (1 == choice) {
                        applyPermission(mContext, callBack);
                    } else {
                        DialogUtil.SpacePermissionsPop(mContext, new OnCallBackListener() {
                            @Override
                            public void callBack(Object data) {
                                int choice = (int) data;
                                // Opening settings reports nothing to callBack; only the refusal
                                // branch reports 2.
                                if (1 == choice) {
                                    //开启权限设置
                                    XXPermissions.startPermissionActivity(mContext, PERMISSION_LIST);
                                } else {
                                    callBack.getCallBack(2);
                                }
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Requests whatever PERMISSION_LIST holds at call time, so calendarPermission must have set it
     * first.
     */
    public static void applyPermission(final Activity mContext, ObjectCallBack callBack) {
        XXPermissions.with(mContext)
                .permission(PERMISSION_LIST)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {

                        // A partial grant sends no callback from this method.
                        if (allGranted) {
                            //去使用
                            callBack.getCallBack(1);

                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {

                        // A permanent refusal leads only to the settings dialog, with no callback
                        // for either choice. An ordinary refusal reports 2 and shows a toast.
                        if (doNotAskAgain) {
                            // 被永久拒绝授权，请手动授予权限

                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            DialogUtil.SpacePermissionsPop(mContext, new OnCallBackListener() {
                                @Override
                                public void callBack(Object data) {
                                    int choice = (int) data;
                                    if (1 == choice) {
                                        //开启权限设置

                                        XXPermissions.startPermissionActivity(mContext, PERMISSION_LIST);
                                    }
                                }
                            });
                        } else {
                            callBack.getCallBack(2);
                            Toast.makeText(mContext, "权限获取失败！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

}
