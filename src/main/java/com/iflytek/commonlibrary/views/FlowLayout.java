/*
 * Places visible children in wrapped rows. onMeasure walks the children, measures each together
 * with its margins, and starts a new row when the next child would pass the available width. It
 * keeps the widest row and adds up the row heights. onLayout repeats the same walk against the
 * final width to position each child. The LayoutParams overrides make every child carry
 * MarginLayoutParams, which the margins helper relies on when it casts.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when one is full; margins of
 * MarginLayoutParams count.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width the children can use inside the padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width there is no limit to wrap at, so every child stays on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped in both passes so the measure and layout walks agree.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int w = child.getMeasuredWidth() + leftRight(child);
            int h = child.getMeasuredHeight() + topBottom(child);
            // The x > 0 test puts a child wider than the whole row on a row of its own instead of
            // leaving an empty row. With maxWidth 300 and children 120, 120 and 100 wide (margins
            // included), the third would end at 340, so it starts row two and the first row's
            // height is added.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row is added after the loop, because only a wrap adds a finished row's height.
        height += rowHeight;
        // resolveSize keeps the result within an exact or at-most size from the parent.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping here uses the width actually given to the view, and it wraps even when
        // onMeasure ran with an unspecified width.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth() + leftRight(child);
            int h = child.getMeasuredHeight() + topBottom(child);
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // The margins offset the child inside its slot, and w, which includes both side
            // margins, moves x past it.
            int left = getPaddingLeft() + x + margins(child).leftMargin;
            int top = getPaddingTop() + y + margins(child).topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private static MarginLayoutParams margins(View child) {
        return (MarginLayoutParams) child.getLayoutParams();
    }

    private static int leftRight(View child) {
        return margins(child).leftMargin + margins(child).rightMargin;
    }

    private static int topBottom(View child) {
        return margins(child).topMargin + margins(child).bottomMargin;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Anything other than MarginLayoutParams fails this check, so the framework converts it
        // through generateLayoutParams(LayoutParams) and the cast in margins holds.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // These are the params for children added without any, so they wrap their content with
        // zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
