package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;

public abstract class WSTKObject {

	private static final java.security.SecureRandom _idRandom = new java.security.SecureRandom();

	private String	_id = "";
	
	/**
	 * The id is built in the base constructor. getClass() already returns the concrete subclass
	 * here.
	 */
	public WSTKObject() { generateId(); }
    /**
     * Release a created object.
     */
	public void remove (WSTKInvocationStatus status) 
    { 
        // Runs before unregistration. If it throws, the object stays registered until the evictor
        // drops it.
        onRemoveObject();
        WSTKBridgeAdapter.instance().unregisterObject(this); 
    }

    
    /**
     * Called when a created object is released.
     */
    public abstract void onRemoveObject();
    
	public String getId() { return _id; }

	private void generateId()	{
		_id = "wstk://";
		_id += java.lang.Long.toString(System.currentTimeMillis());
		_id += "_";
		_id += getClass().getName();
		_id += java.lang.Double.toString( _idRandom.nextDouble() );
	}
	
}
