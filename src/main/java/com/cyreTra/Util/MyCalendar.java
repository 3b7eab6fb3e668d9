/*
 * Writes trip events and reminders to the device calendar, deletes them by title prefix, and
 * checks for an existing reservation event in a time range, all through the calendar content
 * provider. The Activity given to the constructor supplies the ContentResolver for adding and
 * checking; deleteEventTrip uses the Activity passed to it. Each public method catches and logs
 * every exception, so a failure never reaches the caller. getCalendarUriBase probes legacy
 * provider roots once and caches the first that answers; it serves as a fallback target for
 * reminder inserts.
 */
package com.cyreTra.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class MyCalendar {

	private Activity activity = null;
	// Cached provider root; stays "" until a probe succeeds, so a failed probe is retried on the
	// next call.
	private String calendarUriBase = "";
	private String DEBUG_TAG = "Calendar cyreTra";

	public MyCalendar(Activity activity) {
		if (this.activity == null)
			this.activity = activity;
	}

	private String getCalendarUriBase() {
		if (this.calendarUriBase.equals("")) {
			Uri calendars = Uri.parse("content://calendar/calendars");
			Cursor managedCursor = null;
			try {
				managedCursor = activity.managedQuery(calendars, null, null, null, null);
			} catch (Exception _e) {
			}
			if (managedCursor != null) {
				this.calendarUriBase = "content://calendar/";
			} else {
				calendars = Uri.parse("content://com.android.calendar/calendars");
				try {
					managedCursor = activity.managedQuery(calendars, null, null, null, null);
				} catch (Exception _e) {
				}
				if (managedCursor != null) {
					this.calendarUriBase = "content://com.android.calendar/";
				}
			}
		}
		return this.calendarUriBase;
	}

	public void addEventTrip(String title, String message, Date sd, Date ed) {
		try {

			// An end before the start is replaced with start plus one hour, and this changes the
			// caller's ed object: start 10:00 with end 09:00 becomes end 11:00.
			if (sd.compareTo(ed) > 0) {
				ed.setTime(sd.getTime() + 3600000);
			}
			Calendar startTime = Calendar.getInstance();
			startTime.setTime(sd);

			Calendar endTime = Calendar.getInstance();
			endTime.setTime(ed);

			// Equal start and end also become a one-hour event.
			if (startTime.compareTo(endTime) == 0) {
				endTime.setTimeInMillis(startTime.getTimeInMillis() + 3600000);
			}
			ContentResolver cr = activity.getContentResolver();
			ContentValues cv = new ContentValues();

			// Events always go into calendar id 1, the same calendar that deleteEventTrip
			// searches.
			cv.put(Events.CALENDAR_ID, 1);

			cv.put(Events.TITLE, title);

			cv.put(Events.ALL_DAY, 0);

			cv.put(Events.DTSTART, startTime.getTimeInMillis());

			cv.put(Events.DTEND, endTime.getTimeInMillis());

			cv.put(Events.DESCRIPTION, message);

			cv.put(Events.HAS_ALARM, 1);

			cv.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			// resolves and caches the legacy calendar provider base
			getCalendarUriBase();
			Uri uri = cr.insert(Events.CONTENT_URI, cv);
			cv.clear();
			// A null uri from a refused insert throws here and is caught below, so no reminder is
			// added.
			long eventID = Long.parseLong(uri.getLastPathSegment());
			MyLog.i(DEBUG_TAG, "Inserted Event ID: " + eventID);

			ContentValues reminders = new ContentValues();
			reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
			reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			// Adds a 15-minute alert before the event start.
			reminders.put(CalendarContract.Reminders.MINUTES, 15);

			getCalendarUriBase();
			Uri reminder = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);

			if (reminder == null) {
				// Fallback insert through the legacy root; if no root was found the path is just
				// "reminders".
				Uri newReminders = cr.insert(Uri.parse(getCalendarUriBase() + "reminders"), reminders);
				if (newReminders != null) {
					reminder = newReminders;
				}
			}

			reminders.clear();
			long reminderID = Long.parseLong(reminder.getLastPathSegment());
			MyLog.i(DEBUG_TAG, "Inserted Reminder ID: " + reminderID);

		} catch (Exception e) {
			MyLog.e(DEBUG_TAG, "Error Insert Calendar ::: " + e.toString());
		}
	}

	// Deletes every event in calendar 1 whose title, up to its first ":", equals TripID up to its
	// first ":", so "T1:x" removes both "T1:a" and "T1:b".
	public void deleteEventTrip(Activity activity, String TripID) {
		try {
			getCalendarUriBase();
			Uri EVENTS_URI = Events.CONTENT_URI;

			ContentResolver cr = activity.getContentResolver();

			Cursor cursor = null;
			cursor = cr.query(EVENTS_URI, new String[] { Events._ID, Events.TITLE },
					Events.CALENDAR_ID + " = 1", null, null);

			String[] Trip_ID = TripID.split(":");

			while (cursor.moveToNext()) {
				// an event with no title reads as "null" and matches no trip
				String[] title = String.valueOf(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))).split(":");

				if (Trip_ID[0].equals(title[0])) {
					// Deletes by the row's _ID, read from column 0 of the projection.
					cr.delete(ContentUris.withAppendedId(EVENTS_URI, cursor.getInt(0)), null, null);

					MyLog.i(DEBUG_TAG, "Deleted Trip: " + Trip_ID[0]);

				}
			}
			cursor.close();

		} catch (Exception e) {
			MyLog.e(DEBUG_TAG, "Error Delete Trip: " + TripID);
		}
	}

	// Returns true if any event instance overlapping [sd, ed] has a title starting with
	// "Reservation # " + ON before the first ":". Instances with no title are skipped. Any error is
	// logged and returns false.
	public boolean checkCalendar(String ON, Date sd, Date ed) {
		try {
			ContentResolver cr = activity.getContentResolver();
			// Same end adjustment as addEventTrip, and it also changes the caller's ed.
			if (sd.compareTo(ed) > 0) {
				ed.setTime(sd.getTime() + 3600000);
			}

			Uri EVENTS_URI = Uri.parse("content://com.android.calendar/instances/when");

			Uri.Builder builder = EVENTS_URI.buildUpon();

			// The instances/when URI takes begin and end in milliseconds as path segments, so only
			// instances overlapping that window are returned.
			android.content.ContentUris.appendId(builder, sd.getTime());
			android.content.ContentUris.appendId(builder, ed.getTime());

			EVENTS_URI = builder.build();

			String[] projection = new String[] { CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN, CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY };

			// The selection "1" is always true, so every instance in the window is scanned in
			// start order until one matches.
			Cursor mycursor = cr.query(EVENTS_URI, projection, "1", null, CalendarContract.Instances.START_DAY + " ASC, " + CalendarContract.Instances.START_MINUTE + " ASC");

			if (mycursor != null) {

				if (mycursor.moveToFirst()) {
					do {
						String ON_Calendar = mycursor.getString(0);

						if (ON_Calendar != null && (ON_Calendar.split(":")[0]).equals("Reservation # " + ON)) {
							mycursor.close();
							return true;
						}
					} while (mycursor.moveToNext());
				}
				mycursor.close();
			}
		} catch (Exception e) {
			MyLog.e(DEBUG_TAG, "Error Check Calendar ::: " + e.toString());
		}
		return false;
	}

}
