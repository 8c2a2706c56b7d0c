package com.garleno.sharedlibrary.expandable_row_list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row of an ExpandableRowListView: a header (icon, title, description) above a contents area.
 * A display row ignores taps, a link row hands them to onHeaderClick(), and an expandable row
 * shows or hides its contents on each tap.
 */
public class Row extends LinearLayout {
    static final int TYPE_DISPLAY = 0;
    static final int TYPE_LINK = 1;
    static final int TYPE_EXPANDABLE = 2;

    static final int WHITE = 0xFFFFFFFF;
    static final int GREY = 0xFFAAAAAA;

    public ImageView icon;
    public LinearLayout contents;
    public ArrayList<TextView> addedText = new ArrayList<>();

    LinearLayout header;
    TextView title;
    TextView description;
    int type = TYPE_DISPLAY;
    boolean expanded = false;
    final float dp;

    Row(Context context, String titleText) {
        super(context);
        dp = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);

        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(android.view.Gravity.CENTER_VERTICAL);
        header.setPadding(px(12), px(8), px(12), px(8));
        header.setMinimumHeight(px(48));
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });
        // The icon shows only while it has an image, also when a caller sets one on it directly.
        icon = new ImageView(context) {
            @Override
            public void setImageResource(int resId) {
                super.setImageResource(resId);
                setVisibility(resId == 0 ? GONE : VISIBLE);
            }
        };
        icon.setVisibility(GONE);
        header.addView(icon, new LayoutParams(px(40), px(40)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(px(8), 0, px(8), 0);
        title = newText(titleText, 16, WHITE);
        description = newText(null, 13, GREY);
        description.setVisibility(GONE);
        texts.addView(title);
        texts.addView(description);
        header.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contents = new LinearLayout(context);
        contents.setOrientation(VERTICAL);
        contents.setPadding(px(16), 0, px(16), px(8));
        contents.setVisibility(GONE);
        addView(contents, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(0xFF444444);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    int px(float dips) {
        return Math.round(dips * dp);
    }

    TextView newText(String text, float sizeSp, int color) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        t.setTextColor(color);
        return t;
    }

    /** Callers refresh titles and descriptions every frame, so unchanged text is left alone. */
    static void setTextIfChanged(TextView t, String text) {
        if (!TextUtils.equals(t.getText(), text == null ? "" : text)) t.setText(text);
    }

    public void setTitle(String text) {
        setTextIfChanged(title, text);
    }

    /** null hides the description. */
    public void setDescription(String text) {
        if (text == null) {
            description.setVisibility(GONE);
        } else {
            setTextIfChanged(description, text);
            description.setVisibility(VISIBLE);
        }
    }

    /** null hides the icon. Setting the bitmap already shown does nothing. */
    public void setIcon(Bitmap bitmap) {
        Drawable d = icon.getDrawable();
        if (bitmap != null && d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == bitmap) return;
        icon.setImageBitmap(bitmap);
        icon.setVisibility(bitmap == null ? GONE : VISIBLE);
    }

    /** Only TYPE_EXPANDABLE (2) is used by callers: it turns a display row into one whose tap shows its contents. */
    public void changeType(int type) {
        this.type = type;
    }

    void onHeaderClick() {
        if (type == TYPE_EXPANDABLE) {
            if (expanded) collapse();
            else expand();
        }
    }

    public void expand() {
        expanded = true;
        contents.setVisibility(VISIBLE);
    }

    void collapse() {
        expanded = false;
        contents.setVisibility(GONE);
    }

    public TextView addText(String text) {
        TextView t = newText(text, 13, GREY);
        t.setPadding(0, px(4), 0, px(4));
        contents.addView(t);
        addedText.add(t);
        return t;
    }

    /** textColor -1 is white. */
    public void addButton(String label, int textColor, OnClickListener listener) {
        contents.addView(newButton(label, textColor, listener));
    }

    TextView newButton(String label, int textColor, OnClickListener listener) {
        TextView b = newText(label, 15, textColor);
        b.setTypeface(null, Typeface.BOLD);
        b.setPadding(px(8), px(10), px(16), px(10));
        b.setOnClickListener(listener);
        return b;
    }

    public void addCheckbox(String label, CheckboxRowCallbacks callbacks) {
        contents.addView(newCheckBox(label, callbacks));
    }

    /**
     * The box starts at callbacks.getCurrentValue(this) without calling onCheckedChanged; only a
     * click by the user reports a change.
     */
    CheckBox newCheckBox(String label, final CheckboxRowCallbacks callbacks) {
        final CheckBox box = new CheckBox(getContext());
        box.setText(label);
        box.setTextColor(WHITE);
        box.setChecked(callbacks.getCurrentValue(this));
        box.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onCheckedChanged(Row.this, box.isChecked());
            }
        });
        return box;
    }
}
