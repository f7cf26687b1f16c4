/*
 * Adds and removes server-opening events in the device calendar through the CalendarContract
 * provider. addEvent parses the time, finds or creates a calendar with getCalendarId, inserts the
 * event, then adds a reminder to it. deleteEvent finds events again only by the text title()
 * builds, so both calls must get the same game and server names. The provider calls need the
 * calendar permissions.
 */
package com.valnonor.sdk.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server-opening reminders in the device calendar, 15 minutes before the opening time.
 */
public class CalendarUtil {
    /**
     * Name, account and owner of the calendar this class creates when the device has none.
     */
    public static final String ACCOUNT = "ValnonorSDK";

    public static boolean addEvent(Activity activity, String gameName, String serverName, String time) {
        long start;
        try {
            // Read in the device's default time zone; text that doesn't parse with this pattern
            // makes addEvent return false.
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            Logger.msg(e.getLocalizedMessage());
            return false;
        }
        ContentResolver resolver = activity.getContentResolver();
        long calendarId = getCalendarId(resolver);
        // -1 from getCalendarId means no calendar could be found or made.
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title(gameName, serverName));
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.DTSTART, start);
        // The event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms after start.
        event.put(CalendarContract.Events.DTEND, start + 60 * 60 * 1000L);
        // Marks the event as having reminders; the reminder row itself is inserted below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the returned Uri.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // Alerts 15 minutes before the start.
        reminder.put(CalendarContract.Reminders.MINUTES, 15);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // If this insert fails, the event stays in the calendar without a reminder and false is
        // returned.
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }

    public static boolean deleteEvent(Activity activity, String gameName, String serverName) {
        // Deletes every event with exactly this title, in any calendar, and reports whether at
        // least one row went.
        return activity.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + " = ?", new String[]{title(gameName, serverName)}) > 0;
    }

    public static String title(String gameName, String serverName) {
        // Example: game A and server S1 give 【A】S1 开服.
        return "【" + gameName + "】" + serverName + " 开服";
    }

    /**
     * The first calendar on the device, or a local one made for the SDK where there is none.
     */
    public static long getCalendarId(ContentResolver resolver) {
        // Takes whichever calendar the provider lists first, whatever account owns it.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            // A null cursor or an empty result falls through to creating a calendar.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // A local calendar needs no sync account on the device.
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Calendars can be inserted only by a sync adapter, so the Uri carries
        // CALLER_IS_SYNCADAPTER with the account name and type.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, calendar);
        // Gives -1 when the insert fails, which addEvent treats as failure.
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
