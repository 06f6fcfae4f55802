/*
 * Forwards named-dictionary reads and writes to GhostLib, addressed by dictionary name and key.
 * Strings are converted to and from byte arrays.
 */
package com.lanveria.engine.made;

public class Dict {
	public static int save(String name){
        return GhostLib.dictSave(name);
    }

	public static int getInt(String name, String key, int def){
		return GhostLib.dictGetInt(name, key, def);
	}

	public static int getDouble(String name, String key, double def){
		return GhostLib.dictGetDouble(name, key, def);
	}

	/**
	 * Null or empty bytes both give "", so callers can't tell a missing key from an empty value;
	 * bytes decode with the platform default charset.
	 */
	public static String getString(String name, String key){
		byte bytes[] = GhostLib.dictGetString(name, key);
		if( bytes != null && bytes.length > 0 ){
			return new String(bytes);
		}
		else{
			return "";
		}
	}

	public static int setInt(String name, String key, int value){
		return GhostLib.dictSetInt(name, key, value);
	}

	public static int setDouble(String name, String key, double value){
		return GhostLib.dictSetDouble(name, key, value);
	}

	/**
	 * A null or empty string is stored as null bytes; other strings are encoded with the platform
	 * default charset.
	 */
	public static int setString(String name, String key, String str){
		if( str != null && str.length() != 0 ){
			return GhostLib.dictSetString(name, key, str.getBytes());
		}
		else{
			return GhostLib.dictSetString(name, key, null);
		}
	}

	public static int erase(String name){
		return GhostLib.dictDelete(name);
	}
}
