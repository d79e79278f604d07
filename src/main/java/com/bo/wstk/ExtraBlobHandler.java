/*
 * Reads an input stream in fixed-size chunks so that WSTKHttpRequest.call can append an extra blob
 * to the request body after the arguments.
 */
package com.bo.wstk;

import java.io.InputStream;

public class ExtraBlobHandler {
	public ExtraBlobHandler(InputStream is, int totalSize, int chunkSize)
	{
		_is = is;
		_chunkSize = chunkSize;
		_totalSize = totalSize;
		_buffer = new byte[chunkSize];
	}
	
	public int totalSize() { return _totalSize; }
	
	public byte[] read() throws Exception
	{
		// A full read returns the internal buffer itself, which the next call overwrites; a short
		// read gets a trimmed copy; end of stream (-1) gives null.
		int readBytes = _is.read(_buffer);
		if (readBytes == -1)
			return null;
		else if (readBytes == _chunkSize)
			return _buffer;
		else
		{
			byte[] buffer = new byte[readBytes];
			System.arraycopy(_buffer, 0, buffer, 0, readBytes);
			return buffer;
		}
	}
	
	private InputStream _is = null;
	private int _chunkSize = 64000;
	private int _totalSize = 0;
	private byte[] _buffer = null;
}
