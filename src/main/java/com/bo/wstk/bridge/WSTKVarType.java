/*
 * Numeric tags that WSTKVar writes as a short before each payload. Both ends of an exchange must
 * share them, so an existing number must not change. Not every code has a case in WSTKVar's
 * switches; CHAR has none.
 */
package com.bo.wstk.bridge;

public class WSTKVarType
{
	public final static int VOID	= 0;
	public final static int INTEGER	= 1;
	public final static int STRING	= 2;
	public final static int BINARYARRAY = 3;
	public final static int UTF8STRING = 4;
	public final static int BOOLEAN = 5;
	public final static int SHORT	= 6;
	public final static int LONG	= 7;
	public final static int DOUBLE	= 8;
	public final static int FLOAT  	= 9;
	public final static int BYTE	= 10;
	public final static int CHAR	= 11;
	public final static int USHORT	= 12;
	public final static int ULONG	= 13;
	public final static int UINT	= 14;
	public final static int SERIALIZABLE	= 15;
	public final static int TYPED_SERIALIZABLE	= 16;
}
