package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An expandable row with a text field. Callers poll getChangedText() every frame (Enter puts a
 * newline in the text) and call minimize() once they have used it.
 */
public class EditRow extends Row {
    final EditText editText;
    private String lastText = "";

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

    /** The text when it differs from what the last call saw, else "". */
    public String getChangedText() {
        String text = getText();
        if (text.equals(lastText)) return "";
        lastText = text;
        return text;
    }

    /** Closes the row, empties the field and hides the keyboard. */
    public void minimize() {
        collapse();
        editText.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
