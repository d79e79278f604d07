package com.bo.wstk;

import com.bo.wstk.bridge.WSTKVar;

/*! \class WSTKResponse
 \nosubgrouping
 \brief Structure used to catch the WSTK invokation response. 
 \details
    WSTKResponse results from the WSTKSmartProxy invokation. It contains a status and uncompressed data (WSTKVar) produced by the invocation method.
 */
public class WSTKResponse {
	/**
	 * These match the WSTKInvocationStatus codes of the same name; invoke() sets status.code from
	 * those.
	 */
	static public final int STATUS_NO_ERROR = 0;
	static public final int STATUS_HTTP_ERROR = 1;
	static public final int STATUS_MARSHALLING_ERROR = 2;
	
	public WSTKInvocationStatus status = null; //!< invocation status code and message.
	public WSTKVar result = null;			   //!< uncompressed state of the invocation return value.
}
