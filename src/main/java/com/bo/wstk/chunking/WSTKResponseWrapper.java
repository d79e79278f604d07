package com.bo.wstk.chunking;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.bridge.WSTKVarType;
import com.bo.wstk.streams.WSTKDataOutputStream;

import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * Response wrapper.
 * Writes the response as a sequence of chunks (buffer size, data chunks,
 * invocation status) to the output stream.
 */

public class WSTKResponseWrapper
{
	private HttpServletResponse _response = null;
	private OutputStream _output = null;

	public WSTKResponseWrapper(HttpServletResponse response, OutputStream output)
	{
		_response = response;
		_output = output;
	}
	
	/**
	 * Writes the BINARYARRAY marker as a short, then the size as an int. Returns false if the
	 * write fails.
	 */
	public boolean writeBufferSize(int size)
	{
		WSTKDataOutputStream dos = new WSTKDataOutputStream();
		dos.writeShort((short) WSTKVarType.BINARYARRAY); // buffer size marker
		dos.writeInt(size);
		return writeBufferChunk(dos.toByteArray());
	}

	/**
	 * Write errors are printed and reported as false rather than thrown, so callers must check the
	 * result.
	 */
	public boolean writeBufferChunk(byte [] chunk)
	{
		try
		{
			_output.write(chunk);
			return true;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return false;
	}

	/**
	 * The status struct is written without class information, so the reader must already know its
	 * type.
	 */
	public boolean writeStatus(WSTKInvocationStatus status)
	{
		WSTKDataOutputStream dos = new WSTKDataOutputStream(false); // we don't write class informations
		dos.writeStruct(status);
		return writeBufferChunk(dos.toByteArray());
	}
}
