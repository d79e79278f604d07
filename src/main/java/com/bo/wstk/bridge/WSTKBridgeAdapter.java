package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKCompressedData;
import com.bo.wstk.streams.compression.WSTKUncompressedData;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WSTKBridgeAdapter
{
	/**
	 * Sleeps 5000 ms between sweeps, ignores anything thrown while sleeping, and rechecks
	 * _isRunning after waking before it sweeps.
	 */
	class DynObjectEvictor extends Thread {
		private final static int EVICTOR_DELAY = 5000;
		
		private boolean				_isRunning = false;
		private WSTKBridgeAdapter	_adapter = null;

		DynObjectEvictor(WSTKBridgeAdapter adapter) {
			_adapter = adapter;
		}

		public void run() {
			_isRunning = true;
			while (_isRunning) {				
				try { sleep (EVICTOR_DELAY); }
				catch(Throwable t) {}
				if (!_isRunning)
					break;

				_adapter.checkDynObjectsTimestamp();
			}
		}
	}
	
	private static final ILogger _logger = LoggerManager.getLogger(WSTKBridgeAdapter.class);

	/**
	 * Static, so every adapter shares it; maps WSTKObject ids to Bridges, and each access locks
	 * the map itself since the evictor sweeps it from its own thread.
	 */
	private static HashMap			_dynObjects	= new HashMap();
	private static WSTKBridgeAdapter	_instance = null;
	/**
	 * Configured bridges by name, filled by addBridge during loadConfig and read by getBridge
	 * without locking.
	 */
	private HashMap				_bridges;

	public static WSTKBridgeAdapter instance() { return _instance; }

	/**
	 * Registering an id again replaces its earlier Bridge.
	 */
	public void registerObject(WSTKObject obj)		{ 
		Bridge bridge = new Bridge(obj);
		synchronized (_dynObjects) {
			_dynObjects.put(obj.getId(), bridge);
		}
	}
	
	public void unregisterObject(WSTKObject obj)	{
		synchronized (_dynObjects) {
			_dynObjects.remove(obj.getId());
		}
	}
	
	int _readChunkSize	= 0;
	int _writeChunkSize = 0;
	int _zipSizeThreshold = 500;
	private DynObjectEvictor _dynObjEvictor = null;

	/**
	 * _bridges must exist before loadConfig runs, because the loader calls addBridge; _instance is
	 * set only once loading succeeds. The evictor is a daemon, so it does not keep the JVM alive.
	 */
	public WSTKBridgeAdapter() throws WSTKBridgeAdapterException
	{
		_bridges = new HashMap();
		loadConfig();
		_instance = this;
		
		_dynObjEvictor = new DynObjectEvictor(this);
		_dynObjEvictor.setDaemon(true);
		_dynObjEvictor.start();
	}

	/**
	 * Keys are collected first and removed afterwards, because removing through the map while
	 * iterating its entry set would fail the iterator.
	 */
	public void checkDynObjectsTimestamp() {
		synchronized (_dynObjects) {
			Vector timedoutObjs = new Vector();
			Iterator iter = _dynObjects.entrySet().iterator();
			while( iter.hasNext() ) {
				Map.Entry entry = (Map.Entry)iter.next();
				if ( ((Bridge)entry.getValue()).isTimeout() ) {
					timedoutObjs.add(entry.getKey());
				}
			}
			
			// Remove timed-out objects from the dynamic objects table
			iter = timedoutObjs.iterator();
			while( iter.hasNext() ) {
				_dynObjects.remove(iter.next());
			}

		}
	}
	
	public Bridge getBridge(String bridgeName) throws WSTKBridgeAdapterException
	{
		if (bridgeName.startsWith("wstk://"))
		{
			synchronized (_dynObjects) {
				Object obj = _dynObjects.get(bridgeName);
				// unknown dynamic objects fall through to the static bridge lookup
				if (obj != null)
				{
					Bridge bridge = (Bridge) obj;
					bridge.updateTimeStamp();
					return bridge;
				}
			}
		}
		
		Object obj = _bridges.get(bridgeName);
		if (obj == null)
			throw new WSTKBridgeAdapterException("bridge '" + bridgeName + "' is unavailable");

		Bridge bridge = (Bridge) obj;
		if (!bridge.load())
			throw new WSTKBridgeAdapterException("unable to load bridge '" + bridgeName + "'");
		_logger.info("bridge '" + bridge.getName() + "' loaded");	
		return bridge;
	}

	/**
	 * On success, returns Bridge.call's bytes unchanged. Any failure, including an unknown bridge,
	 * becomes an empty WSTKVar followed by the status with code 1 and the exception text, instead
	 * of propagating.
	 */
	public byte[] callBridge(String		bridgeName,
							 String		method,
							 byte[]		bufferIn,
							 String		ssoToken) throws WSTKBridgeAdapterException
	{	
		WSTKInvocationStatus	status = new WSTKInvocationStatus(bridgeName, method);
		
		try
		{
			Bridge bridge = getBridge(bridgeName);
			if (bridge == null)
				throw new WSTKBridgeAdapterException("bridge '" + bridgeName + "' is unavailable");

			WSTKUncompressedData ucData = new WSTKUncompressedData(bufferIn);
			return bridge.call(method, ucData.getData(), ssoToken, status);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			status.message = "invocation failed in WSTKAdapter : " + t.toString();
			status.code = 1;
			WSTKVar var = new WSTKVar();
			WSTKDataOutputStream dos = new WSTKDataOutputStream();
			dos.writeStruct(var);
			dos.writeStruct(status);			
			return dos.toByteArray();
		}
	}
	
	/**
	 * Writes the result through WSTKResponseWrapper and returns only 0 on success or 1 on any
	 * failure, without the status text.
	 */
	public int callBridgeWithOutStream(String		bridgeName,
									   String		method,
									   byte[]		bufferIn,
									   HttpServletResponse	servletResponse,
									   OutputStream	output,
									   String		ssoToken)	throws WSTKBridgeAdapterException
	{
		WSTKInvocationStatus	status = new WSTKInvocationStatus(bridgeName, method);
		
		try
		{
			Bridge bridge = getBridge(bridgeName);
			if (bridge == null)
				throw new WSTKBridgeAdapterException("bridge '" + bridgeName + "' is unavailable");
				
			WSTKUncompressedData ucData = new WSTKUncompressedData(bufferIn);
			bridge.callOutStream(method, ucData.getData(), ssoToken, new WSTKResponseWrapper(servletResponse, output), status);
			return 0;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return 1;
		}
	}

	/**
	 * Encodes the returned WSTKVar, then the status; failures yield the same two-struct layout
	 * with code 1.
	 */
	public byte[] callBridgeWithInStream(String		bridgeName,
										 String		method,
										 HttpServletRequest	servletRequest,
										 int		argSize,
										 int		extraBlobSize,
										 String		ssoToken) throws WSTKBridgeAdapterException
	{
		WSTKInvocationStatus	status = new WSTKInvocationStatus(bridgeName, method);
		
		try
		{
			Bridge bridge = getBridge(bridgeName);
			if (bridge == null)
				throw new WSTKBridgeAdapterException("bridge '" + bridgeName + "' is unavailable");

			WSTKVar var = bridge.callInStream(	method, ssoToken,
												new WSTKRequestWrapper(servletRequest),
												argSize, extraBlobSize,
												status);				
			WSTKDataOutputStream dos = new WSTKDataOutputStream();
			dos.writeStruct(var);
			dos.writeStruct(status);

			return dos.toByteArray();
		}
		catch(Throwable t)
		{
			t.printStackTrace();	
			status.message = "invocation failed in WSTKAdapter : " + t.toString();
			status.code = 1;
			WSTKVar var = new WSTKVar();
			WSTKDataOutputStream dos = new WSTKDataOutputStream();
			dos.writeStruct(var);
			dos.writeStruct(status);
			return dos.toByteArray();
		}
	}

	/**
	 * Any loader error is rewrapped. The zip threshold reaches WSTKCompressedData's static setting
	 * only after the config values have been applied.
	 */
	public void loadConfig() throws WSTKBridgeAdapterException
	{
		try 
		{
			_logger.info("loading the config...");
			XMLConfigLoader cfgLoader = new XMLConfigLoader();
			cfgLoader.load(this);
			WSTKCompressedData.setCompressionThreshold(getZipSizeThreshold());
			_logger.info("done.");
		}
		catch(Throwable t)
		{
			throw new WSTKBridgeAdapterException(t);	
		}
	}
	
	/**
	 * A bridge with the same name replaces the earlier one.
	 */
	public void addBridge(Bridge bridge)
	{
		_logger.info("bridge '" + bridge.getName() + "' added");				
		_bridges.put(bridge.getName(), bridge);
	}
	
	public int getReadChunkSize()
	{
		return _readChunkSize;
	}

	public int getWriteChunkSize()
	{
		return _writeChunkSize;
	}
	
	public int getZipSizeThreshold()
	{
		return _zipSizeThreshold;
	}
	
	public void setReadChunkSize(int chunkSize)
	{
		_readChunkSize = chunkSize;
	}
	
	public void setWriteChunkSize(int chunkSize)
	{
		_writeChunkSize = chunkSize;
	}
	
	public void setZipSizeThreshold(int zipSizeThreshold)
	{
		_zipSizeThreshold = zipSizeThreshold;
	}
}
