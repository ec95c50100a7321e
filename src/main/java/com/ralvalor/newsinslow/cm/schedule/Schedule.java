/*
 * Keeps the app's session schedule in step with the server and with the clock. init() registers
 * update() with Task at a one-hour interval, and update() sends the request whose parsed reply
 * reaches setMonths through onLoaded. setMonths clears the old state, keeps the current and later
 * months, lets each session place itself in time with JsonSession.init, and sorts the kept
 * sessions by start. updateSession then drops ended sessions, sets a timer for the next start or
 * end of the earliest one, and broadcasts EVENT_UPDATE so listeners refresh.
 */
package com.ralvalor.newsinslow.cm.schedule;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;
import com.ralvalor.newsinslow.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Schedule {

    /**
     * Months kept by setMonths in ascending month order, including every session in them;
     * ScheduleBuilder reads this list to draw the table.
     */
    final ArrayList<JsonMonth> months = new ArrayList<>();
    /**
     * Only the sessions whose init returned true, sorted by start time; index 0 is the current or
     * next session.
     */
    private final ArrayList<JsonSession> sessions = new ArrayList<>();
    private boolean initialised = false;
    /**
     * Key returned by Task.add for the hourly refresh, used by destroy to remove it; 0 means none.
     */
    private int keyTaskUpdate = 0;
    private final Cm cm;
    /**
     * Key of the pending updateSession timer, cancelled and reset to 0 by clear().
     */
    private int keyTaskUpdateSession = 0;
    public static final String EVENT_UPDATE = "cm-schedule-update-event";
    /**
     * If the "schedule" element gives null, the current months and sessions are kept unchanged.
     */
    private final ServerCallbackGson onLoaded = new ServerCallbackGson() {
        @Override
        public void run() {
            JsonMonth[] months = getGson(JsonMonth[].class, "schedule");
            if (months == null) return;
            setMonths(months);
        }
    };

    public Schedule(Cm cm) {
        this.cm = cm;
    }

    public void init() {
        //do not reset
        if (initialised) return;
        initialised = true;
        // The key is stored so destroy() can remove the task; 60 * 60 * 1000 ms is one hour.
        keyTaskUpdate = Task.add(new Runnable() {
            public void run() {
                update();
            }
        }, 60 * 60 * 1000, -1, true);
    }

    public void destroy() {
        clear();
        Task.remove(keyTaskUpdate);
        keyTaskUpdate = 0;
    }

    public boolean hasSession() {
        return sessions.size() > 0;
    }

    /**
     * Callers must check hasSession() first, since get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    public JsonSession getSession() {
        return sessions.get(0);
    }

    /**
     * True only while the earliest session has started and not yet ended, measured against the
     * current UTC time.
     */
    public boolean isOpened() {
        GregorianCalendar today = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        return hasSession() && getSession().isOpened(today);
    }

    public boolean isClosed() {
        return !isOpened();
    }

    /**
     * Cancelling the session timer here stops a timer set for the old list from firing after the
     * list is rebuilt.
     */
    private void clear() {
        sessions.clear();
        months.clear();
        Task.remove(keyTaskUpdateSession);
        keyTaskUpdateSession = 0;
    }

    /**
     * Asynchronous: the reply arrives later in onLoaded, which rebuilds the schedule.
     */
    public void update() {
        Server.addTask(cm.createRequest("schedule/extended"), onLoaded);
    }

    private void setMonths(JsonMonth[] schedule) {
        clear();
        // Orders months by number through JsonMonth.compareTo, so months and sessions are added in
        // calendar order.
        Arrays.sort(schedule);
        int month = new GregorianCalendar().get(Calendar.MONTH);
        // This month and the later ones of this year, the year in which init() places sessions.
        for (JsonMonth s : schedule)
            if (s.month >= month) {
                // Orders each month's sessions by dayOfWeek before init places them in time.
                Arrays.sort(s.schedule);
                addMonth(s);
            }
        // Sorting by actual date is still needed because init can push a session a week ahead. For
        // example, on a Wednesday evening a Monday session already over moves to next Monday and
        // must come after this Friday's.
        Collections.sort(sessions, new Comparator<JsonSession>() {
            @Override
            public int compare(JsonSession lhs, JsonSession rhs) {
                return lhs.date.compareTo(rhs.date);
            }
        });
        updateSession();
    }

    /**
     * The month is kept even when init rejects all of its sessions; only accepted sessions join
     * the active list.
     */
    private void addMonth(JsonMonth month) {
        months.add(month);
        for (JsonSession e : month.schedule) {
            if (e.init(month.month))
                sessions.add(e);
        }
    }

    private void sendUpdate() {
        LocalBroadcastManager.getInstance(cm.getApplication()).sendBroadcast(new Intent(EVENT_UPDATE));
    }

    /**
     * The list is sorted by start time, so dropping ended sessions from the front leaves the
     * current or next session at index 0.
     */
    private void updateSession() {
        Calendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        while (sessions.size() > 0 && sessions.get(0).isPast(now))
            sessions.remove(0);
        if (sessions.size() > 0) {
            // Capped at the int range (24.8 days), past which the cast would turn the wait
            // negative and rerun this at once, over and over.
            int time = (int) Math.min(Integer.MAX_VALUE, sessions.get(0).getNextEvent(now).getTimeInMillis() - now.getTimeInMillis());
            keyTaskUpdateSession = Task.add(new Runnable() {
                public void run() {
                    updateSession();
                }
            }, time, 1, false);
        }
        // The broadcast is sent even when no sessions remain, so listeners also see the empty
        // state.
        sendUpdate();
    }

}
