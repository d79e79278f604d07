package com.bo.wstk;

/*!
* \class WSTKLookupPolicy
* \brief This object defines how the proxy should re(-)discover a WSTK remote entity. 
 */
public class WSTKLookupPolicy {
	
    private String _url = "";
    /**
     * Each proxy using this policy, object proxies included, reads the URL and credentials on
     * every call, so changes apply to later calls.
     */
    private WSTKAuthenticationInfo authInfo = new WSTKAuthenticationInfo();
    
    public WSTKLookupPolicy()
    { 
    	// Nothing
    }
	
	/*! \fn String url()
    \details  
    
     \pre none.
     \post none.
    \brief Gets url. 
    \return  the url.
    */  

	public String url() { return _url; }
	
	/*! \fn url(String url)
	

       \pre none.
       \post none.
       \brief sets the url.
       \param [in]  url, the url.
        \return  a reference to the actual lookup policy, so that calls can be chained.

     */

	public WSTKLookupPolicy url(String url) { _url = url; return this; }
	
	public WSTKAuthenticationInfo getAuthenticationInfo()
	{
		return authInfo;
	}
	
	public void setAuthenticationInfo(WSTKAuthenticationInfo authInfo)
	{
		this.authInfo = authInfo;
	}
	
}
