package com.iflytek.commonlibrary.courseware;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;

import java.io.File;

/**
 * Shows a courseware page in a web view: a document by its URL, or (as the courseware player) an
 * HTML5 courseware, a downloaded folder or a path on the courseware server.
 */
public class WebviewForCourseware extends FragmentBaseShellEx {

    public static void start(Context context, String url, String dynamicId, String title, int flowerCount) {
        Intent intent = new Intent(context, WebviewForCourseware.class);
        intent.putExtra("url", url);
        intent.putExtra("dynamicid", dynamicId);
        intent.putExtra("title", title);
        intent.putExtra("flowercount", flowerCount);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_courseware_studycenter);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl(getIntent()));
    }

    /** The page to show: the "url" extra, else the courseware the intent's data names. */
    static String pageUrl(Intent intent) {
        if (intent.getStringExtra("url") != null) {
            return intent.getStringExtra("url");
        }
        Uri data = intent.getData();
        if (data == null) {
            return "about:blank";
        }
        if (!"file".equals(data.getScheme())) {
            return data.toString();
        }
        File file = new File(data.getPath());
        if (file.isDirectory()) {
            return Uri.fromFile(new File(file, "index.html")).toString();
        } else if (file.exists()) {
            return data.toString();
        }
        // a path on the file server (the callers strip its address), made absolute from the working directory by
        // Uri.fromFile: a courseware zip plays from its unpacked folder there, as a downloaded one does
        String path = new File("").getAbsoluteFile().toURI().relativize(file.toURI()).getPath();
        path = path.startsWith("/") ? path.substring(1) : path;
        return UrlFactory.getFileUploadDomain() + (path.endsWith(".zip") ? path.substring(0, path.length() - 4) + "/index.html" : path);
    }
}
