package com.lanveria.videodemo.bean;

/**
 * A decoded frame waiting for display in VideoBuffer.
 */
public class ShowBean {
}
