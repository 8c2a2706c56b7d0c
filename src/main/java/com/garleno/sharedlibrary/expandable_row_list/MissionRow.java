/*
 * Lets the user load, rename or delete one saved mission from its expanded row. Each button first
 * calls cancelChanges(), so only one edit runs at a time: starting a rename resets an armed
 * delete, and a delete tap closes an open name field. The row's edit state lives in nameField's
 * visibility and in deletePending.
 */
package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.mission.Mission;

/**
 * A saved mission: tap to show LOAD, RENAME and DELETE. RENAME opens a name field that is applied
 * on Enter; DELETE asks for a second tap. cancelChanges() drops an unfinished rename or delete.
 */
public class MissionRow extends Row {
    public View renameButton;
    final Mission mission;
    final EditText nameField;
    final TextView deleteButton;
    /**
     * True between the first and second DELETE tap; any other button or cancelChanges() clears it.
     */
    boolean deletePending = false;

    MissionRow(Context context, Mission mission) {
        super(context, mission.getName());
        this.mission = mission;
        type = TYPE_EXPANDABLE;
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(newButton(context.getString(R.string.row_load), WHITE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a half-done rename or an armed delete before loading, so the row is clean
                // afterwards.
                cancelChanges();
                MissionRow.this.mission.load();
            }
        }));
        renameButton = newButton(context.getString(R.string.row_rename), WHITE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRename();
            }
        });
        buttons.addView(renameButton);
        deleteButton = newButton(context.getString(R.string.row_delete), WHITE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });
        buttons.addView(deleteButton);
        contents.addView(buttons);

        nameField = new EditText(context);
        // Single line with a Done action, so Enter fires the editor action below instead of adding
        // a newline.
        nameField.setSingleLine(true);
        nameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameField.setTextColor(WHITE);
        nameField.setHint(R.string.row_mission_name_hint);
        nameField.setHintTextColor(GREY);
        nameField.setVisibility(GONE);
        nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action applies the name, and returning true marks the action as
                // handled.
                finishRename();
                return true;
            }
        });
        contents.addView(nameField);
    }

    /** Called every frame: the title follows the mission's name. */
    public void update() {
        setTitle(mission.getName());
    }

    public void cancelChanges() {
        // Only an open field is emptied, so the keyboard is hidden only while a rename was in
        // progress.
        if (nameField.getVisibility() == VISIBLE) {
            nameField.setText("");
            nameField.setVisibility(GONE);
            showKeyboard(false);
        }
        deletePending = false;
        deleteButton.setText(R.string.row_delete);
    }

    void startRename() {
        // Clears an armed delete first; then the current name is shown and selected, so typing
        // replaces it.
        cancelChanges();
        nameField.setText(mission.getName());
        nameField.setVisibility(VISIBLE);
        nameField.selectAll();
        nameField.requestFocus();
        showKeyboard(true);
    }

    /** A blank name keeps the old one. */
    void finishRename() {
        String name = nameField.getText().toString().trim();
        // The name is read before cancelChanges() empties the field; swapping these lines would
        // always give a blank name and skip the rename.
        cancelChanges();
        if (!name.isEmpty()) mission.rename(name);
        update();
    }

    void onDeleteClick() {
        if (!deletePending) {
            cancelChanges();
            deletePending = true;
            deleteButton.setText(R.string.row_confirm_delete);
        } else {
            // On the second tap the button text is reset, the mission is deleted, and the row is
            // hidden but stays in the list's rows.
            cancelChanges();
            mission.delete();
            setVisibility(GONE);
        }
    }

    private void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (show) imm.showSoftInput(nameField, InputMethodManager.SHOW_IMPLICIT);
        else imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
    }
}
