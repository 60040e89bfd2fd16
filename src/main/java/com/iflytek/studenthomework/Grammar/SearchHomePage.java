/*
 * Presents a search screen with a text box, a clear button and a button whose label toggles
 * between search (搜索) and cancel (取消). The clear button empties the box, and the keyboard's search
 * action only hides the keyboard. Pressing the toggle button while it reads cancel closes the
 * screen. Otherwise an empty box shows a prompt toast and keeps the search label, while non-empty
 * input switches the label to cancel, so the next press closes the screen.
 */
package com.iflytek.studenthomework.Grammar;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class SearchHomePage extends FragmentBaseShellEx implements View.OnClickListener {
    private int mIndex;

    private EditText mSearch_editText;//搜索文本框
    private TextView spinner_ok;
    private String mGrammarName = "title";
    /**
     * Filled once in setupViews from the search_name string array resource, in resource order.
     */
    private List<String> nameList = new ArrayList<String>();
    private static final String SEARCHCONTENT = "searchContent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_teacher_matter);
        setupViews();
    }

    private void setupViews() {
        mSearch_editText = (EditText) findViewById(R.id.search_edit_Text);
        findViewById(R.id.search_off).setOnClickListener(this);
        spinner_ok = (TextView) findViewById(R.id.spinner_ok);
        spinner_ok.setOnClickListener(this);
        String name[] = this.getResources().getStringArray(R.array.search_name);
        for (int i = 0; i < name.length; i++) {
            nameList.add(name[i]);
        }
        // Handles only the IME search action: it hides the keyboard and returns true so the event
        // is consumed; any other action returns false and keeps the editor's default behaviour.
        mSearch_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                boolean isSearchAction = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        CommonUtilsEx.hideKeyboard(mSearch_editText);
                        isSearchAction = true;
                        break;
                }
                return isSearchAction;
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_off:
                // Passing null clears the box to empty text.
                mSearch_editText.setText(null);
                break;
            case R.id.spinner_ok:
                searchGrammar();
                break;
            default:
                break;
        }
    }

    private void setHero(int pos) {
        if (pos < 0 || pos >= nameList.size()) {
            return;
        }
        String postName = nameList.get(pos);
    }



    private void searchGrammar() {
        // The button label is the screen's only state here: a cancel label set by an earlier
        // non-empty search makes this press close the activity.
        if (spinner_ok.getText().equals("取消")) {
            finish();
        }
        String searchContent = mSearch_editText.getText().toString();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        if (StringUtils.isEmpty(searchContent)) {
            ToastUtil.showShort(getContext(), "请输入检索内容");
            spinner_ok.setText("搜索");

        } else {
            spinner_ok.setText("取消");

        }
    }

}
