/*
 * Command-line client that calls four methods on the remote "SampleBridge" through one smart proxy
 * and prints each status and result. args[0] is the server URL and args[1] the authentication
 * mode. An https URL sets SSL system properties, and "BASIC" attaches basic credentials to the
 * lookup policy before the proxy is built. Each call's result is read only when its status code is
 * STATUS_NO_ERROR. All calls share one try block, so any thrown error skips the remaining calls
 * and prints its stack trace, and the final done message still appears.
 */
package com.bo.wstk.sample;

import com.bo.wstk.WSTKAuthenticationInfo;
import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.WSTKLookupPolicy;
import com.bo.wstk.WSTKResponse;
import com.bo.wstk.WSTKResponseStream;
import com.bo.wstk.WSTKSmartProxy;
import com.bo.wstk.bridge.WSTKArgs;

/**
 * Class to illustrate a client using the wstk.jar.
 */
public class SampleClient
{
    public static void log(String msg)
    {
		System.out.println(msg);
    }
    
    public static void main(String[] args)
    {
		log("WSTK Sample Client");	
		try
		{
	    	WSTKAuthenticationInfo authInfo = null;
	        // If arguments are missing, the array access throws here and is caught below, which
	        // ends the run after the stack trace.
	        if(args[0].startsWith("https") == true)
	        {
				// HTTPS VAR
				System.setProperty("java.protocol.handler.pkgs", "javax.net.ssl");
				// These are set before the proxy is created so they are already in place when the
				// connection is made.
				System.setProperty("java.security.debug", "all");
				System.setProperty("javax.net.ssl.keyStore", "C:\\Apache\\Apache2\\conf\\ssl\\keystore");
				System.setProperty("javax.net.ssl.keyStorePassword", "KEYSTORE_PASSWORD");
				System.setProperty("javax.net.ssl.trustStore", "C:\\Apache\\Apache2\\conf\\ssl\\truststore");
				System.setProperty("javax.net.ssl.trustStorePassword", "KEYSTORE_PASSWORD");
			}
			
	        // Only the exact string "BASIC" enables credentials. Any other value leaves authInfo
	        // null and the policy without authentication.
	        if (args[1].compareTo("BASIC") == 0)
	        {
			    System.out.println("Basic authentication mode for client");
			    authInfo = new WSTKAuthenticationInfo();
			    authInfo.setHttpAuthenticationMode(WSTKAuthenticationInfo.BASIC_AUTH_MODE); // basic authentication
			    authInfo.setHttpUserName("user");
			    authInfo.setHttpUserPasword("pass");
			}
			
			WSTKLookupPolicy policy = new WSTKLookupPolicy();
		    policy.url(args[0]);
		    
		    if (authInfo != null && authInfo.getHttpAuthenticationMode() == WSTKAuthenticationInfo.BASIC_AUTH_MODE)
		    {
				policy.setAuthenticationInfo(authInfo);
				System.out.println("Authentication info set for BASIC mode");
			}
	    
			WSTKSmartProxy proxy = new WSTKSmartProxy("SampleBridge", policy);
			log("Test1");
			WSTKArgs wstkArgs1 = new WSTKArgs();
			WSTKResponse response1 = proxy.invoke("test1", wstkArgs1);
			System.out.println(response1.status.code+" : "+response1.status.message);
			if(response1.status.code == WSTKInvocationStatus.STATUS_NO_ERROR)
			{
	    		log(response1.result.getString());
			}
			log("Test1 done.");
			
			log("Test2");
			WSTKArgs wstkArgs2 = new WSTKArgs();
			wstkArgs2.addArg("incoming message from client");
			WSTKResponse response2 = proxy.invoke("test2", wstkArgs2);
			System.out.println(response2.status.code+" : "+response2.status.message);
			if(response2.status.code == WSTKInvocationStatus.STATUS_NO_ERROR)
			{
	    		log(response2.result.getString());
			}
			log("Test2 done.");
	
			log("GetFolderTree");	
			WSTKArgs wstkArgs3 = new WSTKArgs();
			// getDataInputStream returns the reply as a data stream, read here as one Folder
			// struct whose readObject rebuilds the whole nested tree.
			WSTKResponseStream response3 = proxy.getDataInputStream("getFolderTree", wstkArgs3);
			System.out.println(response3.status.code+" : "+response3.status.message);
			if(response3.status.code == WSTKInvocationStatus.STATUS_NO_ERROR)
			{
	    		Folder folder = (Folder)response3.dataStream.readStruct(Folder.class);
	    		folder.print();
			}
			log("GetFolderTree done.");
		
			log("testObjectRef");	
			WSTKArgs wstkArgs4 = new WSTKArgs();
			wstkArgs4.addArg("My tremendous message");
			WSTKResponseStream response4 = proxy.getDataInputStream("testObjectRef", wstkArgs4);
			System.out.println(response4.status.code+" : "+response4.status.message);
			if(response4.status.code == WSTKInvocationStatus.STATUS_NO_ERROR)
			{
				// The two strings must be read in this order: first a result message, then the
				// object reference used to build a proxy to that server-side object.
				System.out.println(response4.dataStream.readUTF8String());
				String objRef = response4.dataStream.readUTF8String();
				WSTKSmartProxy objProxy = proxy.createObjectProxy(objRef);
				
				WSTKArgs objArgs = new WSTKArgs();
				WSTKResponse resp = objProxy.invoke("getMessage", objArgs);
				if(resp.status.code == WSTKInvocationStatus.STATUS_NO_ERROR)
				{
	        		System.out.println(resp.result.getString());
				}
				
				// The same empty argument list is reused to ask the server to remove the
				// referenced object.
				resp = objProxy.invoke("remove", objArgs);
				if(resp.status.code == WSTKInvocationStatus.STATUS_NO_ERROR)
				{
	        		System.out.println("object removed (ref="+objRef+")");
				}
			}
			log("testObjectRef done.");
				
		}
		catch(Throwable t)
		{
		    t.printStackTrace();
		}
		log("WSTK Sample Client done.");
    }
}
