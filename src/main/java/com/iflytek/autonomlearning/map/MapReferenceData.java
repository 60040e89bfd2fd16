/*
 * Plain style holder for a map button. Width and height are set together, and so are the four
 * paddings.
 */
package com.iflytek.autonomlearning.map;

import android.graphics.drawable.Drawable;

/**
 * How one kind of map button is drawn: its image, text colour and size, size and padding, all in
 * pixels already scaled to the screen.
 */
public class MapReferenceData {

    /**
     * Image drawn for the button; the text colour and size below apply to its label.
     */
    private Drawable res;
    private int textColor;
    private int textSize;
    private int width;
    private int height;
    private int paddingL;
    private int paddingT;
    private int paddingR;
    private int paddingB;

    public Drawable getRes() {
        return res;
    }

    public void setRes(Drawable res) {
        this.res = res;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Width and height can only change together through this call.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getPaddingL() {
        return paddingL;
    }

    public int getPaddingT() {
        return paddingT;
    }

    public int getPaddingR() {
        return paddingR;
    }

    public int getPaddingB() {
        return paddingB;
    }

    /**
     * The order is left, top, right, bottom, the same as Android's View.setPadding.
     */
    public void setPadding(int paddingL, int paddingT, int paddingR, int paddingB) {
        this.paddingL = paddingL;
        this.paddingT = paddingT;
        this.paddingR = paddingR;
        this.paddingB = paddingB;
    }
}
