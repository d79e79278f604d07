/*
 * Holds the HTTP authentication mode and credentials that WSTKHttpRequest.setSecurityHeaders reads
 * through the lookup policy; only BASIC mode adds a header.
 */
package com.bo.wstk;

public class WSTKAuthenticationInfo {
	public static final int NO_AUTH_MODE = 0;
	public static final int BASIC_AUTH_MODE = 1;
	public static final int NTLM_AUTH_MODE = 2;
	
	public WSTKAuthenticationInfo()
	{
		mode = NO_AUTH_MODE;
	}
	
	/**
	 * Any int is stored without a check; a value other than BASIC_AUTH_MODE or NTLM_AUTH_MODE sets
	 * no header.
	 */
	public void setHttpAuthenticationMode(int mode)
	{
		this.mode = mode;
	}
	
	public int getHttpAuthenticationMode()
	{
		return mode;
	}
	
	public void setHttpUserName(String httpUserName)
	{
		this.httpUserName = httpUserName;
	}
	
	public String getHttpUserName()
	{
		return httpUserName;
	}
	
	public void setHttpUserPasword(String httpUserPassword)
	{
		this.httpUserPassword = httpUserPassword;
	}
	
	public String getHttpUserPassword()
	{
		return httpUserPassword;
	}
	
	private String httpUserName = "";
	private String httpUserPassword = "";
	
	private int mode;
}
