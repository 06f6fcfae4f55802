/*
 * Stand-in for the HuaFuBao SDK's native library "hfswpay", loaded by AppUtil's static block.
 * With com.dallanex.huafubao.util in robolectric.properties' instrumentedPackages, Robolectric
 * turns that System.loadLibrary into a no-op, so AppUtil loads; its one native method
 * (getNString) has no caller, so this shadow implements nothing of it.
 */
package com.lanveria.host;

import com.dallanex.huafubao.util.AppUtil;

import org.robolectric.annotation.Implements;

@Implements(AppUtil.class)
public class ShadowAppUtil {
}
