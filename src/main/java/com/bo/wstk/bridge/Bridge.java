/*
 * Exposes the public methods of one target object to callers that send encoded arguments and a
 * method name, and finds the matching method by reflection. The target is either passed to the
 * constructor or created from a class name by load. call chooses between a direct call through
 * call_invoke and an asynchronous mode. In that mode, names registered with addAsyncMethodName
 * start an AsyncThread, which is kept in a map under an ID such as "refresh.1" that later calls
 * poll. callOutStream and callInStream also pass a response or request wrapper to the target, and
 * a timestamp drives isTimeout.
 */
package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKUncompressedData;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.io.EOFException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class Bridge
{
	/*----------------------------------------------------------------------------*/
	// ctor
	/*----------------------------------------------------------------------------*/

	public Bridge(
		WSTKObject obj)
	{
		// The wrapped object's own id becomes the bridge name, and the clock starts now, so
		// isTimeout is false at first.
		_bridge = obj;
		_className = obj.getClass().getName();
		_name = obj.getId();
		_timeStamp = System.currentTimeMillis();
	}

	/**
	 * With this constructor the timestamp stays 0, so isTimeout reports true until updateTimeStamp
	 * runs; no target exists until setClassName and load are called.
	 */
	public Bridge()
	{}

	/*----------------------------------------------------------------------------*/
	// public
	/*----------------------------------------------------------------------------*/

	public Bridge setName(
		String name)
	{
		_name = name;
		return this;
	}

	public Bridge setClassName(
		String className)
	{
		_className = className;
		return this;
	}

	public String getName()
	{
		return _name;
	}

	public String getClassName()
	{
		return _className;
	}

	public boolean load()
		throws WSTKBridgeAdapterException
	{
		synchronized ( this )
		{
			// Creates the target only when none is held, so repeated loads keep the first
			// instance. The class needs a public no-argument constructor, and any failure from
			// lookup to construction is rethrown wrapped.
			if ( _bridge == null )
			{
				try
				{
					_bridge = Class.forName(_className).newInstance();

					return true;
				}
				catch (Throwable t)
				{
					throw new WSTKBridgeAdapterException(t);
				}
			}
			else
			{
				return true;
			}
		}
	}

	public boolean isLoaded()
	{
		synchronized ( this )
		{
			return (_bridge!= null );
		}
	}

	public void unload()
	{
		synchronized ( this )
		{
			if ( _bridge != null )
			{
				_bridge = null;
			}
		}
	}

	/**
	 * Returns the encoded result followed by the encoded status. Async example: with "refresh"
	 * registered, a call to "refresh" starts a thread under "refresh.1" and returns an empty
	 * result with a waiting status that carries that ID. Later calls to "refresh.1" get the
	 * waiting status until the thread ends, then its result and status. After that the entry is
	 * dropped, and any further poll gets the error status.
	 */
	public byte[] call(String methodName, byte[] data, String ssoToken, WSTKInvocationStatus status ) throws Exception
	{
		_logger.info( "");
		_logger.info( "Bridge call " + _name + " : calling '" + methodName + "'" );

		WSTKVar var = new WSTKVar();

		if( isAsyncMode( methodName ))
		{
			AsyncThread asyncThread = null;
			// A name with a dot after its first character is a poll for an existing thread; index
			// 0 is excluded, so anything else starts a new one.
			if( !isMethodDotID( methodName ) )
			// 1st time in, to be added in thread map
			{
				_logger.info( "it'll be a new thread" );

				StringBuffer methodDotID = new StringBuffer(methodName);
				methodDotID.append( "." ).append( getNextMethodID() );
				// The thread fills the status object from this first request, while the reply gets
				// a separate waiting status.
				asyncThread = new AsyncThread( this, methodName, data, ssoToken, status, methodDotID.toString() );
				addInMap( methodDotID.toString(), asyncThread );
				asyncThread.start();
				status = new WSTKInvocationStatus( _name, methodName, methodDotID.toString(), WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING );
				var.fromObject( new byte[0] );
			}
			else
			{
				asyncThread = getAsyncThread( methodName );
				if( asyncThread == null )
				{
					_logger.info( methodName + " NOT found in thread table." );
					status = new WSTKInvocationStatus( _name, methodName, "Error happens in asynchronous mode.", WSTKInvocationStatus.STATUS_HTTPASYNC_ERROR );
					var.fromObject( new byte[0] ); // dummy
				}
				else
				{
					if( asyncThread.isFinished() )
					{
						_logger.info( methodName + " is finished." );
						var = asyncThread.getResult();
						status = asyncThread.getStatus();
						// Removing the entry on the first finished poll means each result is
						// handed out only once.
						removeFromMap( methodName );
					}
					else
					{
						_logger.info( methodName + " is running." );
						status = new WSTKInvocationStatus( _name, methodName, methodName, WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING );
						var.fromObject( new byte[0] ); // dummy
					}
				}
			}
		}
		else
		{
			var = this.call_invoke(methodName, data, ssoToken, status );
		}

		_logger.info( "Return Bridge call " + _name + " : calling " + methodName + " status code= " + status.code );
		_logger.info( "");

		// append status
		WSTKDataOutputStream dos = new WSTKDataOutputStream();
		dos.writeStruct(var);
		dos.writeStruct(status);
		return dos.toByteArray();
	}

	/**
	 * Decodes the arguments, adds the status object as the last parameter and invokes the target.
	 * The target reports errors by setting status.code. The return value is wrapped only when the
	 * code is still STATUS_NO_ERROR; otherwise an empty WSTKVar is returned.
	 */
	public WSTKVar call_invoke(String methodName, byte[] data, String ssoToken, WSTKInvocationStatus status ) throws Exception
	{
		_logger.info( "Bridge call_invoke " + _name + " : calling '" + methodName + "'" );

		WSTKVar var;
		Object obj;
		WSTKDataInputStream dis = new WSTKDataInputStream(data);
		WSTKArgs args = (WSTKArgs)dis.readStruct( WSTKArgs.class );

		//
		// See if we can append SSO
		//
		if ( ssoToken != null && !ssoToken.equals(""))
		{
			// A non-empty SSO token becomes an extra trailing string argument and selects a
			// different target method, e.g. "getDoc" becomes "getDocSSO".
			args.addArg(ssoToken);

			methodName += "SSO";
		}

		//
		// Call Method
		//
		Method method = getMethod(methodName, args.getClasses(status));
		obj = method.invoke(_bridge, args.getObjects(status) );

		//
		// Inspect Status
		//
		var = new WSTKVar();
		if ( status.code == WSTKInvocationStatus.STATUS_NO_ERROR )
		{
			var.fromObject(obj);
		}

		return var;
	}

	/**
	 * Works like call_invoke, except that the response wrapper sits between the decoded arguments
	 * and the status, and the status is written into the response after the target returns.
	 */
	public WSTKVar callOutStream(String methodName, byte[] data, String ssoToken, WSTKResponseWrapper response, WSTKInvocationStatus status ) throws Exception
	{
		_logger.info( "Bridge callOutStream " + _name + " : calling '" + methodName + "'" );

		Object obj;
		WSTKVar var;
		WSTKDataInputStream dis = new WSTKDataInputStream(data);
		WSTKArgs args = (WSTKArgs)dis.readStruct( WSTKArgs.class );

		//
		// See if we can append SSO
		//
		if ( ssoToken != null && !ssoToken.equals("") )
		{
			args.addArg(ssoToken);

			methodName += "SSO";
		}

		//
		// Call Method
		//
		Method method = getMethod(methodName, args.getClasses(status,response));
		obj = method.invoke(_bridge, args.getObjects(status,response));

		response.writeStatus(status);

		//
		// Inspect Status
		//
		var = new WSTKVar();
		if ( status.code == WSTKInvocationStatus.STATUS_NO_ERROR )
		{
			var.fromObject(obj);
		}

		return var;
	}

	/**
	 * The arguments arrive as the first argSize bytes of the request body and go through
	 * WSTKUncompressedData before decoding; bytes past argSize are left unread here. The target's
	 * parameters are, in order: the decoded arguments, the SSO token if any, an optional true,
	 * extraBlobSize, the request and the status. Unlike call_invoke, the result is wrapped
	 * whatever the status code.
	 */
	public WSTKVar callInStream(String methodName, String ssoToken, WSTKRequestWrapper request, int argSize, int extraBlobSize, WSTKInvocationStatus status ) throws Exception
	{
		_logger.info( "Bridge callInStream " + _name + " : calling '" + methodName + "'" );

		Object obj;
		WSTKVar var;

		InputStream is = request.getInputStream();
		byte[] argBuffer = new byte[argSize];
		int byteRead = 0;
		int readCount;

		// read may return fewer bytes than asked for, so the loop runs until exactly argSize bytes
		// are in; a stream that ends early raises EOFException instead of decoding a partial
		// buffer.
		while ( byteRead < argSize )
		{
			readCount = is.read(argBuffer, byteRead, (argSize - byteRead));
			if ( readCount < 0 )
			{
				throw new EOFException("request ended before the arguments were read");
			}
			byteRead += readCount;
		}

		WSTKUncompressedData ucData = new WSTKUncompressedData( argBuffer );

		WSTKDataInputStream dis = new WSTKDataInputStream(ucData.getData());
		WSTKArgs args = (WSTKArgs)dis.readStruct( WSTKArgs.class );

		//
		// See if we can append SSO
		//
		if ( ssoToken != null && !ssoToken.equals(""))
		{
			args.addArg(ssoToken);

			methodName += "SSO";
		}

		// This check runs after the SSO suffix is added, so it applies only to the plain name;
		// e.g. three decoded arguments become four, with true last.
		if ( methodName.equals("exportDocument") && args.getArgs().size() == 3 )
		{
			// exportDocument called with three arguments gets a fourth one, defaulted to true
			args.addArg(true);
		}

		//
		// Append Extra Blob Reader
		//
		args.addArg( extraBlobSize );
		
		//
		// Call Method
		//

		args.getClasses( status, request);

		Method method = getMethod(methodName, args.getClasses(status,request));
		args.getObjects(status,request);
		obj = method.invoke(_bridge, args.getObjects(status,request));

		var = new WSTKVar();
		var.fromObject(obj);

		return var;
	}

	/*----------------------------------------------------------------------------*/
	// private
	/*----------------------------------------------------------------------------*/

	private Method getMethod( String methodName, Class[] cArgs ) throws Exception
	{
		_bridge.getClass().getMethods();

		// Tries the name with a lower-case first letter, then, on any failure, with an upper-case
		// one. Class.getMethod only finds public methods whose parameter types match the given
		// classes exactly.
		try
		{
			String name = Character.toLowerCase(methodName.charAt(0)) + methodName.substring(1);
			return _bridge.getClass().getMethod(name, cArgs);
		}
		catch (Throwable e)
		{
			String name = Character.toUpperCase(methodName.charAt(0)) + methodName.substring(1);

			return _bridge.getClass().getMethod(name, cArgs);
		}
	}

	/*----------------------------------------------------------------------------*/
	// public	
	/*----------------------------------------------------------------------------*/

	public void updateTimeStamp()
	{
		_timeStamp = System.currentTimeMillis();
	}

	public boolean isTimeout()
	{
		// A bridge that was never stamped counts as timed out. Otherwise the elapsed time must
		// exceed the limit: stamped at 1000 ms, it is still live at 11000 and timed out at 11001.
		return ((_timeStamp==0)||(System.currentTimeMillis()-_timeStamp > DYNAMIC_OBJECT_TIMEOUT));
	}

	/*----------------------------------------------------------------------------*/
	// private	
	/*----------------------------------------------------------------------------*/

	private long _timeStamp = 0L;

	/*----------------------------------------------------------------------------*/
	// asynchronous mode
	/*----------------------------------------------------------------------------*/

	public synchronized void addAsyncMethodName( String name )
	{
		_asyncMethodsList.add(name );
		_logger.info( "Bridge "+_name+" : add AsyncMethodName: " + name );
	}

	private boolean isMethodDotID( String methodName)
	{
		return ( methodName.indexOf(".") > 0 );
	}

	private synchronized boolean isAsyncMode( String name )
	{
		if( _asyncMethodsList.isEmpty() ) return false;

		// Strips the ID suffix so that "refresh.7" matches the registered "refresh"; the
		// comparison is exact and case-sensitive.
		StringBuffer method_name = new StringBuffer(name);
		int index = method_name.indexOf( "." );
		if( index > 0 )
			method_name.setLength(index);

		Iterator iter = _asyncMethodsList.iterator();
		while( iter.hasNext() )
		{
			String method = (String) iter.next();

			if( 0 == method_name.toString().compareTo( method ))
				return true;
		}
		return false;
	}

	private synchronized AsyncThread getAsyncThread( String methodName )
	{
		return (AsyncThread)_asyncThreadsList.get(methodName);
	}

	private synchronized long getNextMethodID()
	{
		// IDs run from 1 to Long.MAX_VALUE - 1; once the counter reaches that value, the next ID
		// is 1 again.
		if( _nMethodID >= Long.MAX_VALUE-1 )
		{
			_nMethodID = 0;
		}
		_nMethodID++;
		return _nMethodID;
	}

	private synchronized void addInMap( String sID, AsyncThread asyncThread )
	{
		_asyncThreadsList.put( sID, asyncThread );
		_logger.info( "ADD " + sID + " , map size: " + _asyncThreadsList.size() );
	}

	private synchronized void removeFromMap( String methodName )
	{
		_asyncThreadsList.remove( methodName );
		_logger.info( "REMOVE " + methodName + " , map size: " + _asyncThreadsList.size() );
	}

	static private final ILogger _logger = LoggerManager.getLogger(Bridge.class);

	/**
	 * Idle limit for isTimeout, in milliseconds.
	 */
	public static final long DYNAMIC_OBJECT_TIMEOUT=10000L;

	private String _name = "";
	private String _className = "";
	private Object _bridge = null;

	private Vector _asyncMethodsList = new Vector();
	/**
	 * Threads keyed by their full ID, such as "refresh.1"; an entry stays until a poll finds the
	 * thread finished.
	 */
	private Hashtable _asyncThreadsList = new Hashtable();
	private long _nMethodID = 0;
};
