/*
 * A search header bar that inflates its own layout and wires an input field and three clickable
 * views back to itself. Typing toggles the clear icon, and both the keyboard's search action and
 * the search icon call onSearchPress. Cancel hides the keyboard and calls onCancelSearch. Callers
 * read the query through getKeyWord and toggle the bar with show and dismiss. The listener is
 * optional, and every callback is skipped while it is null.
 */
package com.iflytek.views;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studycenter.R;

public class McvSearchView extends RelativeLayout implements
        View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    private View mVDeleteIcon, mVSearchIcon;

    private EditText mEt;

    private OnSearchPressListener mOnSearchPressListener;


    public McvSearchView(Context context) {
        super(context);
        // Inflation must come before initView, because the lookups there search this view's
        // children; passing this as the parent attaches the layout under this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_mcv_search_head, this);
        initView();
    }

    public void setOnSearchPressListener(OnSearchPressListener onSearchPressListener) {
        mOnSearchPressListener = onSearchPressListener;
    }


    private void initView() {
        mEt = getView(R.id.et_mcv_search_input);
        mVDeleteIcon = getView(R.id.mcv_input_delete_icon);
        mVSearchIcon = getView(R.id.v_mcv_search_icon);

        getView(R.id.tv_cancel_search).setOnClickListener(this);
        mVDeleteIcon.setOnClickListener(this);
        mVSearchIcon.setOnClickListener(this);
        mEt.setOnEditorActionListener(this);
        mEt.addTextChangedListener(this);
    }


    /**
     * The unchecked cast takes its type from the call site's target, so a wrong target type fails
     * with ClassCastException at the assignment.
     */
    private <T extends View> T getView(@IdRes int id) {
        return (T) findViewById(id);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon shows only while text exists; the setText("") in onClick passes through
        // here and hides it again.
        if (s.length() > 0) {
            mVDeleteIcon.setVisibility(VISIBLE);
        } else {
            mVDeleteIcon.setVisibility(GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mOnSearchPressListener != null) {
                mOnSearchPressListener.onSearchPress();
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the callback.
        return false;
    }


    public String getKeyWord() {
        return mEt.getText().toString();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel_search) {     //点击“取消”按钮。
            CommonUtils.hideInputMethod(getContext(), mEt);
            if (mOnSearchPressListener != null) {
                mOnSearchPressListener.onCancelSearch();
            }
        } else if (id == R.id.mcv_input_delete_icon) {   //点击清除按钮。
            mEt.setText("");
        } else if (id == R.id.v_mcv_search_icon) {     //点击搜索按钮。
            if (mOnSearchPressListener != null) {
                mOnSearchPressListener.onSearchPress();
            }
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }


    public void dismiss() {
        // GONE also frees the bar's layout space, unlike INVISIBLE.
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }


    public interface OnSearchPressListener {
        void onSearchPress();

        void onCancelSearch();
    }
}
