/*
 * Builds its layout in code: a WebViewEx takes all the height above a button that finishes the
 * activity. The page is loaded once, in onCreate, so without the extra the view stays blank.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.views.WebViewEx;

/**
 * Shows the web page of a push message ("url" extra) with a close button.
 */
public class ShowHtmlDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        WebViewEx web = new WebViewEx(this);
        // A height of 0 with weight 1 lets the web view fill whatever space the button leaves.
        layout.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);
        setContentView(layout);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
