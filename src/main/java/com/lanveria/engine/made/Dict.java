package com.lanveria.engine.made;

public class Dict {
	public static int save(String name){
        return GhostLib.dictSave(name);
    }

	public static int getInt(String name, String key, int id){
		return GhostLib.dictGetInt(name, key, id);
	}

	/**
	 * The native double result is returned as an int.
	 */
	public static int getDouble(String name, String key, double id){
		return GhostLib.dictGetDouble(name, key, id);
	}

	/**
	 * A missing or empty value comes back as "", never null; bytes are decoded with the platform
	 * default charset.
	 */
	public static String getString(String name, String key){
		byte str[] = GhostLib.dictGetString(name, key);
		if( str != null && str.length > 0 ){
			return new String(str);
		}
		else{
			return "";
		}
	}

	public static int setInt(String name, String key, int i){
		return GhostLib.dictSetInt(name, key, i);
	}

	public static int setDouble(String name, String key, double d){
		return GhostLib.dictSetDouble(name, key, d);
	}

	/**
	 * Null and empty strings are both stored as a null byte array; other strings are encoded with
	 * the platform default charset.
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
