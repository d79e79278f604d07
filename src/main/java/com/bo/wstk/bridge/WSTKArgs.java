/*
 * Holds an ordered list of WSTKVar values that is serialized as a struct and later turned into the
 * parameter types and values for a reflective call. Typed getters read single entries back by
 * position and check their type. getClasses and getObjects build parallel arrays: the arguments in
 * order, then an optional request or response wrapper, with the status object always last. A
 * streaming mode and an extra-blob handler are only stored and returned here.
 */
package com.bo.wstk.bridge;

import com.bo.wstk.ExtraBlobHandler;
import com.bo.wstk.StreamingMode;
import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;
import com.bo.wstk.streams.WSTKSerializableBase;

import java.util.Collection;
import java.util.Vector;

/**
 * <P>WSTKStruct class to wrap a list of program arguments (both non-serializable and serializable)<BR>
 * </P>
 */
public class WSTKArgs
	extends WSTKSerializableBase
{
	/*------------------------------------------------------------------------*/

	public void setStreamingMode(int a_mode)
	{
		_streamingMode = a_mode;
	}

	public int getStreamingMode()
	{
		return( _streamingMode );
	}

	public void addArg(String str)
	{
		// Each addArg appends, so the order of calls fixes the parameter position used by
		// reflection.
		_args.add(new WSTKVar(str));
	}

	public void addArg(int val)
	{
		_args.add(new WSTKVar(val));
	}

	public void addArg(byte[] val)
	{
		_args.add(new WSTKVar(val));
	}

	public void addArg(boolean val)
	{
		_args.add(new WSTKVar(val));
	}

	public void addArg(double val)
	{
		_args.add(new WSTKVar(val));
	}

	public void addArg(float val)
	{
		_args.add(new WSTKVar(val));
	}

	public void addArg(byte val)
	{
		_args.add(new WSTKVar(val));
	}

	public void addArg(WSTKSerializable val)
	{
		// Serializable values are added untyped unless the two-argument form asks otherwise.
		addArg(val, false);
	}

	public void addArg(WSTKSerializable val, boolean isTyped)
	{
		_args.add(new WSTKVar(val, isTyped));
	}

	public String getString(int index) throws Exception
	{
		String ret;

		// Only the upper bound is checked; a negative index makes Vector.elementAt throw
		// ArrayIndexOutOfBoundsException. Each getter follows this pattern and throws "arg type
		// mismatch" when the stored type tag differs.
		if ( index >= _args.size() )
		{
			throw new Exception("arg index out of bound");
		}

		WSTKVar var = (WSTKVar)_args.elementAt(index);
		// Both the plain and the UTF-8 string tags are accepted.
		if ( var.type == WSTKVarType.STRING || var.type == WSTKVarType.UTF8STRING )
		{
			ret = (String)var.value;
		}
		else
		{
			throw new Exception("arg type mismatch");
		}

		return ret;
	}

	public int getInt(int index) throws Exception
	{
		int ret;

		if ( index >= _args.size() )
		{
			throw new Exception("arg index out of bound");
		}

		WSTKVar var = (WSTKVar)_args.elementAt(index);
		switch ( var.type )
		{
			// All these integer tags are read as an Integer, so the stored value for any of them
			// must be an Integer or the cast fails.
			case WSTKVarType.INTEGER:
			case WSTKVarType.SHORT:
			case WSTKVarType.LONG:
			case WSTKVarType.USHORT:
			case WSTKVarType.ULONG:
			case WSTKVarType.UINT:
			{
				ret = ((Integer) var.value).intValue();
				break;
			}

			default:
			{
				throw new Exception("arg type mismatch");
			}
		}

		return ret;
	}

	public byte[] getBinaryArray(int index) throws Exception
	{
		byte[] ret;

		if ( index >= _args.size() )
		{
			throw new Exception("arg index out of bound");
		}

		WSTKVar var = (WSTKVar)_args.elementAt(index);
		if ( var.type == WSTKVarType.BINARYARRAY )
		{
			ret = (byte[]) var.value;
		}
		else
		{
			throw new Exception("arg type mismatch");
		}

		return ret;
	}

	public boolean getBoolean(int index) throws Exception
	{
		boolean ret;

		if ( index >= _args.size() )
		{
			throw new Exception("arg index out of bound");
		}

		WSTKVar var = (WSTKVar) 	_args.elementAt(index);
		if ( var.type == WSTKVarType.BOOLEAN )
		{
			ret = ((Boolean) var.value).booleanValue();
		}
		else
		{
			throw new Exception("arg type mismatch");
		}

		return ret;
	}

	public double getDouble(int index) throws Exception
	{
		double ret;

		if ( index >= _args.size() )
		{
			throw new Exception("arg index out of bound");
		}

		WSTKVar var = (WSTKVar)_args.elementAt(index);
		if ( var.type == WSTKVarType.DOUBLE )
		{
			ret = ((Double) var.value).doubleValue();
		}
		else
		{
			throw new Exception("arg type mismatch");
		}

		return ret;
	}

	public float getFloat(int index) throws Exception
	{
		float ret;

		if ( index >= _args.size() )
		{
			throw new Exception("arg index out of bound");
		}

		WSTKVar var = (WSTKVar)_args.elementAt(index);
		if ( var.type == WSTKVarType.FLOAT )
		{
			ret = ((Float)var.value).floatValue();
		}
		else
		{
			throw new Exception("arg type mismatch");
		}

		return ret;
	}

	public byte getByte(int index) throws Exception
	{
		byte ret;

		if ( index >= _args.size() )
		{
			throw new Exception("arg index out of bound");
		}

		WSTKVar var = (WSTKVar)_args.elementAt(index);
		if ( var.type == WSTKVarType.BYTE )
		{
			ret = ((Byte)var.value).byteValue();
		}
		else
		{
			throw new Exception("arg type mismatch");
		}

		return ret;
	}

	public WSTKSerializable getSerializable(int index) 
	{
		return null;
	}

	/**
	 * Returns the backing Vector itself, so changes made through it alter the arguments.
	 */
	public Collection getArgs()
	{
		return _args;
	}

	public Class[] getClasses()
	{
		// A fresh status object is made only to supply its class for the last slot.
		return getClasses(new WSTKInvocationStatus());
	}

	public Class[] getClasses(WSTKInvocationStatus stat)
	{
		Class classes[];
		int index = 0;

		// There is one slot per argument plus one for the status. stat.getClass() gives the
		// runtime class, which must match the target's last parameter type exactly.
		classes = new Class[_args.size() + 1/* WSTKInvocationStatus */ ];

		for ( int i = 0; i < _args.size(); i++ )
		{
			classes[i] = ((WSTKVar)_args.elementAt(i)).valClass;
		}
		index = _args.size();

		//
		// Call Type
		//
		classes[index] = stat.getClass();


		return classes;
	}

	public Class[] getClasses(WSTKInvocationStatus stat, WSTKResponseWrapper response)
	{
		Class classes[];
		int index;

		// Example: two arguments and a response give four slots, namely the two argument classes,
		// the response class and the status class; with a null response there are three.
		classes = new Class[_args.size() + 1/* WSTKInvocationStatus */ + (( response == null ) ? 0 : 1) ];

		for ( int i = 0; i < _args.size(); i++ )
		{
			classes[i] = ((WSTKVar)_args.elementAt(i)).valClass;
		}

		index = _args.size();
		if ( response != null )
		{
			classes[index] = response.getClass();
			index += 1;
		}

		//
		// Call Type
		//
		classes[index] = stat.getClass();


		return classes;
	}

	public Class[] getClasses(WSTKInvocationStatus stat, WSTKRequestWrapper request)
	{
		Class classes[];
		int index;

		// Same layout as above, with the request wrapper in place of the response.
		classes = new Class[_args.size() + 1/* WSTKInvocationStatus */ + (( request == null ) ? 0 : 1) ];

		for ( int i = 0; i < _args.size(); i++ )
		{
			classes[i] = ((WSTKVar)_args.elementAt(i)).valClass;
		}

		index = _args.size();
		if ( request != null )
		{
			classes[index] = request.getClass();
			index += 1;
		}

		//
		// Call Type
		//
		classes[index] = stat.getClass();


		return classes;
	}

	public Object[] getObjects(WSTKInvocationStatus stat)
	{
		Object[] objects;
		int index = 0;

		// Each getObjects form must mirror its getClasses form slot for slot, because
		// Method.invoke pairs values with parameter types by position.
		objects = new Object[_args.size() + 1/* WSTKInvocationStatus */];

		for ( int i = 0; i < _args.size(); i++ )
		{
			objects[i] = ((WSTKVar)_args.elementAt(i)).value;
		}

		index = _args.size();

		//
		// Status
		//
		objects[index] = stat;

		return objects;
	}

	public Object[] getObjects(WSTKInvocationStatus stat, WSTKResponseWrapper response)
	{
		Object[] objects;
		int index;

		objects = new Object[_args.size() + 1/* WSTKInvocationStatus */ + (( response == null) ? 0 : 1) ];

		for ( int i = 0; i < _args.size(); i++ )
		{
			objects[i] = ((WSTKVar)_args.elementAt(i)).value;
		}

		index = _args.size();

		//
		// WSTKResponseWrapper
		//
		if ( response != null )
		{
			objects[index] = response;
			index += 1;
		}

		//
		// Status
		//
		objects[index] = stat;

		return objects;
	}

	public Object[] getObjects(WSTKInvocationStatus stat, WSTKRequestWrapper request)
	{
		Object[] objects;
		int index;

		objects = new Object[_args.size() + 1/* WSTKInvocationStatus */ + (( request == null ) ? 0 : 1) ];

		for ( int i = 0; i < _args.size(); i++ )
		{
			objects[i] = ((WSTKVar)_args.elementAt(i)).value;
		}

		index = _args.size();

		//
		// WSTKRequestWrapper
		//
		if ( request != null )
		{
			objects[index] = request;
			index += 1;
		}

		//
		// Status
		//
		objects[index] = stat;

		return objects;
	}

	/*------------------------------------------------------------------------*/

	public void writeObject(WSTKOutputStream output_stream)
	{
		// The stream must be a WSTKDataOutputStream; the arguments are written as one array of
		// structs.
		WSTKDataOutputStream dos = (WSTKDataOutputStream) output_stream;

		dos.writeStructs((WSTKVar[]) _args.toArray(new WSTKVar[0]));
	}

	public void readObject(WSTKInputStream input_stream)
	{
		WSTKDataInputStream dis = (WSTKDataInputStream) input_stream;
		Collection          vars;

		vars = dis.readStructs(WSTKVar.class);
		// Values read are appended to any already present, so reading into a non-empty instance
		// keeps the old entries ahead of the new ones.
		_args.addAll(vars);
	}

	public int objectSize(WSTKDataTypedStream obj)
	{
		// The size is computed from the same argument array that writeObject writes.
		return obj.size_structs((WSTKSerializable[]) _args.toArray(new WSTKSerializable[0]));
	}

	/*------------------------------------------------------------------------*/

	public void setExtraBlobHandler( ExtraBlobHandler a_handler )
	{
		_extraBlobHandler = a_handler;
	}

	public ExtraBlobHandler getExtraBlobHandler()
	{
		return( _extraBlobHandler );
	}

	/*------------------------------------------------------------------------*/

	private Vector _args = new Vector();
	private String _ssoToken = "";

	// for extraBLOB reading
	private ExtraBlobHandler _extraBlobHandler = null;


	/**
	 * Stays StreamingMode.NO_STREAMING until setStreamingMode is called.
	 */
	private int _streamingMode = StreamingMode.NO_STREAMING;
}
