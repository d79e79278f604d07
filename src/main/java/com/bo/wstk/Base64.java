/*
 * Converts UTF-8 text and byte arrays to and from Base64 text through InternalBase64.
 */
package com.bo.wstk;

public class Base64 {
	public static String encode(String src) {
		try {
			return encode(src.getBytes("UTF-8"));
		} catch (Throwable t) {
			// A failure here, including a null src, gives an empty string instead of an exception.
			return "";
		}
	}
	
	public static String encode(byte[] src) {
		return InternalBase64.encodeBytes(src, 8);
	}
	
	public static String decode(String src) {
		try {
			return decode(src.getBytes("UTF-8"));
		} catch (Throwable t) {
			return "";
		}
	}
	
	public static String decode(byte[] src) {
		try {
			// The decoded bytes are read as UTF-8, so bytes that are not valid UTF-8 come out as
			// replacement characters.
			return new String(InternalBase64.decode(src, 0, src.length), "UTF-8");
		} catch (Throwable t) {
			return "";
		}
	}
}
