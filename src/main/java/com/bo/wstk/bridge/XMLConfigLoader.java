/*
 * Reads wstk_bridge.xml from the class path and applies it to a WSTKBridgeAdapter. load parses the
 * file into a DOM and takes the first config element under the root for the chunk sizes and zip
 * threshold. It then takes the first bridges element for the bridge definitions. Each bridge
 * element with a java impl becomes a registered Bridge, and enabled async method names are
 * attached to it.
 */
package com.bo.wstk.bridge;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLConfigLoader
{
    private final static String CONFIG_TAG          = "config";
    private final static String READ_CHUNK_SIZE_TAG = "read_chunk_size";
    private final static String WRITE_CHUNK_SIZE_TAG= "write_chunk_size";
    private final static String ZIP_SIZE_THRESHOLD_TAG= "zip_size_threshold";
    private final static String BRIDGES_TAG         = "bridges";
    private final static String BRIDGE_TAG          = "bridge";
    private final static String IMPL_TAG            = "impl";
    private final static String BRIDGE_NAME_TAG     = "name";
    private final static String IMPL_TYPE_TAG       = "type";
    private final static String IMPL_CLASS_TAG      = "class";
    private final static String IMPL_TYPE_JAVA      = "java";
    private final static String IMPL_TYPE_COM       = "COM";
    private final static String BRIDGE_ASYNC_METHODS_TAG = "async_methods";
    private final static String BRIDGE_ASYNC_METHOD_TAG  = "async_method";
    private final static String BRIDGE_ASYNC_METHOD_NAME_TAG = "name";
    private final static String BRIDGE_ASYNC_METHOD_ENABLE_TAG = "enable";

 
    public void load(WSTKBridgeAdapter bridgeAdapter) throws Exception
    {
        // A missing resource leaves is null, so parse throws and loadConfig rewraps the error.
        InputStream is = getClass().getClassLoader().getResourceAsStream("wstk_bridge.xml");
        
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities while parsing the config
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc;
		// The stream is closed once parsing ends, whether or not parsing succeeded.
		try (is)
		{
			doc = builder.parse(is);
		}
		Element rootElt = doc.getDocumentElement();
		
		// A missing config element gives null, and the per-attribute catches absorb the resulting
		// NullPointerException, so the defaults stay. A missing bridges element instead throws out
		// of load.
		Element cfgElt = (Element) rootElt.getElementsByTagName(CONFIG_TAG).item(0);
		processConfigNode(cfgElt, bridgeAdapter);

		Element bridgesElt = (Element)rootElt.getElementsByTagName(BRIDGES_TAG).item(0);
		processBridgeNodes(bridgesElt, bridgeAdapter);
        
    }
    
	/**
	 * Each attribute has its own catch, so one absent or non-numeric value leaves only that
	 * setting at its default, e.g. a zip threshold of 500.
	 */
	private void processConfigNode(Element cfgElt, WSTKBridgeAdapter bridgeAdapter) 
	{
		try
		{
			bridgeAdapter.setReadChunkSize(Integer.parseInt(cfgElt.getAttribute(READ_CHUNK_SIZE_TAG)));        
		}
		catch(Throwable t)
		{
		}
		
		try
		{
			bridgeAdapter.setWriteChunkSize(Integer.parseInt(cfgElt.getAttribute(WRITE_CHUNK_SIZE_TAG)));
		}
		catch(Throwable t)
		{
		}

		try
		{
			bridgeAdapter.setZipSizeThreshold(Integer.parseInt(cfgElt.getAttribute(ZIP_SIZE_THRESHOLD_TAG)));
		}
		catch(Throwable t)
		{
		}
	}
	
	private void processBridgeNodes(Element bridgesElt, WSTKBridgeAdapter bridgeAdapter) 
	{
		NodeList list = bridgesElt.getElementsByTagName(BRIDGE_TAG);
		for (int i = 0; i < list.getLength(); i++) 
		{
            // The bridge is registered only at its first java impl, and the loop then stops; later
            // impls and other types are ignored. Its name is the adapter's lookup key, so a
            // duplicate name replaces the earlier bridge.
            Bridge bridge = new Bridge();

			Element bridgeElt = (Element)list.item(i);
			bridge.setName(bridgeElt.getAttribute(BRIDGE_NAME_TAG));
			
			NodeList implList = bridgeElt.getElementsByTagName(IMPL_TAG);
			for (int j = 0; j < implList.getLength(); j++)
			{
				Element implElt = (Element)implList.item(j);
				
				String implType = implElt.getAttribute(IMPL_TYPE_TAG);
				if (implType != null && implType.equals(IMPL_TYPE_JAVA))
				{
					bridge.setClassName(implElt.getAttribute(IMPL_CLASS_TAG));
					bridgeAdapter.addBridge(bridge);
					break;
				}
			}
			
			// The async_methods element only gates this step. async_method elements are then
			// gathered from anywhere under the bridge and kept when enable is exactly "yes", even
			// if the bridge was not registered.
			NodeList asyncList = bridgeElt.getElementsByTagName(BRIDGE_ASYNC_METHODS_TAG);
			if (asyncList.getLength() == 0) 
				continue;
			
			NodeList asyncMethodList = bridgeElt.getElementsByTagName(BRIDGE_ASYNC_METHOD_TAG);
			for (int j = 0; j < asyncMethodList.getLength(); j++) 
			{
				Element methodElt = (Element)asyncMethodList.item(j);
				String enable = methodElt.getAttribute(BRIDGE_ASYNC_METHOD_ENABLE_TAG);
				if (enable != null && enable.equals("yes"))
					bridge.addAsyncMethodName(methodElt.getAttribute(BRIDGE_ASYNC_METHOD_NAME_TAG));
			}
		}
	}
}
