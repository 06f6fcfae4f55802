/*
 * Stand-in for the WeChat SDK's text share object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
