// Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
// does not have. Tests and the start example register it with Robolectric.setupContentProvider.
// Tables calendars, events and reminders live in an in-memory SQLite database.
package calendarstub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;

public class CalendarStubProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.calendar";
    /**
     * Only these three tables are served; a uri for another part of the calendar contract, such as
     * attendees or instances, throws IllegalArgumentException in this stub, whereas the device's
     * calendar provider answers it.
     */
    private static final String[] TABLES = {"calendars", "events", "reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // code 2*i: whole table, 2*i+1: one row by id
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], 2 * i);
            MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", 2 * i + 1);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // name null: the database is kept in memory only
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                        + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER,"
                        + " calendar_access_level INTEGER, sync_events INTEGER, calendar_timezone TEXT,"
                        + " ownerAccount TEXT, canOrganizerRespond INTEGER)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT,"
                        + " calendar_id INTEGER, dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT)");
                db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " minutes INTEGER, method INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Table name of the uri; an id uri narrows the selection to that row (where/args). */
    private static String table(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return TABLES[code / 2];
    }

    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selectionArgs;
        }
        String[] a = selectionArgs == null ? new String[0] : selectionArgs;
        String[] all = Arrays.copyOf(a, a.length + 1);
        all[a.length] = uri.getLastPathSegment();
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table(uri)), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub; the platform calendar provider reports a MIME type for its
        // calendar and event uris.
        return null;
    }
}
