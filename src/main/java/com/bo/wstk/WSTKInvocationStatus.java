/*
 * Serializable record of service name, method name, message and code, which WSTKSmartProxy reads
 * from the reply buffer after the result. The proxy also builds one locally for HTTP and
 * marshalling failures. objectSize, writeObject and readObject must keep one field order: three
 * UTF-8 strings, then an int. A change to one of them without the others breaks the wire format.
 */
package com.bo.wstk;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializableBase;

public class WSTKInvocationStatus extends WSTKSerializableBase {
	static public final int STATUS_NO_ERROR = 0;
	static public final int STATUS_HTTP_ERROR = 1;
	static public final int STATUS_MARSHALLING_ERROR = 2;
	
	static public final int STATUS_HTTPASYNC_WAITING = 3;
	static public final int STATUS_HTTPASYNC_ERROR = 4;


	public WSTKInvocationStatus(String serviceName, String methodName)
	{
		this.serviceName = serviceName;
		this.methodName = methodName;
	}
	
	public WSTKInvocationStatus(String serviceName, String methodName, String message, int code)
	{
		this.serviceName = serviceName;
		this.methodName = methodName;
		this.message = message;
		this.code = code;
	}

	public WSTKInvocationStatus()
	{
		// Nothing.
	}
	
	public String serviceName = "";		//! serviceName : SDK-specific service name.
	public String methodName = "";		//! methodName : SDK-specific method name.
	/**
	 * The default constructor keeps these values, so a status built without arguments reports
	 * STATUS_NO_ERROR until readObject overwrites them.
	 */
	public String message = "no error detected"; //! message : some recognizable string.
	public int code = STATUS_NO_ERROR;	//! code : value taking STATUS_* values.
	

	/**
	 * Sums the encoded size of each field in the order writeObject writes them.
	 */
	public int objectSize(WSTKDataTypedStream s) {
		int size = 0;
	    size += s.size_string(serviceName);
	    size += s.size_string(methodName);
		size += s.size_string(message);
		size += s.size_int();
		return size;
	}

	public void readObject(WSTKInputStream is) {
		// The cast requires a WSTKDataInputStream; any other WSTKInputStream throws
		// ClassCastException.
		WSTKDataInputStream dis = (WSTKDataInputStream)is;
	    serviceName = dis.readUTF8String();
	    methodName = dis.readUTF8String();
		message = dis.readUTF8String();
		code = dis.readInt();
	}

	public void writeObject(WSTKOutputStream os) {
		// The cast requires a WSTKDataOutputStream, and the write order has to match readObject.
		WSTKDataOutputStream dos = (WSTKDataOutputStream)os;
	    dos.writeUTF8String(serviceName);
	    dos.writeUTF8String(methodName);
		dos.writeUTF8String(message);
		dos.writeInt(code);
	}
}
