/*
 * Client-side proxy that invokes a named method on a remote bridge. invoke serializes and
 * compresses the arguments, posts them through a new WSTKHttpRequest to the lookup policy's URL,
 * then reads a WSTKVar result and a WSTKInvocationStatus from the reply. A non-200 reply or an
 * empty body comes back as a status with a STATUS_* code, not as an exception. getDataInputStream
 * wraps invoke and exposes the decompressed result bytes as a stream.
 */
package com.bo.wstk;

import com.bo.wstk.bridge.WSTKArgs;
import com.bo.wstk.bridge.WSTKVar;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKCompressedData;
import com.bo.wstk.streams.compression.WSTKUncompressedData;

public class WSTKSmartProxy {

	public WSTKSmartProxy(String bridgeName, WSTKLookupPolicy lookupPolicy)
	{
		_bridgeName = bridgeName;
		_lookupPolicy = lookupPolicy;
	}
	
    public String bridgeName() { return _bridgeName; }
    public WSTKLookupPolicy lookupPolicy() {return _lookupPolicy;}
    
    /*! @cond */	
	private WSTKHttpRequest createRequest() throws Exception
	{
		// Each invocation gets a fresh request object and therefore its own connection.
		return new WSTKHttpRequest(this);
	}
    
    public WSTKResponse invoke(String methodName, WSTKArgs args) throws Exception
	{
		// Serialization
	    WSTKDataOutputStream dos = new WSTKDataOutputStream();
	    dos.writeStruct(args);
	
	    // Compression
	    WSTKCompressedData cData = new WSTKCompressedData(dos);
	
	    // Creating HTTP query and invoke.
	    WSTKHttpRequest request = createRequest();
	    // The SSO token flag is always sent as "no" from here.
	    CallStatus callStatus = request.call(methodName, cData.getData(), 64000, 
	    	false, args.getStreamingMode(), args.getExtraBlobHandler());

	    // Filling the response
	    WSTKResponse response = new WSTKResponse();
	    // Any code other than 200, including 0 when the connection could not be opened, ends here
	    // with STATUS_HTTP_ERROR and a null result.
	    if (callStatus.code() != 200)
	    {
	    	response.status = new WSTKInvocationStatus(_bridgeName, methodName);
	    	response.status.code = WSTKInvocationStatus.STATUS_HTTP_ERROR;
	    	response.status.message = "invocation failed due to an HTTP error " + 
    			callStatus.code() + " : " + callStatus.message();
	    	return response;
	    }
    	
	    // Reads the whole reply body into memory before any deserialization.
	    byte[] buffer = request.receive();
	    if ((buffer == null) || (buffer.length == 0))
	    {
	    	response.status = new WSTKInvocationStatus(_bridgeName, methodName);
	    	response.status.code = WSTKInvocationStatus.STATUS_MARSHALLING_ERROR;
	    	response.status.message = "invocation failed due to a response marshalling problem "+
	    		"(empty buffer). Warning : the problem can be located in the server-side";
	    	return response;
	    }
    	
	    // Unserialization
	    WSTKDataInputStream dis = new WSTKDataInputStream(buffer);
	    // The result is read before the status, so the reply buffer must hold them in that order.
	    response.result = (WSTKVar) dis.readStruct(WSTKVar.class);
	    response.status = (WSTKInvocationStatus) dis.readStruct(WSTKInvocationStatus.class);
    	
	    return response;
	}	
	/*! @endcond */
    
    public WSTKResponseStream getDataInputStream(String methodName, WSTKArgs args) throws Exception
    {
	    WSTKResponse response = invoke(methodName, args);
	    WSTKResponseStream stream = new WSTKResponseStream();
	    // A null result alongside a success status counts as a marshalling failure. The error
	    // responses from invoke also have a null result, but their non-zero code makes them skip
	    // this branch and return their own status below.
	    if (response.result == null && response.status.code == WSTKInvocationStatus.STATUS_NO_ERROR)
	    {
	    	stream.status = new WSTKInvocationStatus(_bridgeName, methodName);
	    	stream.status.code = WSTKInvocationStatus.STATUS_MARSHALLING_ERROR;
	    	stream.status.message = "invocation failed due to a response marshalling problem "+
	    		"(empty buffer). Warning : the problem can be located in the server-side";
	    	return stream;
	    }
    	
	    stream.status = response.status;
	    if (response.status.code != WSTKInvocationStatus.STATUS_NO_ERROR)
	    	return stream;
	    // The result bytes hold compressed data, which WSTKUncompressedData expands before the
	    // stream wraps them.
	    stream.dataStream = new WSTKDataInputStream(new WSTKUncompressedData(response.result.getBytes()).getData());
    	
	    return stream;
    }    
    
    /**
     * The new proxy uses objRef as its bridge name and shares this proxy's lookup policy object,
     * so a change to that policy affects both.
     */
    public WSTKSmartProxy createObjectProxy(String objRef)
    {
    	return new WSTKSmartProxy(objRef, _lookupPolicy);
    }
	
	private WSTKLookupPolicy _lookupPolicy = null;
	private String _bridgeName = null;
	
}
