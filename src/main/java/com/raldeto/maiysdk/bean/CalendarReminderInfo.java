/*
 * Serializable pair of a calendar event id and a game id, kept as one saved reminder.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * 本地保存的日历提醒（存于 sp_key_calendar_from）
 */
public class CalendarReminderInfo implements Serializable {

    private long eventid;
    private String gameid;


    public long getEventid() {
        return eventid;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field.
     */
    public void setEventid(Long eventid) {
        this.eventid = eventid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }
}
