/*
 * Holds the HTTP status code and message that WSTKHttpRequest.call returns.
 */
package com.bo.wstk;

public class CallStatus {
	
	public CallStatus(int c, String msg) {
		_code = c;
		_message = msg;
	}
	
	public int code() {
		return _code;
	}
	
	public String message() {
		return _message;
	}
	
	private int _code = 200;
	private String _message = "";
}
