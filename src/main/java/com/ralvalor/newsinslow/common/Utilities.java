package com.ralvalor.newsinslow.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;

import com.google.gson.GsonBuilder;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.cm.profile.AgreementType;
import com.ralvalor.newsinslow.settings.Settings;

import java.io.File;
import java.lang.reflect.Modifier;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utilities {
    /**
     * Tag of a TextView that resizeText leaves alone.
     */
    private static final Object NON_RESIZEABLE = new Object();
    private static ToneGenerator tone;

    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Transient fields are kept: JSON members such as Cm.JsonToken.source and Offer's timeouts are
     * transient only so that Parceler skips them.
     */
    public static GsonBuilder getGsonBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(AgreementType.class, new AgreementType.Adapter())
                .registerTypeAdapter(JsDateZ.class, new JsDateZ.Adapter())
                .excludeFieldsWithModifiers(Modifier.STATIC);
    }

    /**
     * Where MP3s and PDFs go, following the storage settings; removable implies external.
     */
    public static File getStorage(Context context) {
        Settings settings = ((NisApplication) context.getApplicationContext()).settings;
        if (settings.removable) {
            File[] dirs = context.getExternalFilesDirs(null);
            // The first entry is the built-in storage, a second one the removable card.
            if (dirs.length > 1 && dirs[1] != null)
                return dirs[1];
        }
        if (settings.external) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null)
                return dir;
        }
        return context.getFilesDir();
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Scales every TextView under group from its original size, which is kept in the view's tag,
     * so calling this again does not compound.
     */
    public static void resizeText(ViewGroup group, float scale) {
        for (TextView view : findAllViews(group, TextView.class)) {
            Object size = view.getTag();
            if (size == NON_RESIZEABLE)
                continue;
            if (size == null) {
                size = view.getTextSize();
                view.setTag(size);
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) size * scale);
        }
    }

    public static void makeNonResizeable(TextView view) {
        view.setTag(NON_RESIZEABLE);
    }

    /**
     * Sets the player area apart from the text scrolling above it.
     */
    public static void highlightBottom(View view) {
        view.setBackgroundColor(0xFFF2F2F2);
        ViewCompat.setElevation(view, dp2px(view.getContext(), 8));
    }

    /**
     * True, after telling the user, when a Speaking Studio action cannot be sent.
     */
    public static boolean connectionDown(Context context, Cm cm) {
        if (hasNetwork(context) && cm != null && cm.connectionState == Cm.State.Connected)
            return false;
        Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        return true;
    }

    public static void beep() {
        if (tone == null)
            tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public static String countDown(Calendar target, Calendar now) {
        return formatDuration((int) ((target.getTimeInMillis() - now.getTimeInMillis()) / 1000), true);
    }

    public static String formatDuration(int seconds) {
        return formatDuration(seconds, seconds >= 3600);
    }

    /**
     * "h:mm:ss" with hours, else "m:ss" with the minutes running past 59.
     */
    public static String formatDuration(int seconds, boolean hours) {
        return hours
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * month as Calendar.MONTH (0 = January).
     */
    public static String formatMonth(int month) {
        return new DateFormatSymbols(Locale.US).getMonths()[month];
    }

    /**
     * dayOfWeek as Calendar.DAY_OF_WEEK (1 = Sunday).
     */
    public static String formatWeekday(int dayOfWeek) {
        return new DateFormatSymbols(Locale.US).getWeekdays()[dayOfWeek];
    }

    public static <T> List<T> findAllViews(ViewGroup group, Class<T> type) {
        List<T> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child))
                views.add(type.cast(child));
            if (child instanceof ViewGroup)
                views.addAll(findAllViews((ViewGroup) child, type));
        }
        return views;
    }

    /**
     * A ListView inside a scroll container would show one row only, so it is given the height of
     * all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView list) {
        ListAdapter adapter = list.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            row.measure(0, 0);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        list.setLayoutParams(params);
    }

    public static void showNothingToOpenWithMessage(Context context) {
        Toast.makeText(context, "No app found to open this", Toast.LENGTH_SHORT).show();
    }

    public static Bitmap textAsBitmap(String text, float textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        float baseline = -paint.ascent();
        Bitmap bitmap = Bitmap.createBitmap(Math.round(paint.measureText(text)),
                Math.round(baseline + paint.descent()), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, baseline, paint);
        return bitmap;
    }

    /**
     * Shows the translation of a tapped word.
     */
    public static void tooltip(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
