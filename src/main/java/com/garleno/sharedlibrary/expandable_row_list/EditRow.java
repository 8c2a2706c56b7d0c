package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An expandable row with a text field. Callers poll getText() every frame (Enter puts a newline
 * in the text) and call minimize() once they have used it.
 */
public class EditRow extends Row {
    final EditText editText;

    EditRow(Context context, String title, String hint) {
        super(context, title);
        type = TYPE_EXPANDABLE;
        editText = new EditText(context);
        editText.setHint(hint);
        editText.setTextColor(WHITE);
        editText.setHintTextColor(GREY);
        contents.addView(editText);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /** Closes the row, empties the field and hides the keyboard. */
    public void minimize() {
        collapse();
        editText.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
