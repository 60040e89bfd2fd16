/*
 * Hosts the teacher search screen: it binds the input box, the two search triggers and the clear
 * button, and embeds a Search_Teacher fragment that receives each query through the
 * SrearchInterfaces callback. Queries reach search() from the keyboard's search action or from
 * either search view. search() rejects empty text and forwards the rest to the fragment. Back
 * reopens TeacherRecomendShell, because that list screen finishes itself when it opens this one.
 */
package com.iflytek.studenthomework.app.teacher_recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.utils.CommonUtilsEx;

/**
 * Description: 老师推荐搜索页面
 */
public class TeacherRecomendSearch extends FragmentBaseShellEx implements View.OnClickListener {

    protected EditText			 mSearch_text = null; // 输入框
    protected TextView			 mSearch_ok = null; // 搜索
    protected TextView			 mSearch = null; // 搜索
    protected Button             mClear = null; // 清空输入框
    protected Search_Teacher     mcvFragment;
    protected TextView			 mNullDataTv = null;
    protected View 				 rootView = null;
    /**
     * Holds the last text read by search(); it is set even when that query is then dropped as a
     * repeat tap or rejected as empty.
     */
    public String                mSearchName = null;
    /**
     * Refers to the same object as mcvFragment, so queries go to the fragment directly rather than
     * through the fragment manager.
     */
    public SrearchInterfaces     mInterfaces;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_teacher);
        mSearch_ok = (TextView)findViewById(R.id.spinner_ok);
        mSearch_text = (EditText)findViewById(R.id.search_edit_Text);
        mSearch = (TextView)findViewById(R.id.spinner_search_matter);
        mClear = (Button)findViewById(R.id.search_off);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        mcvFragment = new Search_Teacher();
        // commit() is asynchronous, but mInterfaces holds the fragment object itself, so searches
        // reach it without waiting for the transaction; the cast throws ClassCastException if
        // Search_Teacher does not implement SrearchInterfaces.
        beginTransaction.replace(R.id.search_fragment, mcvFragment).commit();
        //实例化  接口
        mInterfaces = (SrearchInterfaces) mcvFragment;

        mSearch_ok.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mClear.setOnClickListener(this);

        //搜索框监听
        mSearch_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for any other action
                // leaves it to the EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtilsEx.hideKeyboard(mSearch_text);
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    public void search(){
        mSearchName = mSearch_text.getText().toString();
        // The repeat-tap check runs after the text is read, so an ignored tap still updates
        // mSearchName.
        if (CommonUtilsEx.isFastDoubleClick())
        {
            return;
        }
        // Only a zero-length string is rejected; text made of spaces alone is passed to the
        // fragment unchanged.
        if (mSearchName.isEmpty()) {
            Toast.makeText(NetworkUtils.getApplicationContext(),"请输入搜索内容",Toast.LENGTH_SHORT).show();
        }else {
            mInterfaces.checkSearch(mSearchName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Both views share one path into search().
            case R.id.spinner_search_matter:
            case R.id.spinner_ok:
               search();
                break;
            case R.id.search_off:
                // Clearing the box neither starts a search nor notifies the fragment.
                mSearch_text.setText("");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Finishes this screen and reopens the list screen; the key event is still passed to
            // super afterwards.
            finish();
            Intent stuhw = new Intent(NetworkUtils.getApplicationContext(), TeacherRecomendShell.class);
            startActivity(stuhw);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接口
     */
    public interface SrearchInterfaces{
        public void checkSearch(String searchName);
    }
}
