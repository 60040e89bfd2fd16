/*
 * Ties an optional clear button to an EditText. The adapter registers itself as the field's text
 * watcher and focus listener. Gaining focus and every text change recompute whether the button
 * shows, losing focus hides it, and a click empties the field and notifies an optional
 * OnClearListener. When the button's id is R.id.pwd_cancel and a retrieve-password view was given,
 * that view is shown whenever the button is hidden and hidden whenever the button shows.
 */
package com.iflytek.studenthomework.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

/**
 * EditText清空监听类
 * 
 */
public class TextClearWatcherAdapter implements TextWatcher,
        View.OnFocusChangeListener {

    public interface OnClearListener {
        void handler();
    }

    private OnClearListener listener;

    private View nBtnClear;

    private EditText mEdit;

    private TextView mRetrievePassword;

    public TextClearWatcherAdapter(View btnClear, EditText edit) {
        this(btnClear, edit, null);
    }

    /**
     * edit must be non-null because listeners are attached to it at once; btnClear and
     * retrievePassword may be null. The button starts hidden until focus or typing shows it.
     */
    public TextClearWatcherAdapter(View btnClear, EditText edit, TextView retrievePassword) {
        nBtnClear = btnClear;
        mEdit = edit;
        mRetrievePassword = retrievePassword;
        mEdit.setOnFocusChangeListener(this);
        mEdit.removeTextChangedListener(this);
        mEdit.addTextChangedListener(this);

        if (nBtnClear != null) {
            nBtnClear.setVisibility(View.GONE);
            nBtnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting "" also fires afterTextChanged, which already hides the button
                    // before the explicit hide and the listener call.
                    mEdit.setText("");
                    nBtnClear.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.handler();
                    }
                }
            });
        }
    }

    /**
     * 设置清空事件监听
     * 
     * @param l
     */
    public void setOnClearListener(OnClearListener l) {
        listener = l;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (nBtnClear != null) {
                nBtnClear.setVisibility(View.GONE);
                // Once the password clear button is hidden, the retrieve-password view takes its
                // place.
                if (nBtnClear.getId() == R.id.pwd_cancel && mRetrievePassword != null) {
                    mRetrievePassword.setVisibility(View.VISIBLE);
                }
            }
        } else if (nBtnClear != null) {
            setBtnClearState();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mEdit != null && nBtnClear != null) {
            setBtnClearState();
        }
    }

    private void setBtnClearState() {
        // Text matching the hint is treated the same as empty text, so the button stays hidden.
        if (mEdit.getText().toString().equals((mEdit.getHint()))
                || mEdit.getText().toString().equals("")) {
            nBtnClear.setVisibility(View.GONE);
            if (nBtnClear.getId() == R.id.pwd_cancel && mRetrievePassword != null) {
                mRetrievePassword.setVisibility(View.VISIBLE);
            }
        } else {
            if (nBtnClear.getId() == R.id.pwd_cancel && mRetrievePassword != null) {
                mRetrievePassword.setVisibility(View.GONE);
            }
            nBtnClear.setVisibility(View.VISIBLE);
        }
    }
}
