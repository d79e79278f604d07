package com.bo.wstk.sample;

import com.bo.wstk.streams.WSTKSerializableBase;

/**
 * Abstract base class for Folder and Document
 * to illustrate how to handle base classes for
 * serializable data
 */
public abstract class TreeItem extends WSTKSerializableBase
{
    public abstract void print(int depth);

    /**
     * Four spaces per level: depth 2 gives eight spaces, and depth 0 or below gives an empty
     * string.
     */
    protected String indent(int depth)
    {
		String ind = "";
		for(int i=0; i<depth; i++)
		{
	    	ind += "    ";
		}
		return ind;
    }
}
