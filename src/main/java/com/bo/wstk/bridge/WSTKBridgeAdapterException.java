/*
 * Checked error for bridge lookup and config failures; the Throwable form keeps only the cause's
 * toString text.
 */
package com.bo.wstk.bridge;

public class WSTKBridgeAdapterException extends Exception
{
	public WSTKBridgeAdapterException(String error)
	{
		super(error);
	}

	public WSTKBridgeAdapterException(Throwable t)
	{
		super(t.toString());
	}
}
