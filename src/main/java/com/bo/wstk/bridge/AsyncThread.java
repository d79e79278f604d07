/*
 * Runs one bridge invocation on its own thread so the caller can return at once and poll later.
 * The constructor takes a snapshot of the arguments. run calls call_invoke on the owning bridge,
 * stores the result or a failure status, and then raises the finished flag. getResult and
 * getStatus are meant to be read only once isFinished is true.
 */
package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

public class AsyncThread extends Thread
{
	/*----------------------------------------------------------------------------*/
	// ctor
	/*----------------------------------------------------------------------------*/

	public AsyncThread(
		Bridge bridge,
		String methodName,
		byte[] data,
		String ssoToken,
		WSTKInvocationStatus status,
		String methodDotID
		)
	{
		_bridge = bridge;
		_methodName = methodName;
		_ssoToken = ssoToken;
		_status = status;
		_methodDotID = methodDotID;

		// deep copy
		int size = data.length;
		_data = new byte[size];
		for( int i = 0; i < size; i++)
		{
			_data[i] = data[i];
		}
		_finish = false;
	}

	/*----------------------------------------------------------------------------*/
	// override Thread
	/*----------------------------------------------------------------------------*/

	public void run() 
	{
		_logger.info( _methodDotID + " STARTS." );
		try
		{
			_var = _bridge.call_invoke(_methodName, _data, _ssoToken, _status );
		}
		catch( Throwable t)
		{
			t.printStackTrace();
			_status.message = "invocation failed in AsyncThread : " + t.toString();
			_status.code = 1; // failed
			_var = new WSTKVar( new byte[0] ); // dirty way.
		}
		// Set last: because the flag is volatile, a thread that reads it as true also sees the
		// result and status written before it.
		_finish = true;
		_logger.info( _methodDotID + " ENDS with status code= " + _status.code );
	}

	/*----------------------------------------------------------------------------*/
	// members
	/*----------------------------------------------------------------------------*/

	public WSTKVar getResult()
	{
		return _var;
	}

	public WSTKInvocationStatus getStatus()
	{
		return _status;
	}

	public boolean isFinished()
	{
		return _finish;
	}


	private static final ILogger _logger = LoggerManager.getLogger(AsyncThread.class);

	private Bridge _bridge;
	private String _methodName;
	private byte[] _data;
	private String _ssoToken;
	private WSTKInvocationStatus _status;
	private String _methodDotID;
	private WSTKVar _var;
	private volatile boolean _finish;
};
