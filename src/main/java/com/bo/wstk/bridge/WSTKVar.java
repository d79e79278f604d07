/*
 * Holds one tagged value for the bridge wire format: a WSTKVarType code written as a short, then a
 * payload chosen by that code. The typed constructors and fromObject set type, value and valClass
 * together, storing boxed numbers, Strings or byte arrays. Structs are encoded to bytes at once
 * and decoded only when getStruct or getTypedStruct is called. readObject and writeObject must
 * agree, for each code, on what is read and written.
 */
package com.bo.wstk.bridge;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKDefaultSerializableInitializer;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;
import com.bo.wstk.streams.WSTKSerializableBase;
import com.bo.wstk.streams.WSTKSerializableInitializer;
import com.bo.wstk.streams.WSTKTypedSerializable;
import com.bo.wstk.streams.WSTKTypedSerializableFactory;

public class WSTKVar extends WSTKSerializableBase
{
	/**
	 * A fresh var is VOID with a null value; the adapter writes this as the empty result on
	 * failure.
	 */
	public int		type	= WSTKVarType.VOID;
	public Object	value	= null;
	/**
	 * Records the primitive class for boxed numbers and booleans, e.g. int.class for an Integer
	 * value.
	 */
	public Class	valClass= null;
	
	public WSTKVar()
	{
	}
	
	public WSTKVar(int val)
	{
		value = new Integer(val);
		valClass = int.class;
		type = WSTKVarType.INTEGER;
	}
	
	public WSTKVar(String val)
	{
		value = val;
		valClass = String.class;
		type = WSTKVarType.UTF8STRING;
	}
	
	public WSTKVar(byte[] val)
	{
		value = val;
		valClass = byte[].class;
		type = WSTKVarType.BINARYARRAY;
	}
	
	public WSTKVar(boolean val)
	{
		value = new Boolean(val);
		valClass = boolean.class;
		type = WSTKVarType.BOOLEAN;
	}
	
	public WSTKVar(double val)
	{
		value = new Double(val);
		valClass = double.class;
		type = WSTKVarType.DOUBLE;
	}
	
	public WSTKVar(float val)
	{
		value = new Float(val);
		valClass = float.class;
		type = WSTKVarType.FLOAT;
	}
	
	public WSTKVar(byte val)
	{
		value = new Byte(val);
		valClass = byte.class;
		type = WSTKVarType.BYTE;
	}
		
	public WSTKVar(WSTKSerializable val)
	{
		this(val, false);
	}
	
	/**
	 * The struct is encoded now, so later changes to val are not reflected. When isTyped is true,
	 * val must implement WSTKTypedSerializable or the cast fails.
	 */
	public WSTKVar(WSTKSerializable val, boolean isTyped)
	{
		WSTKDataOutputStream dos = new WSTKDataOutputStream();
		if (isTyped)
		{
			type = WSTKVarType.TYPED_SERIALIZABLE;
			dos.writeTypedStruct((WSTKTypedSerializable)val);
		}
		else
		{
			type = WSTKVarType.SERIALIZABLE;
			dos.writeStruct(val);
		}
		value = dos.toByteArray();
		valClass = byte[].class;
	}

