package com.garleno.djisharedlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.ignisflight.MainActivity;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.Row;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;

/** Drives the program's screens the way a user does: buttons, rows, sliders and options. */
public class Screens {
    /** The main screen, first of a test's screens; what it started on its own (the permission request) is set aside. */
    public static MainActivity main() {
        controllers.clear();
        below.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        controllers.put(main, controller);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    private static final HashMap<Activity, ActivityController<?>> controllers = new HashMap<>();
    private static final HashMap<Activity, Activity> below = new HashMap<>();

    /** The screen the last click of `from` started, opened with the program's own intent over `from` and drawn once. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (controllers.containsKey(from)) controllers.get(from).pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T screen = controller.get();
        controllers.put(screen, controller);
        below.put(screen, from);
        DroneHarness.idle(100);
        return screen;
    }

    /** The back key: the screen closes and the one below it comes back. */
    public static void back(Activity screen) {
        controllers.remove(screen).pause().stop().destroy();
        Activity from = below.remove(screen);
        if (from != null && controllers.containsKey(from)) controllers.get(from).resume();
        DroneHarness.idle(100);
    }

    public static void press(Activity screen, String text) {
        TextView v = find(screen.getWindow().getDecorView(), TextView.class, text);
        assertNotNull("no button " + text, v);
        v.performClick();
        DroneHarness.idle(100);
    }

    /** A button (or box) inside a row. */
    public static void press(Row row, String text) {
        TextView v = find(row.contents, TextView.class, text);
        assertNotNull("no button " + text, v);
        v.performClick();
        DroneHarness.idle(100);
    }

    public static ExpandableRowListView list(Activity screen) {
        return find(screen.getWindow().getDecorView(), ExpandableRowListView.class, null);
    }

    public static Row row(Activity screen, String title) {
        return row(list(screen), title);
    }

    /** The row with that title, a shown one first (two rows may share a title). */
    public static Row row(ExpandableRowListView list, String title) {
        Row found = null;
        for (Row r : list.rows) {
            if (title.equals(texts(r).get(0)) && (found == null || r.getVisibility() == View.VISIBLE && found.getVisibility() != View.VISIBLE)) found = r;
        }
        if (found == null) throw new AssertionError("no row " + title);
        return found;
    }

    /** The header's texts: title, then description. */
    public static ArrayList<String> texts(Row row) {
        return textsIn(row.getChildAt(0));
    }

    public static String description(Row row) {
        DroneHarness.idle(100);
        return texts(row).get(1);
    }

    /** The texts shown inside the row. */
    public static ArrayList<String> contents(Row row) {
        DroneHarness.idle(100);
        return textsIn(row.contents);
    }

    /** The texts shown inside v. */
    public static ArrayList<String> textsIn(View v) {
        ArrayList<String> texts = new ArrayList<>();
        collect(v, texts);
        return texts;
    }

    private static void collect(View v, ArrayList<String> texts) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    public static void tap(Row row) {
        row.getChildAt(0).performClick();
        DroneHarness.idle(100);
    }

    /** Opens the row (its slider takes the current values) and moves the slider as a user would. */
    public static SeekBar slide(Row row, int progress) {
        if (row.contents.getVisibility() != View.VISIBLE) tap(row);
        SeekBar bar = find(row.contents, SeekBar.class, null);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        DroneHarness.idle(100);
        return bar;
    }

    /** Opens the row, as a user would, and picks the option. */
    public static void pick(Row row, String option) {
        if (row.contents.getVisibility() != View.VISIBLE) tap(row);
        RadioButton b = find(row.contents, RadioButton.class, option);
        assertNotNull("no option " + option, b);
        b.performClick();
        DroneHarness.idle(100);
    }

    public static void type(Row row, String text) {
        find(row.contents, EditText.class, null).setText(text);
        DroneHarness.idle(100);
    }

    /** The first view of that type showing that text or described by it (image buttons); any text with null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(v.getContentDescription())
                || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) return (T) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }
}
