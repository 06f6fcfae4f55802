/*
 * Holds one string key paired with one string value, both public and mutable.
 */
package com.dallanex.huafubao.payment;

public final class NameValue {
	public String key;
	public String value;
}
