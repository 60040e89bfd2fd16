/*
 * Keeps the six texts in an array and shows one of them each time the checked or enabled state
 * changes.
 */
package com.iflytek.elpmobile.framework.commonui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageButtonEx that also shows a text, which may differ per state (normal, checked, pressed,
 * pressed checked, disabled, disabled checked).
 */
public class ImageTextContentImageButton extends ImageButtonEx {

    private String[] mTexts;

    public ImageTextContentImageButton(Context context) {
        super(context);
    }

    public ImageTextContentImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String normal, String normal1, String down, String down1, String disable, String disable1) {
        mTexts = new String[]{normal, normal1, down, down1, disable, disable1};
        showStateText();
    }

    @Override
    public void setCheck(boolean bcheck) {
        super.setCheck(bcheck);
        showStateText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        showStateText();
    }

    private void showStateText() {
        // Until setText with six texts is called, state changes leave the shown text alone.
        if (mTexts == null) {
            return;
        }
        // Enabled picks slot 0 or 1, disabled slot 4 or 5, plus one when checked; for example
        // disabled and checked gives 4 + 1 = 5, the disable1 text.
        int index = (isEnabled() ? 0 : 4) + (getChecked() ? 1 : 0);
        setText(mTexts[index]);
    }
}
