package com.bo.wstk.sample;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.bridge.WSTKBridgeAdapter;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKCompressedData;

import java.util.Iterator;

/**
 * Bridge class to illustrate the use of a bridge
 * through a wstk server.
 */
public class SampleBridge
{
    private void log(String msg)
    {
		System.out.println(msg);
    }

    /**
     * Each public method here takes WSTKInvocationStatus last, and SampleClient calls it by its
     * method name.
     */
    public String test1(WSTKInvocationStatus status) throws Exception
    {
		log("SampleBridge.test1 invoked");
		return "SampleBridge.test1 invoked";
    }

    public String test2(String msg, WSTKInvocationStatus status) throws Exception
    {
		log("SampleBridge.test2 invoked");
		log("incoming message : "+msg);
        return "SampleBridge.test2 invoked. Message received : '"+msg+"'";
    }

    /**
     * Builds a root folder with five documents and three sub-folders, plus one folder (id 9)
     * nested under the first sub-folder, then returns the tree compressed.
     */
    public byte [] getFolderTree(WSTKInvocationStatus status) throws Exception
    {
		Folder root = new Folder();
		root.name = "RootFolder";
		root.id = 1;
		for(int i=0; i<5; i++)
		{
			Document doc = new Document();
			doc.name = "Document"+Integer.toString(i);
			doc.id = i;
			doc.content = "Content of document "+doc.name;
			root.documents.add(doc);
		}
		for(int i=0; i<3; i++)
		{
			Folder folder = new Folder();
			folder.name = "SubFolder of "+root.name;
			folder.id = i;
			root.subFolders.add(folder);
		}
		// The iterator is never empty here, since three sub-folders were just added, so subFolder1
		// is set.
		Folder subFolder1 = null;
		Iterator iter = root.subFolders.iterator();
		if(iter.hasNext())
		{
	    	subFolder1 = (Folder)iter.next();
		}
		Folder folder = new Folder();
		folder.name = "SubFolder of "+subFolder1.name;
		folder.id = 9;
		subFolder1.subFolders.add(folder);
    	
		// The client reads this back with readStruct(Folder.class).
		WSTKDataOutputStream dos = new WSTKDataOutputStream();
		dos.writeStruct(root);
		WSTKCompressedData cData = new WSTKCompressedData(dos);
	    return cData.getData();
    }

    public byte [] testObjectRef(String msg, WSTKInvocationStatus status) throws Exception
    {
		System.out.println("incoming message : "+msg);
    	// We create an instance of the handler class.
    	// This class MUST inherit from the WSTKObject class.
    	MyMessageHandler handler = new MyMessageHandler(msg);

		// We register this object with the bridge adapter
		System.out.println("handler id : "+handler.getId());
		// Registering makes the handler reachable by its id. The client uses that id to build an
		// object proxy.
		WSTKBridgeAdapter.instance().registerObject(handler);

    	// For being transported to the client, we encode the id
    	// of the object in the datastream as well as a potential
    	// result message
    	WSTKDataOutputStream dos = new WSTKDataOutputStream();
		// Write order matters: the client reads the message first, then the id.
		dos.writeString("the result message will be retrieved through the handler");
		dos.writeString(handler.getId());
		WSTKCompressedData cData = new WSTKCompressedData(dos);
	    return cData.getData();
    }
}
