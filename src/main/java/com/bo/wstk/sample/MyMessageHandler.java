package com.bo.wstk.sample;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.bridge.WSTKObject;

/**
 * Class to illustrate the use of the object management,
 * using object reference
 */
public class MyMessageHandler extends WSTKObject
{
	private String _msg = "";
	
	/**
	 * Package-private, so only classes in this package, such as SampleBridge, create handlers.
	 */
	MyMessageHandler(String msg)
    {
    	_msg = msg;
    }

    /**
     * This method is called when the object is removed
     */
    public void onRemoveObject()
    {
    	// Insert here all the specific cleaning your object needs
    	// before being removed :
    	// - close the hdl of a big file
    	// - close a connection to a database
    	// - etc ...
    	System.out.println("object removed");
    }
    
    /**
     * Called by name from the client through an object proxy. The status is not used.
     */
    public String getMessage(WSTKInvocationStatus status)
    {
    	return _msg;
    }
}
