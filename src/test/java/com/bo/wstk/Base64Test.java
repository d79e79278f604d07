/*
 * Checks that Base64 turns the credential string user:pass into its encoded form and decodes it
 * back.
 */
package com.bo.wstk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64Test
{
	@Test
	public void encodesBasicCredentialsAndDecodesThemBack()
	{
		assertEquals("dXNlcjpwYXNz", Base64.encode("user:pass"));
		assertEquals("user:pass", Base64.decode("dXNlcjpwYXNz"));
	}
}
