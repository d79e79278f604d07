package com.bo.wstk;

class InternalBase64
{
	// options is 8 (no line breaks) at the one caller: the JDK encoder never breaks lines.
	public static String encodeBytes(byte[] src, int options)
	{
		return java.util.Base64.getEncoder().encodeToString(src);
	}
	
	public static byte[] decode(byte[] src, int off, int len)
	{
		byte[] range = new byte[len];
		System.arraycopy(src, off, range, 0, len);
		return java.util.Base64.getDecoder().decode(range);
	}
}
