/*
 * Holds a servlet request and takes its input stream once, at construction, so every later
 * getInputStream call returns that same stream object.
 */
package com.bo.wstk.chunking;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

public class WSTKRequestWrapper
{
	private HttpServletRequest _request = null;
	private InputStream _input = null;

	public WSTKRequestWrapper(HttpServletRequest request) throws Exception
	{
		_request = request;
		_input = request.getInputStream();
	}

	public InputStream getInputStream()
	{
		try
		{
			return _input;
		}
		catch(Throwable t)
		{
		}
		return null;
	}
}
