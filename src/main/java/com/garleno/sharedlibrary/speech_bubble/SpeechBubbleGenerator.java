/*
 * Builds one marker bitmap per call. newSpeechBubble measures the lines with the caller's text
 * paint and sizes the bitmap to the box plus the tail. It traces a single closed outline from the
 * top edge around the right, bottom (through the tail) and left sides, with corner adding each
 * rounded corner. It then fills the outline, strokes it when there is a border, and draws the
 * text. The two shape paints and the arc rectangle are reused by every call on an instance.
 */
package com.garleno.sharedlibrary.speech_bubble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Draws lines of text in a rounded box with a tail pointing down from its bottom centre; the tip
 * is the bitmap's bottom centre, where a map marker anchors it.
 */
public class SpeechBubbleGenerator {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public SpeechBubbleGenerator() {
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public Bitmap newSpeechBubble(ArrayList<String> lines, Paint textPaint, int fillColor, int borderColor, float padding, float borderWidth, float tailHeight) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = textPaint.getFontSpacing(), textWidth = 0;
        for (String line : lines) textWidth = Math.max(textWidth, textPaint.measureText(line));
        float textHeight = (lines.size() - 1) * lineHeight + fm.descent - fm.ascent;
        float half = borderWidth / 2;
        // The box is inset by half the border width, because the stroke is centred on the path;
        // with padding 8, border 2 and 100 px of text, l = 1, r = 119, and the bitmap is 120 px
        // wide.
        float l = half, t = half, r = textWidth + 2 * padding + borderWidth + half, b = textHeight + 2 * padding + borderWidth + half;
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(r + half), (int) Math.ceil(b + tailHeight + half), Bitmap.Config.ARGB_8888);
        // The radius is capped at half the box height so opposite arcs never overlap. The tail's
        // half-width is capped by the tail height and by the straight bottom edge between the
        // corners, and is floored at 0.
        float radius = Math.min(padding, (b - t) / 2), cx = (l + r) / 2, tailHalfWidth = Math.max(0, Math.min(tailHeight, (r - l) / 2 - radius));
        Path path = new Path();
        path.moveTo(l + radius, t);
        path.lineTo(r - radius, t);
        // Each arc sweeps 90° in the same direction as the outline, starting where the previous
        // straight edge ended, so the path stays continuous.
        corner(path, r - 2 * radius, t, r, t + 2 * radius, -90);
        path.lineTo(r, b - radius);
        corner(path, r - 2 * radius, b - 2 * radius, r, b, 0);
        path.lineTo(cx + tailHalfWidth, b);
        path.lineTo(cx, b + tailHeight);
        path.lineTo(cx - tailHalfWidth, b);
        path.lineTo(l + radius, b);
        corner(path, l, b - 2 * radius, l + 2 * radius, b, 90);
        path.lineTo(l, t + radius);
        corner(path, l, t, l + 2 * radius, t + 2 * radius, 180);
        path.close();
        Canvas canvas = new Canvas(bitmap);
        fillPaint.setColor(fillColor);
        canvas.drawPath(path, fillPaint);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(path, borderPaint);
        }
        // Each line is drawn at the x its paint's alignment measures from: the text area's left edge, centre or right edge.
        Paint.Align align = textPaint.getTextAlign();
        // fm.ascent is negative, so subtracting it puts the first baseline one ascent below the
        // top padding.
        float x = l + half + padding + (align == Paint.Align.CENTER ? textWidth / 2 : align == Paint.Align.RIGHT ? textWidth : 0), y = t + half + padding - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, x, y, textPaint);
            y += lineHeight;
        }
        return bitmap;
    }

    private void corner(Path path, float l, float t, float r, float b, float startAngle) {
        arc.set(l, t, r, b);
        path.arcTo(arc, startAngle, 90);
    }
}
