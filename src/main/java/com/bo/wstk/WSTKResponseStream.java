package com.bo.wstk;

import com.bo.wstk.streams.WSTKDataInputStream;

/*! \class WSTKResponseStream
 \nosubgrouping
 \brief Structure used to catch the WSTK invokation response as a stream. 
 \details
    WSTKResponseStream results from the WSTKSmartProxy invokation. It contains a status and a data stream over the invocation result.
 */
public class WSTKResponseStream {
	public WSTKInvocationStatus status = null; 		//!< invocation status code and message.
	/**
	 * Null unless the status code is STATUS_NO_ERROR. It then reads the decompressed result bytes.
	 */
	public WSTKDataInputStream dataStream = null;	 //!< the data stream.
}
