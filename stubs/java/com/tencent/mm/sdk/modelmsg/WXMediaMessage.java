/*
 * Stand-in for the WeChat SDK's shared message: a media object plus title, text and thumbnail.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}

	/** What a message carries: text, image or web page. */
	public interface IMediaObject {
	}
}
