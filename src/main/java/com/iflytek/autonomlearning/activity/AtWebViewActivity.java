/*
 * Shows a web page full screen under a header with a title, all passed in through startActivity as
 * URL, title and game type extras. init reads the extras, wires the back image, and runs a loading
 * animation until the page progress reaches 100. It also exposes a HelpWeb bridge to the page's
 * script, loads the URL, and colours the header for game type 1 or 2. The hardware back key steps
 * back through web history before closing, and onDestroy tears the web view down.
 */
package com.iflytek.autonomlearning.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.views.WebViewEx;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 网页加载页
 */
public class AtWebViewActivity extends BaseShellEx{

    /**
     * Extra keys shared by startActivity, which writes them, and init, which reads them.
     */
    public static final String KEY_URL = "key_url";
    public static final String KEY_GAME_TYPE = "key_game_type";
    public static final String KEY_TITLE = "key_title";

    private WebViewEx web_view;
    private TextView tv_title;
    private ImageView iv_back;
    private LoadingView load_view;

    public static void startActivity(Context context, String url, String title, int gameType) {
        Intent intent = new Intent();
        intent.setClass(context, AtWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_GAME_TYPE, gameType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_at_webview);
        init();
    }

    @Override
    public void onDestroy() {
        // The web view is cleared and destroyed before super.onDestroy, and the field is then set
        // to null.
        web_view.clearView();
        web_view.destroyDrawingCache();
        web_view.destroy();
        web_view = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. For example, after one link was followed, the first
        // press returns to the previous page and the second press closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_view.canGoBack()) {
                web_view.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        // A missing game type defaults to 0, which matches no case below, so the header keeps the
        // look from the layout.
        int gameType = intent.getIntExtra(KEY_GAME_TYPE, 0);
        String title = intent.getStringExtra(KEY_TITLE);

        RelativeLayout head = (RelativeLayout) findViewById(R.id.head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        web_view = (WebViewEx) findViewById(R.id.web_view);

        load_view = (LoadingView) findViewById(R.id.load_view);
        load_view.loadView();
        load_view.startLoadingView();

        // Registered under the name "HelpWeb", so page script reaches the bridge as
        // HelpWeb.finishActor().
        web_view.addJavascriptInterface(new HelpWeb(), "HelpWeb");

        web_view.setOnPageLoadProgressListener(new WebViewEx.OnPageLoadProgress() {
            @Override
            public void progressChange(int newProgress) {
                // Only a progress of exactly 100 stops the loading view, so it keeps running if
                // that value never arrives.
                if (newProgress == 100)
                    load_view.stopLoadingView();
            }
        });

        web_view.loadUrl(url);

        // Type 1 gets a blue header with the blue back image; type 2 gets a green header with the
        // fight back image.
        switch (gameType) {
            case 1:
                head.setBackgroundColor(Color.parseColor("#57a4ff"));
                iv_back.setBackgroundResource(R.drawable.at_back_blue);
                break;
            case 2:
                head.setBackgroundColor(Color.parseColor("#00CEA0"));
                iv_back.setBackgroundResource(R.drawable.at_fight_back);
                break;
        }
    }

    class HelpWeb {
        @JavascriptInterface
        public void finishActor() {
            finish();
        }
    }


}
