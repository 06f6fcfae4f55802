/*
 * Shows a bundled HTML help or about page in a WebView laid over the game, inside a rectangle
 * given as JSON. init reads the screen size, parses the request, then builds the view once and
 * reuses it on later calls, loading only the new page. delView destroys the WebView so that the
 * next init builds a new one, while hideWebView only hides it. Back-key presses inside the WebView
 * go to the game's GL view when it exists.
 */
package com.lanveria.entity.secrecy;

import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.engineqpsc.leshan.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SecrecyViewUtil {
	public static SecrecyViewUtil mInstance;
	
	private final static String FORWHAT_GAMEHELP = "gamehelp";
	private final static String FORWHAT_ABOUTUS = "aboutus";
	
	/**
	 * Rectangle in screen pixels from initData. It is applied only when the view is first built,
	 * so a later call with a new rectangle keeps the old placement.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	private String htmlstr;
	private String forwhat;
	private String htmlFileName;
	private WebView mWebView;
	private int mScreenWidth, mScreenHeight;
	
	public static SecrecyViewUtil getInstance() {
		if (null == mInstance) {
			mInstance = new SecrecyViewUtil();
		}
		
		return mInstance;			
	}
	
	private void initView() {
		if (mWebView == null) {
			RelativeLayout mainlayout = new RelativeLayout(Game.mActivity);
			mWebView = new WebView(Game.mActivity){//重写WebView，返回键交给游戏GLView处理
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					boolean ret = true;
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						if(GameActivity.mActivity.mGLView != null){
							GameActivity.mActivity.mGLView.onKeyDown(keyCode, event);
						}else{
							ret = super.onKeyDown(keyCode, event);
						}
					} else {
						ret = super.onKeyDown(keyCode, event);
					}
					return ret;
				}
			};
			// 设置编码
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			mWebView.setBackgroundColor(0);
			//隐藏线
			try {    
				// Called through reflection. The value 2 is View.OVER_SCROLL_NEVER, which turns
				// off the over-scroll edge effect.
				mWebView.getClass().getMethod("setOverScrollMode", int.class).invoke(mWebView, 2);
			} catch (NoSuchMethodException ex) {  
				ex.printStackTrace();
			} catch (Exception e){  
				e.printStackTrace();
			}   
			 
			 
			 mainlayout.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			 // Padding places the WebView. For example, a 1280x720 screen with x 100, y 50, w 800
			 // and h 600 gives padding left 100, top 50, right 380 and bottom 70.
			 mainlayout.setPadding(x, y, mScreenWidth-width-x, mScreenHeight-height-y);
			 
			 RelativeLayout outerLayout = new RelativeLayout(Game.mActivity);
			 outerLayout.addView(mainlayout);
			 
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			 Game.mActivity.addContentView(outerLayout, params);
		 
		} else {
			// The loaded page is not cleared here, so if the new file name is empty the previous
			// page stays shown.
			clearData();
		}
		
		mWebView.setVisibility(View.VISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// forwhat "aboutus" selects html/about. Any other value, including null, selects
		// html/help.
		String url = (FORWHAT_ABOUTUS.equals(forwhat)) ? "file:///android_asset/html/about/" + this.htmlFileName + ".html" : 
			 "file:///android_asset/html/help/" + this.htmlFileName + ".html";
		
		if (!TextUtils.isEmpty(htmlFileName)) {
			Log.d("webview_dev",url);
			mWebView.loadUrl(url);
		}
	}
	
	public void clearData() {
		if (mWebView != null) {
			mWebView.removeAllViews();
		}
	}
	
	/**
	 * After this, the next init builds a new WebView and adds a new layout to the activity.
	 */
	public void delView() {
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
		}
		
		mWebView = null;
	}
	
	public void hideWebView(){
		if(mWebView != null){
			mWebView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Order matters: the screen size and the rectangle must be set before initView computes the
	 * padding.
	 */
	public void init(String str) {
		initScreen(Game.mActivity);
		
		initData(str);
		initView();
	}
	
    @SuppressWarnings("deprecation")
	public void initScreen(AppActivity activity){
    	Display display = activity.getWindowManager().getDefaultDisplay(); 
    	mScreenWidth=display.getWidth();
    	mScreenHeight=display.getHeight();
    }
    
    /**
     * Invalid JSON leaves every field from the previous call. A missing forwhat or htmlfileName
     * throws at that point, so the fields after it keep their old values. The x, y, w and h values
     * default to 0.
     */
    public void initData(String str){
    	JSONObject jObject = null;
		try {
			jObject = new JSONObject(str);
			x = jObject.optInt("x");
			y = jObject.optInt("y");
			width = jObject.optInt("w");
			height = jObject.optInt("h");
			htmlstr = jObject.optString("html","");
			forwhat = jObject.getString("forwhat");
			htmlFileName = jObject.getString("htmlfileName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    

}
