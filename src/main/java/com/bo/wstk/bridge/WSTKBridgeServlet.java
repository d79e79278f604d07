/*
 * Accepts POSTed WSTK calls and routes each one to a single WSTKBridgeAdapter built in init,
 * choosing the path by the WSTKStreamingMode header. With IN, the adapter reads the live request
 * using the two size headers. With OUT, it gets the fully buffered body and writes to the response
 * stream itself. Any other mode buffers the body and writes the returned bytes back. Reading and
 * writing both size their chunks from adapter settings.
 */
package com.bo.wstk.bridge;

import com.bo.wstk.WSTKHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands each WSTK call (the WSTK* headers of WSTKHttpRequest) to the bridge adapter.
 * SSO tokens come from the platform's sign-in service, which is not part of WSTK: none is passed.
 */
public class WSTKBridgeServlet extends HttpServlet
{
	private WSTKBridgeAdapter _adapter = null;

	public void init() throws ServletException
	{
		try
		{
			_adapter = new WSTKBridgeAdapter();
		}
		catch (WSTKBridgeAdapterException e)
		{
			// Wrapping the adapter's failure makes servlet initialisation fail, so no request
			// reaches a null adapter.
			throw new ServletException(e);
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String bridgeName = request.getHeader("WSTKBridgeName");
		String method = request.getHeader("WSTKMethodName");
		String streamingMode = request.getHeader("WSTKStreamingMode");
		try
		{
			if ("IN".equals(streamingMode))
			{
				// A missing or non-numeric size header makes parseInt throw NumberFormatException,
				// which this method does not catch.
				write(response, _adapter.callBridgeWithInStream(bridgeName, method, request,
					Integer.parseInt(request.getHeader("WSTKArgs-Size")),
					Integer.parseInt(request.getHeader("WSTKExtraBlob-Size")), null));
			}
			else if ("OUT".equals(streamingMode))
			{
				// Any nonzero result from the adapter is treated as failure and answered with
				// status 500.
				if (_adapter.callBridgeWithOutStream(bridgeName, method, read(request), response, response.getOutputStream(), null) != 0)
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "invocation failed in WSTKAdapter");
			}
			else
			{
				write(response, _adapter.callBridge(bridgeName, method, read(request), null));
			}
		}
		catch (WSTKBridgeAdapterException e)
		{
			throw new ServletException(e);
		}
	}

	private byte[] read(HttpServletRequest request) throws IOException
	{
		byte[] chunk = new byte[chunkSize(_adapter.getReadChunkSize())];
		InputStream is = request.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int count;
		while ((count = is.read(chunk)) != -1)
			baos.write(chunk, 0, count);
		return baos.toByteArray();
	}

	private void write(HttpServletResponse response, byte[] data) throws IOException
	{
		int chunkSize = chunkSize(_adapter.getWriteChunkSize());
		OutputStream os = response.getOutputStream();
		// For 10 bytes with chunk size 4, this writes 4, 4 and then 2 bytes, flushing after each.
		// Empty data writes nothing.
		for (int offset = 0; offset < data.length; offset += chunkSize)
		{
			os.write(data, offset, Math.min(chunkSize, data.length - offset));
			os.flush();
		}
	}

	/**
	 * Zero or negative settings fall back to the shared default chunk size.
	 */
	private static int chunkSize(int configured)
	{
		return (configured > 0 ? configured : WSTKHttpRequest.DEFAULT_CHUNK_SIZE);
	}
}
