/*
 * Sample tree leaf serialized as three fields in a fixed order: name, id, then content.
 * writeObject, readObject and objectSize each walk that same order. A field added to or moved in
 * one of them must change in all three, or reads fall out of step with writes.
 */
package com.bo.wstk.sample;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;

/**
 * Class to illustrate the use of the data stream
 * following the serialization framework
 */
public class Document extends TreeItem
{
    public String name = "";
    public int id = 0;
    public String content = "";

    public void writeObject(WSTKOutputStream os)
    {
		WSTKDataOutputStream dos = (WSTKDataOutputStream)os;
		dos.writeUTF8String(name);
		dos.writeInt(id);
		dos.writeUTF8String(content);
    }

    public void readObject(WSTKInputStream is)
    {
		WSTKDataInputStream dis = (WSTKDataInputStream)is;
		name = dis.readUTF8String();
		id = dis.readInt();
		content = dis.readUTF8String();
    }

    /**
     * The size is the sum of each field's encoded size as reported by the given stream: two
     * strings plus one int.
     */
    public int objectSize(WSTKDataTypedStream s)
    {
		int size = 0;
		size += s.size_utf8string(name);
		size += s.size_int();
		size += s.size_utf8string(content);
		return size;
    }

	public void print(int depth)
	{
		System.out.println(indent(depth)+"Document ["+name+" id="+id+"] content='"+content+"'");
	}
}
