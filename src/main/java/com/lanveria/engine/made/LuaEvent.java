package com.lanveria.engine.made;

public class LuaEvent {
	public static void OnLuaCall(){
		AppActivity.getInstance().OnLuaCall();
	}
	
	public static void HttpGet() {
		AppHttpGet app = new AppHttpGet();
		app.Execute();
	}
	
	// 向服务器发送HttpPost数据，同时启动线程读取数据
	public static void HttpPost() {
		AppHttpPost app = new AppHttpPost();
		app.Execute();
	}
	
	public static void SetOSTimeout() {
		// Default id is 1000 and default delay is 1 ms when Lua left the keys unset.
		AppActivity.SetTimeout(Dict.getInt("OSTimeout", "id", 1000), Dict.getInt("OSTimeout", "ms", 1));
	}
	public static void ClearOSTimeout() {
		// The same default id as SetOSTimeout, so an unset id clears the timer it started.
		AppActivity.ClearTimeout(Dict.getInt("OSTimeout", "id", 1000));
	}
	
}
