package com.lanveria.app;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.lanveria.engineqpsc.leshan.GameActivity;

/**
 * JavaScript interface of the embedded web page, named "lanveria": the page reads the player's
 * id and money with lanveria.getMid() and lanveria.getMoney().
 */
public class WebHanlder {
	/**
	 * The page calls these as window.lanveria.*, so renaming this breaks the page.
	 */
	public static final String JS_NAME = "lanveria";
	private EmbedWebView mEmbed;
	private int mMid;
	private long mMoney;

	public WebHanlder(GameActivity activity, EmbedWebView embed) {
		mEmbed = embed;
	}

	/**
	 * The page sees the last value set here, and 0 before any set.
	 */
	public void setMid(int mid) {
		mMid = mid;
	}

	public void setMoney(long money) {
		mMoney = money;
	}

	@SuppressLint("JavascriptInterface")
	public void addJSInterface() {
		// Only the methods marked @JavascriptInterface are callable from the page.
		mEmbed.getWebView().addJavascriptInterface(this, JS_NAME);
	}

	@JavascriptInterface
	public int getMid() {
		return mMid;
	}

	@JavascriptInterface
	public long getMoney() {
		return mMoney;
	}
}
