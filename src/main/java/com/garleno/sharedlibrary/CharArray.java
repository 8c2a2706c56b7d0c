package com.garleno.sharedlibrary;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Allocation-free text helpers for per-frame drawing and for scanning raw bytes.
 */
public class CharArray {

    /** Index of the ASCII text in bytes[from, to), or -1 when it is not there. */
    public static int indexOf(byte[] bytes, int from, int to, String text) {
        int length = text.length();
        for (int i = Math.max(from, 0); i + length <= to; i++) {
            int j = 0;
            while (j < length && bytes[i + j] == (byte) text.charAt(j)) {
                j++;
            }
            if (j == length) {
                return i;
            }
        }
        return -1;
    }

    /** Copies s into out from offset on, cut to fit; returns the number of chars written. */
    public static int formatString(String s, char[] out, int offset) {
        if (s == null) {
            return 0;
        }
        int length = Math.min(s.length(), out.length - offset);
        s.getChars(0, length, out, offset);
        return length;
    }

    /**
     * Draws chars[start, start + length) centred on (centerX, centerY), outline first, kept at
     * least padding px inside the canvas.
     */
    public static void draw(Canvas canvas, char[] chars, int start, int length, float centerX, float centerY, int padding,
                            Paint textPaint, Paint outlinePaint, Rect textBounds) {
        textPaint.getTextBounds(chars, start, length, textBounds);
        float left = centerX - textBounds.width() / 2f;
        float top = centerY - textBounds.height() / 2f;
        left = Math.max(padding, Math.min(left, canvas.getWidth() - padding - textBounds.width()));
        top = Math.max(padding, Math.min(top, canvas.getHeight() - padding - textBounds.height()));
        float x = left - textBounds.left;
        float y = top - textBounds.top;
        canvas.drawText(chars, start, length, x, y, outlinePaint);
        canvas.drawText(chars, start, length, x, y, textPaint);
    }
}
