package com.lanveria.app.common;

/**
 * Outcome of an HTTP request: code 1 success, 0 time-out or I/O failure, -1 other failure;
 * retStr the answer or error text.
 */
public class RequestResult {
	public int code;
	/**
	 * This stays null on a non-200 answer from FileUpload.
	 */
	public String retStr;
}
