/*
 * Shows each string as a single-line TextView page that an inline adapter builds on demand, sized
 * so that one item-wide page sits centred. Pages are recoloured when they are created and whenever
 * a page is selected. A selection is reported only when scrolling goes idle, the index differs
 * from lastReported, and no programmatic change is in progress. The overridden setCurrentItem sets
 * that flag around the move and records the new index, so a later settle on the same index stays
 * silent. setStrings replaces the list, sets the height and rebuilds the pages.
 */
package com.garleno.sharedlibrary.string_gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleno.sharedlibrary.backwards_compatibility.BackwardsCompatibilityPagerAdapter;
import com.garleno.sharedlibrary.backwards_compatibility.BackwardsCompatibilityViewPager;

import java.util.ArrayList;

/**
 * A horizontal picker of strings, declared in layouts: the chosen string sits in the middle in
 * white with its neighbours in grey on either side. When the user swipes or taps to another string
 * and the gallery comes to rest, the callback gets its index; setCurrentItem never calls it.
 */
public class StringGallery extends BackwardsCompatibilityViewPager {
    private final ArrayList<String> strings = new ArrayList<>();
    /**
     * Starts at 1 so the division in centerItems is valid if onSizeChanged runs before setStrings.
     */
    private int itemSizePx = 1;
    private StringGallerySelectionCallback callback;
    /**
     * Starting at 0 means that settling on the first string without moving reports nothing.
     */
    private int lastReported = 0;
    private boolean settingProgrammatically = false;

    public StringGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, the neighbours in the side padding would be clipped away.
        setClipToPadding(false);
        setAdapter(new BackwardsCompatibilityPagerAdapter() {
            @Override
            public int getCount() {
                return strings.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView t = new TextView(getContext());
                t.setText(strings.get(position));
                t.setGravity(Gravity.CENTER);
                t.setSingleLine(true);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSizePx / 4f);
                // The tag carries the position for the click handler and for colorItems, which
                // compares it with the boxed current index.
                t.setTag(position);
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls the superclass method directly, so settingProgrammatically stays
                        // false and a tap settles and is reported like a swipe.
                        StringGallery.super.setCurrentItem((Integer) v.getTag(), true);
                    }
                });
                container.addView(t);
                colorItems();
                return t;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new
                // strings and text sizes appear.
                return POSITION_NONE;
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                colorItems();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && !settingProgrammatically && getCurrentItem() != lastReported) {
                    lastReported = getCurrentItem();
                    if (callback != null) callback.onSelection(lastReported);
                }
            }
        });
    }

    /** sizePx is the gallery's height and each string's width; the text is a quarter of it. */
    public void setStrings(Context ctx, ArrayList<String> values, int sizePx) {
        strings.clear();
        strings.addAll(values);
        // Clamped to at least 1 so centerItems never divides by zero.
        itemSizePx = Math.max(1, sizePx);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != itemSizePx) {
            lp.height = itemSizePx;
            setLayoutParams(lp);
        }
        // Before layout getWidth() is 0, so there is no padding; onSizeChanged recomputes it once
        // the width is known.
        centerItems(getWidth());
        getAdapter().notifyDataSetChanged();
    }

    public void setCallback(StringGallerySelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The flag blocks a report from an idle state fired during the call. Storing the resulting
        // index also silences the later idle at the end of a smooth scroll.
        settingProgrammatically = true;
        super.setCurrentItem(item, smoothScroll);
        settingProgrammatically = false;
        lastReported = getCurrentItem();
    }

    /** Side padding puts one item-wide page in the middle; the neighbours show in the padding. */
    private void centerItems(int width) {
        // For example, width 1000 and item size 200 give a side padding of 400 and keep 400/200 +
        // 1 = 3 pages on each side, enough to fill the padding.
        int side = Math.max(0, (width - itemSizePx) / 2);
        setPadding(side, 0, side, 0);
        setOffscreenPageLimit(Math.max(1, side / itemSizePx + 1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerItems(w);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void colorItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TextView) ((TextView) v).setTextColor(v.getTag().equals(getCurrentItem()) ? 0xFFFFFFFF : 0xFF888888);
        }
    }
}
