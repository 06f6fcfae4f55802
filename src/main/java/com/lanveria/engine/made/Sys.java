/*
 * Forwards named system values to GhostLib, and dispatches Lua events only on the thread that
 * AppActivity.checkThread accepts.
 */
package com.lanveria.engine.made;

public class Sys {
	public static int getInt(String name, int def){
		return GhostLib.sysGetInt(name, def);
	}

	public static double getDouble(String name, double def){
		return GhostLib.sysGetDouble(name, def);
	}

	public static String getString(String name){
		return GhostLib.sysGetString(name);
	}

	public static int setInt(String name, int value){
		return GhostLib.sysSetInt(name, value);
	}

	public static int setDouble(String name, double value){
		return GhostLib.sysSetDouble(name, value);
	}

	public static int setString(String name, String value){
		return GhostLib.sysSetString(name, value);
	}

	/**
	 * Returns -1 without calling Lua when checkThread is false; AppHttpPost therefore calls it
	 * from runOnLuaThread.
	 */
	public static int callLua(String event){
		if( AppActivity.checkThread() == false )
			return -1;
		return GhostLib.callLua(event);
	}
}
