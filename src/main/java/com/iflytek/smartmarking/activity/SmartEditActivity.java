/*
 * Lets the user correct recognized text before it goes to SmartReportActivity. The image url, the
 * original text and a correct id arrive as extras, and the text is put into the editor. The right
 * title button forwards the edited text with the same image and id, then finishes. When a correct
 * id is present, a TextWatcher keeps that button disabled while the text equals the original. A
 * hint toast appears only on the first opening, tracked by a stored flag.
 */
package com.iflytek.smartmarking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.utils.CommonToast;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.smartmarking.R;

public class SmartEditActivity extends BaseShell implements View.OnClickListener{

    /**
     * IniUtils key for the first-open hint; a stored true, or no stored value, means the hint is
     * still due.
     */
    private static final String HINT_FLAG = "need_hint";

    private static final String ORI_STR = "original_string";
    private static final String ORI_IMG = "original_img";
    private static final String CORRECT_ID = "correct_id";

    private EditText etContent;
    private TextView rightText;

    private String mOriStr = "";
    private String mOriImg = "";
    private String mCorrectId = "";

    public static void startActivity(Context context,String imgUrl, String text,String correctId){
        Intent intent = new Intent();
        intent.setClass(context, SmartEditActivity.class);
        intent.putExtra(ORI_IMG, imgUrl);
        intent.putExtra(ORI_STR, text);
        // Whenever StringUtils.isEmpty holds, the extra is put as an empty string, so the
        // receiving activity always finds the key.
        if(!StringUtils.isEmpty(correctId)){
            intent.putExtra(CORRECT_ID,correctId);
        }else{
            intent.putExtra(CORRECT_ID,"");
        }
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOriImg = getIntent().getStringExtra(ORI_IMG);
        mOriStr = getIntent().getStringExtra(ORI_STR);
        mCorrectId = getIntent().getStringExtra(CORRECT_ID);
        setContentView(R.layout.activity_smart_edit);
        initView();
        if(IniUtils.getBoolean(HINT_FLAG, true)){
            // The flag is cleared before the toast shows, so later openings skip the hint even if
            // this one is left right away.
            IniUtils.putBoolean(HINT_FLAG, false);
            showHintToast();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(etContent!=null) {
            // Detaches the watcher from initView, which is only attached when a correct id was
            // given.
            etContent.removeTextChangedListener(mContentWatcher);
        }
    }

    private void initView(){
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.smart_edit_title);
        View leftImg = findViewById(R.id.leftImg);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.smart_edit_right_button_text);
        rightText.setOnClickListener(this);

        etContent = (EditText)findViewById(R.id.et_content);
        // The watcher is attached before setText, so setText itself triggers afterTextChanged and
        // the button starts disabled, because the text then equals mOriStr. Without a correct id
        // no watcher is attached and the button stays enabled.
        if(!StringUtils.isEmpty(mCorrectId)){
            etContent.addTextChangedListener(mContentWatcher);
        }
        etContent.setText(mOriStr);
    }

    @Override
    public void onClick(View v){
        if(v.getId()==R.id.leftImg){
            finish();
        }else if(v.getId()==R.id.rightText){
            // Text that is blank or only whitespace shows an error toast instead of submitting;
            // when it does submit, the untrimmed text is sent.
            if(etContent.getText().toString().trim().length()==0){
                XrxToastUtil.showErrorToast(SmartEditActivity.this,R.string.smart_edit_empty_hint);
            }else{
                SmartReportActivity.startActivityFromMarking(SmartEditActivity.this, mOriImg, etContent.getText().toString(),mCorrectId);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==KeyEvent.KEYCODE_BACK){
            // finish is called here, and the key event still goes on to the default handling
            // afterwards.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextWatcher mContentWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // 内容未修改时不能提交
        @Override
        public void afterTextChanged(Editable s) {
            // The whole text is compared with the original, so undoing every edit disables the
            // button again; the 0.5 alpha shows the disabled state.
            if (s.toString().equals(mOriStr)) {
                rightText.setEnabled(false);
                rightText.setAlpha(0.5f);
            } else {
                rightText.setEnabled(true);
                rightText.setAlpha(1f);
            }
        }
    };

    private void showHintToast(){
        // The one-time hint is a CommonToast showing the toast_smart_edit_hint layout, centered
        // and long.
        Toast hintToast = new CommonToast(this);
        hintToast.setGravity(Gravity.CENTER, 0, 0);
        hintToast.setDuration(Toast.LENGTH_LONG);
        View view = LayoutInflater.from(this).inflate(R.layout.toast_smart_edit_hint, null);
        hintToast.setView(view);
        hintToast.show();
    }
}
