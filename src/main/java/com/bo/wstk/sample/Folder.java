/*
 * Sample tree node that serializes its name, its id, then its child folders and documents as
 * struct arrays, which recurse through nested Folders. Reading replaces both collections with
 * whatever readStructs returns. objectSize sums the same four parts in the same order as
 * writeObject.
 */
package com.bo.wstk.sample;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class to illustrate the use of the data stream
 * following the serialization framework
 */
public class Folder extends TreeItem
{
    public String name = "";
    /**
     * Defaults to -1 until set, so an unset folder prints id=-1.
     */
    public int id = -1;
    public Collection subFolders = new Vector();
    public Collection documents = new Vector();

    public void writeObject(WSTKOutputStream os)
    {
		WSTKDataOutputStream dos = (WSTKDataOutputStream)os;
		dos.writeUTF8String(name);
		dos.writeInt(id);
		// toArray throws ArrayStoreException if the collection holds anything that is not a
		// Folder; the documents line below has the same rule for Document.
		dos.writeStructs((Folder[])subFolders.toArray(new Folder[0]));
		dos.writeStructs((Document[])documents.toArray(new Document[0]));
    }

    public void readObject(WSTKInputStream is)
    {
		WSTKDataInputStream dis = (WSTKDataInputStream)is;
		name = dis.readUTF8String();
		id = dis.readInt();
		subFolders = dis.readStructs(Folder.class);
		documents = dis.readStructs(Document.class);
    }

    public int objectSize(WSTKDataTypedStream s)
    {
		int size = 0;
		size += s.size_utf8string(name);
		size += s.size_int();
		size += s.size_structs((Folder[])subFolders.toArray(new Folder[0]));
		size += s.size_structs((Document[])documents.toArray(new Document[0]));
		return size;
    }

	/**
	 * Children print one level deeper, subfolders first and then documents. Each level adds four
	 * more spaces of indent, so depth 1 gives four spaces and depth 2 gives eight.
	 */
	public void print(int depth)
	{
		System.out.println(indent(depth)+"Folder ["+name+" id="+id+"]");
		Iterator iter = subFolders.iterator();
		while(iter.hasNext())
		{
			Folder subFolder = (Folder)iter.next();
			subFolder.print(depth+1);
		}
		iter = documents.iterator();
		while(iter.hasNext())
		{
			Document doc = (Document)iter.next();
			doc.print(depth+1);
		}
	}	

	public void print()
	{	
		print(0);
	}
}
