package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garleno.sharedlibrary.IntCallback;
import com.garleno.sharedlibrary.mission.Mission;

import java.util.ArrayList;

/**
 * A scrolling, vertical list of rows, declared in layouts. Rows are made by the add* methods and
 * kept in rows in the order added. Spacers are shown in the list but are not rows, so every
 * element of rows is one of the add* row types.
 */
public class ExpandableRowListView extends ScrollView {
    public ArrayList<Row> rows = new ArrayList<>();
    private final LinearLayout container;

    public ExpandableRowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private <T extends Row> T add(T row) {
        container.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rows.add(row);
        return row;
    }

    public Row addDisplayRow(String title) {
        return add(new Row(getContext(), title));
    }

    public SliderRow addSliderRow(String title, SliderRowCallbacks callbacks) {
        return add(new SliderRow(getContext(), title, callbacks));
    }

    public RadioButtonRow addRadioButtonRow(String title, ArrayList<String> options, RadioButtonRowCallbacks callbacks) {
        return add(new RadioButtonRow(getContext(), title, options, callbacks));
    }

    public LinkRow addLinkRow(String title, LinkRowCallbacks callbacks) {
        return add(new LinkRow(getContext(), title, callbacks));
    }

    /** startExpanded: the text slots and buttons show without a tap. */
    public TextArrayRow addTextArrayRow(String title, boolean startExpanded) {
        return add(new TextArrayRow(getContext(), title, startExpanded));
    }

    public EditRow addEditRow(String title, String hint) {
        return add(new EditRow(getContext(), title, hint));
    }

    public CheckboxRow addCheckboxRow(String title, CheckboxRowCallbacks callbacks) {
        return add(new CheckboxRow(getContext(), title, callbacks));
    }

    public MissionRow addMissionRow(Mission mission) {
        return add(new MissionRow(getContext(), mission));
    }

    public ExportedKmzRow addExportedKmzRow() {
        return add(new ExportedKmzRow(getContext()));
    }

    public CameraFileRow addCameraFileRow(String title, int index, IntCallback onDownload) {
        return add(new CameraFileRow(getContext(), title, index, onDownload));
    }

    /** Added to the list's views only, never to rows. */
    public SpacerView addSpacer() {
        SpacerView spacer = new SpacerView(getContext());
        container.addView(spacer);
        return spacer;
    }

    /** Removes the rows and the spacers. */
    public void removeAllRows() {
        container.removeAllViews();
        rows.clear();
    }
}