	/**
	 * Several wire codes collapse on read: LONG, ULONG and UINT come back as an Integer via
	 * readInt, and SHORT and USHORT as an Integer via readShort. A code with no case, such as
	 * CHAR, sets type but leaves value and valClass as they were.
	 */
	public void readObject(WSTKInputStream is)
	{
		WSTKDataInputStream dis = (WSTKDataInputStream)is;
		type = dis.readShort();

		switch(type)
		{
			case WSTKVarType.VOID :
				value = null;
				valClass = null;
				break;

			case WSTKVarType.INTEGER :
			case WSTKVarType.LONG :
			case WSTKVarType.ULONG :
			case WSTKVarType.UINT :
				value = new Integer(dis.readInt());
				valClass = int.class;
				break;
				
			case WSTKVarType.STRING :
				value = dis.readString();
				valClass = String.class;
				break;
				
			case WSTKVarType.BINARYARRAY :
				value = dis.readBytes();
				valClass = byte[].class;
				break;
				
			case WSTKVarType.UTF8STRING :
				value = dis.readUTF8String();
				valClass = String.class;
				break;
			
			case WSTKVarType.BOOLEAN :
				value = new Boolean(dis.readBool());
				valClass = boolean.class;
				break;
				
			case WSTKVarType.SHORT :
			case WSTKVarType.USHORT :
				value = new Integer(dis.readShort());
				valClass = int.class;
				break;
				
			case WSTKVarType.DOUBLE :
				value = new Double(dis.readDouble());
				valClass = double.class;
				break;
				
			case WSTKVarType.FLOAT :
				value = new Float(dis.readFloat());
				valClass = float.class;
				break;

			case WSTKVarType.BYTE :
				value = new Byte(dis.readByte());
				valClass = byte.class;
				break;
				
			case WSTKVarType.SERIALIZABLE :
			case WSTKVarType.TYPED_SERIALIZABLE :
				value = dis.readBytes();
				valClass = byte[].class;
				break;
		}
	}

	/**
	 * Adds the payload size of the current type to a fixed header size; types without a case
	 * contribute only the header.
	 */
	public int objectSize(WSTKDataTypedStream s)
	{
		int size = s.size_int();
		switch(type)
		{
			case WSTKVarType.INTEGER :
				size += s.size_int();
				break;
				
			case WSTKVarType.BINARYARRAY :
				size += s.size_bytes((byte[])value);
				break;
				
			case WSTKVarType.STRING :
				size += s.size_string((String)value);
				break;

			case WSTKVarType.UTF8STRING :
				size += s.size_utf8string((String)value);
				break;
				
			case WSTKVarType.BOOLEAN :
				size += s.size_bool();
				break;
				
			case WSTKVarType.DOUBLE :
				size += s.size_double();
				break;
				
			case WSTKVarType.FLOAT :
				size += s.size_float();
				break;
				
			case WSTKVarType.BYTE :
				size += s.size_byte();
				break;
				
			case WSTKVarType.SERIALIZABLE :
			case WSTKVarType.TYPED_SERIALIZABLE :
				size += s.size_bytes((byte[])value);
				break;
		}
		return size;
	}

	public void writeObject(WSTKOutputStream os)
	{
		WSTKDataOutputStream dos = (WSTKDataOutputStream)os;
		dos.writeShort((short)type);		
		switch(type)
		{
			// All these codes expect an Integer value, so a var read as LONG writes back the same
			// int it was read with.
			case WSTKVarType.INTEGER :
			case WSTKVarType.LONG :
			case WSTKVarType.ULONG :
			case WSTKVarType.UINT :
				dos.writeInt(((Integer)value).intValue());
				break;
				
			// SHORT values are held as an Integer and narrowed with shortValue, so 70000 would be
			// written as 4464.
			case WSTKVarType.SHORT :
			case WSTKVarType.USHORT :
				dos.writeShort(((Integer)value).shortValue());
				break;
				
			case WSTKVarType.STRING :
				dos.writeString((String)value);
				break;
				
			case WSTKVarType.UTF8STRING :
				dos.writeUTF8String((String)value);
				break;
				
			case WSTKVarType.BINARYARRAY :
				dos.writeBytes((byte[])value);
				break;
				
			case WSTKVarType.BOOLEAN :
				dos.writeBool(((Boolean)value).booleanValue());
				break;
				
			case WSTKVarType.DOUBLE :
				dos.writeDouble(((Double)value).doubleValue());
				break;
				
			case WSTKVarType.FLOAT :
				dos.writeFloat(((Float)value).floatValue());
				break;
				
			case WSTKVarType.BYTE :
				dos.writeByte(((Byte)value).byteValue());
				break;

			// Struct payloads are the pre-encoded bytes, written as a byte array.
			case WSTKVarType.SERIALIZABLE :
			case WSTKVarType.TYPED_SERIALIZABLE :
				dos.writeBytes((byte[])value);
				break;
		}		
	}
	
