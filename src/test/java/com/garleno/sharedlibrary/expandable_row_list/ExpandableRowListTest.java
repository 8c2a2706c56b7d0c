/*
 * Builds rows in an ExpandableRowListView under Robolectric and drives them as a user would. The
 * tests check that slider, radio, check-box and text-array rows read their values from caller
 * callbacks when opened or updated, and that they report only user actions back. They also check
 * that spacers share the view group with rows without joining the row list. setUp gives each test
 * a new list.
 */
package com.garleno.sharedlibrary.expandable_row_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpandableRowListTest {
    private ExpandableRowListView list;

    @Before
    public void setUp() {
        // Built with a null attribute set, as a view created in code is.
        list = new ExpandableRowListView(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void sliderTakesValuesOnExpandAndHandsUserChangesBackRaw() {
        final int[] state = {1598, 1598};   // max, progress: the "no limit" stop of the flight radius slider
        final ArrayList<int[]> changes = new ArrayList<>();
        SliderRow row = list.addSliderRow("Radius", new SliderRowCallbacks() {
            @Override public int getCurrentMax() { return state[0]; }
            @Override public int getCurrentProgress() { return state[1]; }
            @Override public void onProgressChanged(int progress, int max) { changes.add(new int[]{progress, max}); }
        });
        // Expanding shows the contents and loads max and progress from the callbacks without
        // calling onProgressChanged.
        row.expand();
        assertEquals(View.VISIBLE, row.contents.getVisibility());
        assertEquals(1598, row.seekBar.getMax());
        assertEquals(1598, row.seekBar.getProgress());
        assertTrue("setting the slider from the callbacks is no user change", changes.isEmpty());

        // The registered listener is taken from the Robolectric shadow and called with fromUser
        // true, the way a drag reports it. The row passes progress and max on unchanged, here 17
        // and 1598.
        SeekBar.OnSeekBarChangeListener l = shadowOf(row.seekBar).getOnSeekBarChangeListener();
        row.seekBar.setProgress(17);
        l.onProgressChanged(row.seekBar, 17, true);
        assertEquals(1, changes.size());
        assertEquals(17, changes.get(0)[0]);
        assertEquals(1598, changes.get(0)[1]);

        // A tap on the open row closes it; opening it again reads the current values again.
        row.header.performClick();
        assertEquals(View.GONE, row.contents.getVisibility());
        // The callbacks now return 35 and 5 while the row is closed, so reopening must read them
        // again instead of keeping 1598.
        state[0] = 35;
        state[1] = 5;
        row.header.performClick();
        assertEquals(35, row.seekBar.getMax());
        assertEquals(5, row.seekBar.getProgress());
    }

    @Test
    public void radioRowChecksCurrentValueAndSelectsCallersInstances() {
        final String pitch = "Pitch", roll = "Roll";
        ArrayList<String> options = new ArrayList<>(Arrays.asList(pitch, roll));
        // Holds what getCurrentValue returns; it starts as null.
        final String[] current = {null};
        final ArrayList<Object[]> selected = new ArrayList<>();
        RadioButtonRow row = list.addRadioButtonRow("Wheel", options, new RadioButtonRowCallbacks() {
            @Override public String getCurrentValue(ArrayList<String> o) { return current[0]; }
            @Override public void onSelect(int index, String value) { selected.add(new Object[]{index, value}); }
        });
        // With a null value no button is checked (id -1) and the description is hidden.
        row.updateDescription();
        assertEquals(-1, row.group.getCheckedRadioButtonId());
        assertEquals(View.GONE, row.description.getVisibility());

        current[0] = new String("Roll");    // equal text, another instance
        row.updateDescription();
        // Checking goes by equal text, not by identity, as the separate String instance shows.
        assertTrue(((RadioButton) row.group.getChildAt(1)).isChecked());
        assertEquals("Roll", row.description.getText().toString());
        assertTrue("updating the description selects nothing", selected.isEmpty());

        current[0] = "Media download";       // a value outside the options checks nothing
        row.updateDescription();
        assertEquals(-1, row.group.getCheckedRadioButtonId());
        assertEquals("Media download", row.description.getText().toString());

        // A click reports the index and the very string from the caller's list, which is why
        // assertSame holds.
        row.group.getChildAt(0).performClick();
        assertEquals(1, selected.size());
        assertEquals(0, selected.get(0)[0]);
        assertSame(pitch, selected.get(0)[1]);

        // The same list refilled in place with new instances rebuilds the buttons.
        View before = row.group.getChildAt(0);
        // Options equal to those shown keep the existing buttons, so the first child is the same
        // view; the three new options below rebuild the group.
        row.updateOptions(options);
        assertSame(before, row.group.getChildAt(0));
        options.clear();
        options.add("Camera A");
        options.add("Camera B");
        options.add("Custom");
        row.updateOptions(options);
        assertEquals(3, row.group.getChildCount());
        row.group.getChildAt(2).performClick();
        // Index 2 reports the caller's own "Custom" instance as the second selection.
        assertSame(options.get(2), selected.get(1)[1]);

        // An added check box starts at its current value without reporting a change.
        final ArrayList<Boolean> checks = new ArrayList<>();
        row.addCheckbox("Advanced", new CheckboxRowCallbacks() {
            @Override public boolean getCurrentValue(Row r) { return true; }
            @Override public void onCheckedChanged(Row r, boolean isChecked) { checks.add(isChecked); }
        });
        // The check box is appended as the last child of the row's contents. It starts checked
        // from getCurrentValue with no change reported, and a click unchecks it and reports false
        // once.
        CheckBox box = (CheckBox) row.contents.getChildAt(row.contents.getChildCount() - 1);
        assertTrue(box.isChecked());
        assertTrue(checks.isEmpty());
        box.performClick();
        assertEquals(Arrays.asList(false), checks);
    }

    @Test
    public void textArrayRowHidesSlotsNotWrittenSinceLastDone() {
        // The boolean chooses whether the contents start visible.
        TextArrayRow row = list.addTextArrayRow("IMU", true);
        assertEquals(View.VISIBLE, row.contents.getVisibility());
        assertEquals(View.GONE, list.addTextArrayRow("Compass", false).contents.getVisibility());

        // Like the IMU rows: slots 1 and 2 written, slot 0 never.
        row.setText(1, "IMU 1 ok", 20f, 0xFFAAAAAA, 0, 0, 0, 0, false, false);
        row.setText(2, "IMU 2 ok", 20f, 0xFFAAAAAA, 0, 0, 0, 0, false, false);
        // doneSettingText hides each slot not written since the previous call.
        row.doneSettingText();
        assertEquals(3, row.slots.size());
        assertEquals(View.GONE, row.slots.get(0).getVisibility());
        assertEquals(View.VISIBLE, row.slots.get(1).getVisibility());
        assertEquals(20f, row.slots.get(1).getTextSize(), 0.01f);

        row.setText(1, "IMU 1 calibrating", 20f, 0xFFFFFFFF, 0, 0, 0, 0, false, false);
        row.doneSettingText();
        assertEquals("IMU 1 calibrating", row.slots.get(1).getText().toString());
        assertEquals(0xFFFFFFFF, row.slots.get(1).getCurrentTextColor());
        // Slot 2 was not written in this round, so it is hidden although it was visible before.
        assertEquals(View.GONE, row.slots.get(2).getVisibility());

        row.doneSettingText();
        // A round with no writes hides slot 1 as well.
        assertEquals(View.GONE, row.slots.get(1).getVisibility());
    }

    @Test
    public void spacersAreNotRowsAndGoWithRemoveAllRows() {
        // The list's first child holds the row and spacer views side by side.
        ViewGroup views = (ViewGroup) list.getChildAt(0);
        Row a = list.addDisplayRow("A");
        list.addSpacer().setHeight(300);
        Row b = list.addDisplayRow("B");
        // list.rows holds only the two display rows, while the view group has three children, the
        // spacer in the middle with height 300.
        assertEquals(Arrays.asList(a, b), list.rows);
        assertEquals(3, views.getChildCount());
        assertEquals(300, views.getChildAt(1).getLayoutParams().height);

        // removeAllRows clears both the row list and every view, spacers included, and the list
        // can be filled again afterwards.
        list.removeAllRows();
        assertTrue(list.rows.isEmpty());
        assertEquals(0, views.getChildCount());
        list.addDisplayRow("C");
        list.addSpacer();
        assertEquals(1, list.rows.size());
        assertEquals(2, views.getChildCount());
    }
}
