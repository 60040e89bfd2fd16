/*
 * Shows a web page in a WebViewEx, taking its address from the "url" intent extra. The back button
 * and the bottom button, relabelled "关闭页面" in code, both close the activity with finish().
 */
package com.iflytek.studenthomework.lessonrest.lessondetail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.studenthomework.R;

public class NewUrlActivity extends BaseShellEx implements View.OnClickListener{
    private ImageButton back;
    private WebViewEx web_contain;
    private Button finish;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newurl_activity);
        initView();

    }

    private void initView() {
        // A missing extra gives null here, and that null is passed unchanged through setData to
        // loadUrl.
        String url=getIntent().getStringExtra("url");
        back = (ImageButton) findViewById(R.id.back);
        web_contain = (WebViewEx) findViewById(R.id.web_contain);
        finish = (Button) findViewById(R.id.finish);
        // The label and its 16sp size are set here in code, so they replace whatever the layout
        // defines for this button.
        finish.setText("关闭页面");
        finish.setTextSize(16);
        finish.setOnClickListener(this);
        back.setOnClickListener(this);
        setData(url);
    }

    private void setData(String url) {
        web_contain.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same finish(), so the two buttons behave the same.
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.finish:
                finish();
                break;
        }
    }
}
