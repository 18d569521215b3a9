/*
 * Shrinks a TextView's font so its widest line fits the width left after compound padding. Each
 * text change and each width change calls refitText. refitText measures every line at the size the
 * constructor read from the layout, using a separate TextPaint copied from the view's paint. It
 * then scales that size down in proportion to the overflow, with minTextSize as the floor.
 */
package com.velvorix.support.views;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size until the longest line fits its width, never below
 * MIN_TEXT_SIZE_SP (nor below the size it was given, when that is smaller).
 */
public class AutoScaleMinSizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    // 布局中给定的字号 (px)
    private float defaultTextSize;
    private float minTextSize;
    private TextPaint measurePaint;

    public AutoScaleMinSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultTextSize = getTextSize();
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        // Taking the smaller value means a layout size under 8 sp is never raised: a 6 sp text
        // gets a floor of 6 sp.
        minTextSize = Math.min(minSize, defaultTextSize);
        measurePaint = new TextPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change in height alone leaves the fit as it was, because the result depends only on
        // width.
        if (w != oldw) {
            refitText(w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, so refitText returns early then, and
        // onSizeChanged does the fit once a width is known.
        refitText(getWidth());
    }

    private void refitText(int viewWidth) {
        // 父类构造时也会回调 onTextChanged, 此时还未初始化
        if (null == measurePaint || viewWidth <= 0) {
            return;
        }
        int availableWidth = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (availableWidth <= 0) {
            return;
        }

        // Measuring on a copy at defaultTextSize keeps the result independent of any size already
        // applied. Measuring at the current size would compound earlier shrinks.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(defaultTextSize);
        float textWidth = 0;
        // Each line is measured on its own, and the widest one decides the size.
        for (String line : getText().toString().split("\n")) {
            textWidth = Math.max(textWidth, measurePaint.measureText(line));
        }

        float size = defaultTextSize;
        if (textWidth > availableWidth) {
            // 字宽与字号近似成正比
            size = Math.max(minTextSize, defaultTextSize * availableWidth / textWidth);
        }
        // Setting the size only when it differs avoids a needless relayout on each text change.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
