/*
 * Plain data holder for one contact: sort key, name, phone and numeric id.
 */
package com.lanveria.androidim.utils;

public class ContactMember {
	public String sortKey;
	public String contact_name;
	public String contact_phone;
	public int contact_id;
}
