/*
 * Sends one WSTK method invocation as an HTTP POST to the URL of the proxy's lookup policy, then
 * reads back the whole reply body. call must run first: it opens the connection into _httpConn,
 * sets the authentication and WSTK headers, writes the argument bytes followed by any extra blob,
 * and returns the response code and message. receive then drains the reply through getNextChunk,
 * and both share _is and _buffer. A later call replaces _httpConn, so each request object serves
 * one connection at a time.
 */
package com.bo.wstk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class WSTKHttpRequest {
	public static final int DEFAULT_CHUNK_SIZE = 65536;
	public WSTKHttpRequest(WSTKSmartProxy proxy) throws Exception
	{
		_proxy = proxy;
	}
	
	public int chunkSize() { return _chunkSize; }
	public WSTKHttpRequest chunkSize(int size) { _chunkSize = size; return this; }
	
	/**
	 * Writes to _httpConn, so it only works after call has opened the connection; a streamingMode
	 * outside the four constants sets no WSTKStreamingMode header.
	 */
	public void setHeaders(String methodName, boolean needSsoToken, int streamingMode, int argSize, int extraBlobSize)
	{
		_httpConn.setRequestProperty("WSTKBridgeName", _proxy.bridgeName());
		_httpConn.setRequestProperty("WSTKMethodName", methodName);
		_httpConn.setRequestProperty("WSTKMethodNeedSsoToken", (needSsoToken ? "yes" : "no"));
		switch (streamingMode)
		{
		case StreamingMode.NO_STREAMING:
			_httpConn.setRequestProperty("WSTKStreamingMode", "NO");
			break;
		case StreamingMode.IN_STREAMING:
			_httpConn.setRequestProperty("WSTKStreamingMode", "IN");
			break;
		case StreamingMode.OUT_STREAMING:
			_httpConn.setRequestProperty("WSTKStreamingMode", "OUT");
			break;
		case StreamingMode.INOUT_STREAMING:
			_httpConn.setRequestProperty("WSTKStreamingMode", "INOUT");
			break;
		}
		// Both sizes go out as decimal strings and describe the body, which holds the argument
		// bytes followed by the extra blob bytes.
		_httpConn.setRequestProperty("WSTKArgs-Size", Integer.toString(argSize));
		_httpConn.setRequestProperty("WSTKExtraBlob-Size", Integer.toString(extraBlobSize));
	}
	
	public void setSecurityHeaders()
	{
		WSTKAuthenticationInfo authInfo = _proxy.lookupPolicy().getAuthenticationInfo();
		if (authInfo.getHttpAuthenticationMode() == WSTKAuthenticationInfo.BASIC_AUTH_MODE)
		{
			StringBuffer credentials = new StringBuffer();
			credentials.append(authInfo.getHttpUserName());
			credentials.append(":");
			credentials.append(authInfo.getHttpUserPassword());
			// The header value is "Basic " followed by the Base64 of user:password; for example,
			// user a with password b gives "Basic YTpi". The getBytes call here uses the platform
			// default charset.
			String encoding = Base64.encode(credentials.toString().getBytes());
			_httpConn.setRequestProperty("Authorization", "Basic "+encoding);
			
			System.out.println("Headers set for BASIC mode");
		}
		else if (authInfo.getHttpAuthenticationMode() == WSTKAuthenticationInfo.NTLM_AUTH_MODE)
		{
			// No headers are set for NTLM mode.
		}
	}
		
	public CallStatus call(String methodName, byte[] data, int chunkSize, boolean needSsoToken, 
			int streamingMode, final ExtraBlobHandler extraBlobHandler) throws Exception
	{
		String strUrl = _proxy.lookupPolicy().url();
		URL url = new URL(strUrl);
		
		try
		{
			// The check is case-sensitive. Both branches store the connection in _httpConn, which
			// receive reads later.
			if (!strUrl.startsWith("https"))
			{
				_httpConn = (HttpURLConnection) url.openConnection();
			}
			else
			{
				_httpConn = (HttpsURLConnection) url.openConnection();
			}
		}
		catch (Throwable t)
		{
			// Only a failure to open the connection becomes status code 0. Errors from
			// getOutputStream onward propagate as exceptions.
			return new CallStatus(0, "No HTTP server found : " + t.toString());
		}
		_httpConn.setDoInput(true);
		_httpConn.setDoOutput(true);
		_httpConn.setRequestMethod("POST");
		// Request properties have to be set before getOutputStream below connects, or
		// HttpURLConnection rejects them.
		setSecurityHeaders();
		// data must be non-null, since its length is sent as the argument size.
		setHeaders(methodName, needSsoToken, streamingMode, data.length, 
				(extraBlobHandler == null ? 0 : extraBlobHandler.totalSize()));
		
		OutputStream os = new BufferedOutputStream(_httpConn.getOutputStream());
		os.write(data);
		// Each chunk is written before the next read, which matters because a full chunk is the
		// handler's reused buffer; the loop ends when the handler returns null.
		if (extraBlobHandler != null)
		{
			byte[] chunk = extraBlobHandler.read();
			while (chunk != null)
			{
				os.write(chunk);
				chunk = extraBlobHandler.read();
			}
		}
		// Flushing sends the buffered body before getResponseCode waits for the reply.
		os.flush();
		
		return new CallStatus(_httpConn.getResponseCode(), _httpConn.getResponseMessage());
	}

	
	/**
	 * Requires a prior call on this object. It gathers the whole reply into one array, so memory
	 * grows with the reply size; chunkSize only sets the read buffer length.
	 */
	public byte[] receive(int chunkSize) throws Exception
	{
		_buffer = new byte[chunkSize];
		_is = new BufferedInputStream(_httpConn.getInputStream());
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] readBytes = getNextChunk();
		while (readBytes != null)
		{
			baos.write(readBytes);
			readBytes = getNextChunk();
		}
		
		return baos.toByteArray();		
	}
	
	public byte[] receive() throws Exception
	{
		return receive(DEFAULT_CHUNK_SIZE);
	}
	
	/**
	 * Depends on the _is and _buffer set by receive. A full read returns _buffer itself, which
	 * works because receive copies it into baos before reading again; -1 gives null.
	 */
	public byte[] getNextChunk() throws Exception
	{
		int readBytes = _is.read(_buffer);
		if (readBytes == _buffer.length)
			return _buffer;
		else if (readBytes == -1)
			return null;
		else
		{
			byte[] buffer = new byte[readBytes];
			System.arraycopy(_buffer, 0, buffer, 0, readBytes);
			return buffer;
		}
	}
	
	private WSTKSmartProxy _proxy = null;
	private HttpURLConnection _httpConn = null;
	private InputStream _is = null;
	private byte[] _buffer = null;
	private int _chunkSize = DEFAULT_CHUNK_SIZE;
}
