package com.lanveria.videodemo.bean;

/**
 * The frame being reassembled by RecvVedioManager; Clean() starts a new one.
 */
public class VedioFrameBean {
	/**
	 * Empty body: the object keeps no per-frame fields to reset.
	 */
	public void Clean() {
	}
}
