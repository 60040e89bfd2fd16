// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebView; open source, JitPack only): a WebView whose page
// and Java code call each other's named handlers. The page gets window.WebViewJavascriptBridge (registerHandler,
// callHandler, init) and the event "WebViewJavascriptBridgeReady"; calls cross through a JavaScript interface.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the JsBridge library's BridgeWebView, this one has no setDefaultHandler or send(data) on
 * the Java side and no send on the page's WebViewJavascriptBridge, so every call must name a
 * handler.
 */
public class BridgeWebView extends WebView {
    private static final String PAGE_SIDE = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "function s(v){return typeof v=='string'?v:JSON.stringify(v);}"
            + "window.WebViewJavascriptBridge={init:function(f){this._d=f;},registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,d,f){var id='';if(f){id='js'+(++n);c[id]=f;}__JsBridge.send(k,s(d),id);},"
            + "_fromNative:function(k,d,id){var f=h[k]||this._d;if(f)f(d,function(r){if(id)__JsBridge.respond(id,s(r));});},"
            + "_callback:function(id,d){var f=c[id];delete c[id];if(f)f(d);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mResponses = new HashMap<>();
    private final List<String> mPending = new ArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mPageReady;
    private int mNextId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageCalls(), "__JsBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        mHandlers.put(name, handler);
    }

    /** Calls the page's handler of that name; its answer comes to the callback. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            id = "java" + (++mNextId);
            mResponses.put(id, callback);
        }
        run("WebViewJavascriptBridge._fromNative(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + ","
                + JSONObject.quote(id) + ")");
    }

    void onPageLoaded() {
        mPageReady = true;
        evaluateJavascript(PAGE_SIDE, null);
        for (String script : mPending) {
            evaluateJavascript(script, null);
        }
        mPending.clear();
    }

    private void run(String script) {
        if (mPageReady) {
            evaluateJavascript(script, null);
        } else {
            mPending.add(script);
        }
    }

    /** What the page calls; it arrives on a JavaScript thread and is handled on the main thread. */
    private final class PageCalls {
        @JavascriptInterface
        public void send(final String name, final String data, final String id) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler h = mHandlers.get(name);
                    if (h == null) {
                        return;
                    }
                    h.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (!id.isEmpty()) {
                                BridgeWebView.this.run("WebViewJavascriptBridge._callback(" + JSONObject.quote(id)
                                        + "," + JSONObject.quote(answer) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String id, final String data) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction f = mResponses.remove(id);
                    if (f != null) {
                        f.onCallBack(data);
                    }
                }
            });
        }
    }
}