	/**
	 * Strings map to UTF8STRING, never to STRING. An object of an unlisted type is still stored in
	 * value, but type and valClass keep their previous values.
	 */
	public void fromObject(Object obj)
	{
		value = obj;
		if (obj == null)
		{
			valClass = null;
			type = WSTKVarType.VOID;
		}
		else if (obj instanceof Integer)
		{
			valClass = int.class;
			type = WSTKVarType.INTEGER;
		}
		else if (obj instanceof String)
		{
			valClass = String.class;
			type = WSTKVarType.UTF8STRING;
		}
		else if (obj instanceof byte[])
		{
			valClass = byte[].class;
			type = WSTKVarType.BINARYARRAY;
		}
		else if (obj instanceof Boolean)
		{
			valClass = boolean.class;
			type = WSTKVarType.BOOLEAN;
		}
		else if (obj instanceof Double)
		{
			valClass = double.class;
			type = WSTKVarType.DOUBLE;
		}
		else if (obj instanceof Float)
		{
			valClass = float.class;
			type = WSTKVarType.FLOAT;
		}
		else if (obj instanceof Byte)
		{
			valClass = byte.class;
			type = WSTKVarType.BYTE;
		}
		else if (obj instanceof WSTKTypedSerializable)
		{
			// The typed test comes before the plain one, so an object implementing both gets the
			// typed encoding. The temporary WSTKVar is used only for its encoded bytes.
			value = new WSTKVar((WSTKSerializable)obj, true).value;
			valClass = byte[].class;
			type = WSTKVarType.TYPED_SERIALIZABLE;
		}
		else if (obj instanceof WSTKSerializable)
		{
			value = new WSTKVar((WSTKSerializable)obj, false).value;
			valClass = byte[].class;
			type = WSTKVarType.SERIALIZABLE;
		}
	}
	
	// helper methods
	public boolean getBool() { return ((Boolean)value).booleanValue(); }
	/**
	 * Each getter casts value directly, so calling one that does not match type throws
	 * ClassCastException, e.g. getInt on a DOUBLE var.
	 */
	public int getInt()	{ return ((Integer)value).intValue(); }
	public String getString() { return (String)value; }
	public byte[] getBytes() { return (byte[])value; }	
	public double getDouble() { return ((Double)value).doubleValue(); }
	public float getFloat() { return ((Float)value).floatValue(); }	
	public byte getByte() { return ((Byte)value).byteValue(); }

	public WSTKTypedSerializable getTypedStruct(WSTKTypedSerializableFactory factory)
	{
		return getTypedStruct(factory, new WSTKDefaultSerializableInitializer());
	}
	
	/**
	 * Decodes the value bytes with readTypedStruct, letting the factory choose the concrete class;
	 * value must be a byte array, as stored for TYPED_SERIALIZABLE.
	 */
	public WSTKTypedSerializable getTypedStruct(WSTKTypedSerializableFactory factory, WSTKSerializableInitializer initializer)
	{
		WSTKDataInputStream dis = new WSTKDataInputStream((byte[])value);
		return dis.readTypedStruct(factory, initializer);
	}
	
	public WSTKSerializable getStruct(Class objClass)
	{
		return getStruct(objClass, new WSTKDefaultSerializableInitializer());
	}

	/**
	 * Decodes the value bytes as objClass on each call; value must be a byte array, as stored for
	 * SERIALIZABLE.
	 */
	public WSTKSerializable getStruct(Class objClass, WSTKSerializableInitializer initializer)
	{
		WSTKDataInputStream dis = new WSTKDataInputStream((byte[])value);
		return dis.readStruct(objClass, initializer);
	}
}
