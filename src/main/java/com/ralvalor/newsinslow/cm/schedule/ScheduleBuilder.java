/*
 * Builds the schedule screen in code: a title, then for each month held by the app's Schedule a
 * heading and a centred table with one row per session, then an announcement. Each row shows the
 * weekday, the start time and an end time computed as start plus durationMinutes. Rows list every
 * session in a month's array, including ones Schedule left out of its active list. Each helper
 * creates one view and sets its text size, gravity and margins, converting dp values to pixels.
 */
package com.ralvalor.newsinslow.cm.schedule;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisActivity;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.common.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleBuilder {

    private final NisActivity activity;

    public ScheduleBuilder(NisActivity activity) {
        this.activity = activity;
    }

    public void buildTable(LinearLayout layout) {
        Cm cm = activity.getNisApplication().cm;
        // HH:mm with Locale.US gives 24-hour times with ASCII digits whatever the device locale.
        // The formatter uses the default time zone, the zone init switched dates to, so an 18:00
        // UTC start shows as 20:00 at UTC+2.
        DateFormat df = new SimpleDateFormat("HH:mm", Locale.US);

        // Padding is 20dp left and right, 16dp at the bottom, and none on top.
        layout.setPadding(
                Utilities.dp2px(activity, 20), 0,
                Utilities.dp2px(activity, 20), Utilities.dp2px(activity, 16));

        layout.addView(createTitle());

        // Months arrive in ascending order, and only those from the current month on, as filtered
        // by Schedule.setMonths.
        for (JsonMonth future: cm.getSchedule().months) {
            layout.addView(createMonth(Utilities.formatMonth(future.month)));

            TableLayout table = createTable();
            for (JsonSession s: future.schedule) {
                // Adding 1 turns the Sunday=0 value, which init resets to the local weekday, into
                // Calendar.DAY_OF_WEEK numbering (Sunday=1). The trailing "s" makes "Monday" into
                // "Mondays".
                String day = Utilities.formatWeekday(s.dayOfWeek + 1) + "s";
                String start = df.format(s.date.getTime());
                // The clone keeps the session's own date from moving. For example, 18:00 plus 120
                // minutes gives 20:00, while a session from 23:00 lasting 90 minutes shows an end
                // of 00:30.
                Calendar e = (Calendar) s.date.clone();
                e.add(Calendar.MINUTE, s.durationMinutes);
                String end = df.format(e.getTime());

                TableRow tr = createRow();
                // Each row has four columns: the bold day with a right margin, the start, a dash
                // with margins on both sides, and the end.
                TextView dayTV = createCol(day + ":", false, true);
                dayTV.setTypeface(null, Typeface.BOLD);
                tr.addView(dayTV);
                tr.addView(createCol(start, false, false));
                tr.addView(createCol("-", true, true));
                tr.addView(createCol(end, false, false));
                table.addView(tr);
            }
            layout.addView(table);
        }

        // showOffline always returns true, so the announcement is always added last.
        if (showOffline())
            layout.addView(createOfflineMessage());
    }

    private TextView createOfflineMessage() {
        String message = "Announcement: Speaking Studio will be unavailable starting April 1st. "
                + "We will launch the new and improved Speaking Studio this summer. Stay tuned!";
        SpannableString content = new SpannableString(message);
        // Both spans cover only the "Announcement:" prefix, its first 13 characters.
        content.setSpan(new UnderlineSpan(), 0, "Announcement:".length(), 0);
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, "Announcement:".length(), 0);
        TextView tv = new TextView(activity);
        tv.setText(content);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // TableRow.LayoutParams extends LinearLayout.LayoutParams, so its margins take effect
        // inside the LinearLayout parent.
        TableRow.LayoutParams p = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        p.setMargins(0, Utilities.dp2px(activity, 20), 0, 0);
        tv.setLayoutParams(p);
        return tv;
    }

    private TextView createTitle() {
        TextView tv = new TextView(activity);
        tv.setText(R.string.speaking_studio_schedule);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        TableRow.LayoutParams p = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 0, Utilities.dp2px(activity, 8));
        tv.setLayoutParams(p);
        return tv;
    }

    private TableLayout createTable() {
        TableLayout tl = new TableLayout(activity);
        tl.setGravity(Gravity.CENTER_HORIZONTAL);
        tl.setLayoutParams(new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        return tl;
    }

    private TableRow createRow() {
        TableRow tr = new TableRow(activity);
        tr.setGravity(Gravity.CENTER_HORIZONTAL);
        tr.setLayoutParams(new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        return tr;
    }

    private TextView createMonth(String month) {
        TextView tv = new TextView(activity);
        // The formatted month name fills the placeholder in the schedule_local string resource.
        tv.setText(activity.getString(R.string.schedule_local, month));
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        TableRow.LayoutParams p = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        p.setMargins(0, Utilities.dp2px(activity, 16), 0, 0);
        tv.setLayoutParams(p);
        return tv;
    }

    /**
     * Text is right-aligned so times of different widths line up. The flags add an 8dp margin on
     * the left or right side only.
     */
    private TextView createCol(String text, boolean leftMargin, boolean rightMargin) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.RIGHT);
        int margin = Utilities.dp2px(activity, 8);
        TableRow.LayoutParams p = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p.setMargins(leftMargin ? margin : 0, 0, rightMargin ? margin : 0, 0);
        tv.setLayoutParams(p);
        return tv;
    }

    private boolean showOffline() {
        return true;
    }

}
