/*
 * Overlays an embedded WebView on the game activity and reports back to the script side.
 * newWebView parses a JSON request for the frame rectangle, the close button rectangle, the URL, a
 * loading tip and two values passed to a WebHanlder. It then builds a FrameLayout holding the web
 * view and a close button, pads the frame so the web view covers the requested rectangle, and adds
 * it over the activity's content. A loading overlay appears while pages load and is removed when a
 * page finishes or fails. The close button steps back in history, and when there is no history it
 * posts a GoBackWebViewUrl event on the Lua thread. The web view reference is static, so each
 * newWebView call replaces the view that every later call acts on.
 */
package com.lanveria.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.godsdk.core.R;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.NetworkUtil;

import java.lang.reflect.Method;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmbedWebView {
    /**
     * Created when the class is loaded, and its constructor reads GameActivity.mActivity, so that
     * activity must exist before this class is first used.
     */
    public static EmbedWebView instance        = new EmbedWebView();
    private static WebView     mWebView        = null;
    /**
     * The display size from the last regetScreenSize call; it converts a requested width and
     * height into right and bottom padding.
     */
    public static int          mScreenWidth;
    public static int          mScreenHeight;
    /**
     * URLs that start with this prefix are not loaded inside the web view by
     * shouldOverrideUrlLoading.
     */
    public static String       lanveriaSchemes    = "lanveria://ddz/";

    private FrameLayout        mInnerlayout;
    /**
     * Set on the calling thread and read later by the runnable on the Lua thread.
     */
    boolean                    wentBack;
    /**
     * Null when no loading overlay is on screen; showLoading checks it so only one overlay is
     * added.
     */
    View                       mLoadingView;

    private WebHanlder         mWebHanlder;

    public EmbedWebView() {
        init(GameActivity.mActivity);
    }

    /**
     * Reads the pixel size of the default display at the moment of the call, so newWebView works
     * from the display's current size.
     */
    private void regetScreenSize(AppActivity luaJavaActivity) {
        Display display = luaJavaActivity.getWindowManager()
                .getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight(); // deprecated
    }

    /**
     * Looks up setLayerType(int, Paint) by reflection and switches the view to software rendering;
     * any failure, such as the method not existing, is printed and ignored.
     */
    public static void setLayerType(WebView webView) {
        try {
            final Class<?>[] LAYER_TYPE_SIG = new Class[] { int.class,
                    Paint.class };
            Method setLayerType = WebView.class.getMethod("setLayerType",
                    LAYER_TYPE_SIG);
            if (setLayerType != null) {
                setLayerType.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canGoBackWebView() {
        return (mWebView != null && mWebView.canGoBack());
    }

    /**
     * Uses the screen size cached by the last newWebView call rather than measuring again, and
     * uses the same padding arithmetic as newWebView.
     */
    public void changeWebViewPosAndSize(int x, int y, int width, int height) {
        Log.d("changeWebViewPosAndSize", "Marlow: changeWebViewPosAndSize");
        // Sized as newWebView does; without a shown web view there is nothing to move.
        if (mInnerlayout != null) {
            mInnerlayout.setPadding(x, y, mScreenWidth - width - x, mScreenHeight - height - y);
        }
    }

    /**
     * The parameter is not used. Removes the loading overlay first, then detaches and destroys the
     * web view, and clears both references so later calls do nothing.
     */
    public void delView(String param) {
        hideLoading();
        if (mInnerlayout != null && mWebView != null) {
            mInnerlayout.removeAllViews();
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        mWebView = null;
        mInnerlayout = null;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Only when there was no history to go back to does the script get GoBackWebViewUrl with State
     * 0; a successful goBack posts a runnable that sends nothing.
     */
    public void goBackWebView() {
        if (canGoBackWebView()) {
            mWebView.goBack();
            wentBack = true;
        } else {
            wentBack = false;
        }
        GameActivity.mActivity.runOnLuaThread(new Runnable() {

            @Override
            public void run() {

                if (!wentBack) {
                    TreeMap<String, Object> maps = new TreeMap<String, Object>();
                    maps.put("State", 0);
                    JsonUtil util = new JsonUtil(maps);
                    HandlerManager.getHandlerManager().luaCallEvent("GoBackWebViewUrl", util.toString());
                }
            }
        });
    }

    /**
     * Precondition: the overlay still has a parent. Clearing the field lets the next showLoading
     * inflate a new overlay.
     */
    public void hideLoading() {
        if (mLoadingView != null) {
            ViewGroup group = (ViewGroup) mLoadingView.getParent();
            group.removeView(mLoadingView);
        }
        mLoadingView = null;
    }

    public void hideView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the static reference only and does not remove a view that was already added to the
     * activity.
     */
    public void init(AppActivity mainActivity) {
        regetScreenSize(mainActivity);
        mWebView = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void newWebView(String paramString) {
        regetScreenSize(GameActivity.mActivity);
        int x;
        int y;
        int width;
        int height;
        int mid;
        String tip = "";
        long money;

        int bx;// 关闭按钮x位置
        int by;// 关闭按钮y位置
        int bw;// 关闭按钮宽度
        int bh;// 关闭按钮高度

        String url;
        try {

            JSONObject obj = new JSONObject(paramString);
            x = obj.getInt("x");
            y = obj.getInt("y");
            width = obj.getInt("w");
            height = obj.getInt("h");

            bx = obj.getInt("bx");
            by = obj.getInt("by");
            bw = obj.getInt("bw");
            bh = obj.getInt("bh");

            url = obj.getString("url");
            tip = obj.getString("tip");
            mid = obj.getInt("mid");
            money = obj.getLong("money");
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }

        // Back presses go to the game's GL view so the game handles them the same as when no web
        // page is shown.
        mWebView = new WebView(GameActivity.mActivity) {
            long lastTime = 0;

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && GameActivity.mActivity.mGLView != null) {

                    GameActivity.mActivity.mGLView.onKeyDown(
                            keyCode, event);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch-down that comes less than 500 ms after the last accepted one is
                    // dropped, and lastTime moves only on accepted downs. For example, downs at 0,
                    // 300 and 550 ms: the one at 300 is dropped, and the one at 550 is accepted
                    // because 550 minus 0 is at least 500.
                    long curTime = System.currentTimeMillis();
                    if(curTime - lastTime < 500){
                        return false;
                    }else{
                        lastTime = curTime;
                    }
                    break;
                }
                return super.onTouchEvent(event);
            }
        };

        mWebView.getSettings().setDomStorageEnabled(true); // 启动dom缓存

        // 启动缓存
        String cacheDirPath = GameActivity.mActivity.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mInnerlayout = new FrameLayout(GameActivity.mActivity);
        // The web view fills the frame, and the frame's padding set below shrinks it to the
        // requested rectangle.
        mInnerlayout.addView(mWebView, new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageButton img = new ImageButton(GameActivity.mActivity);

        // FrameLayout places children inside its padding, so bx and by are offsets from the web
        // view's top-left corner, not from the screen's corner.
        LayoutParams lp = new LayoutParams(bw, bh);
        lp.leftMargin = bx;
        lp.topMargin = by;
        img.setBackgroundResource(R.drawable.banner);
        mInnerlayout.addView(img, lp);

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackWebView();
            }
        });
        // The padding is the space left around the rectangle. For example, on a 1280×720 screen
        // with x=100, y=50, w=800, h=600, the padding is left 100, top 50, right 380 and bottom
        // 70.
        mInnerlayout.setPadding(x, y, mScreenWidth - width - x, mScreenHeight
                - height - y);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        GameActivity.mActivity.addContentView(mInnerlayout, params);
        // The overlay shows the request's tip; the showLoading(null) call in onPageStarted then
        // adds nothing, because an overlay already exists.
        showLoading(tip);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        Class<?> webViewClass = mWebView.getClass();
        try {
            // Over-scroll is turned off by reflection; if that fails, the error is printed and
            // setup continues.
            Method setOverScrollMode = webViewClass.getMethod(
                    "setOverScrollMode", Integer.TYPE);
            setOverScrollMode.invoke(mWebView, View.OVER_SCROLL_NEVER);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebSettings localWebSetting = mWebView.getSettings();
        localWebSetting.setJavaScriptEnabled(true);
        localWebSetting.setSupportZoom(false);
        localWebSetting.setUseWideViewPort(true);
        // When offline, cached content is used even if it is stale, and the network is tried only
        // when nothing is cached.
        if (NetworkUtil
                .isNetworkAvailable(GameActivity.mActivity)) {
            localWebSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            localWebSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        localWebSetting.setLoadWithOverviewMode(true);
        localWebSetting.setBuiltInZoomControls(false);
        localWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebHanlder = new WebHanlder(GameActivity.mActivity, this);
        mWebHanlder.setMid(mid);
        mWebHanlder.setMoney(money);
        mWebHanlder.addJSInterface();
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                    Message resend) {
                // Resends the form data without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                // Focus is requested only when the view is visible, so a view hidden by hideView
                // does not take input focus.
                if (view.getVisibility() == View.VISIBLE) {
                    view.requestFocus();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading(null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // On a load error the overlay is removed and a short toast reports the failed
                // request.
                hideLoading();
                mWebView.loadUrl("");
                Toast.makeText(GameActivity.mActivity,
                        "请求活动失败",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                Log.v("test", url);
                // lanveria scheme and tel links are left to the default handling
                if (url.indexOf(lanveriaSchemes) != 0 && url.indexOf("tel") != 0) {
                    view.loadUrl(url);
                    ret = true;
                }

                return ret;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setVisibility(View.VISIBLE);
        Log.d("wanpg", "活动网页：" + url);
        mWebView.loadUrl(url);
    }

    /**
     * Makes the existing view visible and loads the url field into it; nothing is loaded when no
     * view exists.
     */
    public void setWebViewUrl(String paramString) {
        String url = null;
        try {

            JSONObject obj = new JSONObject(paramString);
            url = obj.getString("url");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Builds the overlay only when none is present. A null or blank tip is replaced with the
     * default loading text.
     */
    public void showLoading(String tip) {
        if (mLoadingView == null) {
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mLoadingView = LayoutInflater.from(GameActivity.mActivity).inflate(
                    R.layout.hfb_billingcode, null);
            TextView msgTextView = (TextView) mLoadingView
                    .findViewById(com.lanveria.engineqpsc.leshan.R.id.text);
            if (tip == null || tip.trim().equals("")) {
                tip = "加载中";
            }
            msgTextView.setText(tip);

            GameActivity.mActivity.addContentView(mLoadingView, params);
            
            WindowManager wm = (WindowManager) GameActivity.mActivity.getSystemService(Context.WINDOW_SERVICE);
            // All sizes scale with display height against a base of 800. For example, at a height
            // of 720 the spinner is 50 px, the left and right padding are 28 and 50, the vertical
            // padding is 14, the text is 28 px and the margin is 36 (integer division rounds
            // down).
            int height = wm.getDefaultDisplay().getHeight();
            int progressSize = height * 56 / 800;
            int paddingLeft = height * 32 / 800;
            int paddingRight = height * 56 / 800;
            int paddingVertical = height * 16 / 800;
            int textSize = height * 32 / 800;
            int margin = height * 40 / 800;
            
            View main = mLoadingView.findViewById(com.lanveria.engineqpsc.leshan.R.id.main);
            ProgressBar progress = (ProgressBar)mLoadingView.findViewById(com.lanveria.engineqpsc.leshan.R.id.progress);
            
            main.setPadding(paddingLeft, paddingVertical, paddingRight, paddingVertical);
            android.widget.LinearLayout.LayoutParams progress_param = (android.widget.LinearLayout.LayoutParams)progress.getLayoutParams();
            progress_param.width = progressSize;
            progress_param.height = progressSize;
            progress.setLayoutParams(progress_param);
            
            android.widget.LinearLayout.LayoutParams text_param = (android.widget.LinearLayout.LayoutParams)msgTextView.getLayoutParams();
            text_param.setMargins(margin, 0, 0, 0);
            // The text size is set in raw pixels, so it scales with display height and ignores the
            // user's font scale.
            msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            
        }
    }

    /**
     * Like hideView, this only toggles visibility and keeps the page loaded; both do nothing when
     * no view exists.
     */
    public void showView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }
}
