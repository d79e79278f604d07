/*
 * Starts an embedded Jetty server with WSTKBridgeServlet at /wstk, registers TestBridge in the
 * WSTKBridgeAdapter singleton and calls it, and the SampleBridge, through WSTKSmartProxy over
 * HTTP. The server and its URL are static, set up once before all tests and stopped after them, so
 * every test shares one server and one bridge registry. The tests cover plain, struct and typed
 * struct results, folder-tree streams with and without compression, object references and their
 * eviction, failures returned as status codes, polling of an async method, streaming in both
 * directions, and dispatch of an SSO token. The test that changes the global compression threshold
 * restores it in a finally block so that later tests see the default.
 */
package com.bo.wstk.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bo.wstk.ExtraBlobHandler;
import com.bo.wstk.StreamingMode;
import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.WSTKLookupPolicy;
import com.bo.wstk.WSTKResponse;
import com.bo.wstk.WSTKResponseStream;
import com.bo.wstk.WSTKSmartProxy;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.sample.Document;
import com.bo.wstk.sample.Folder;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKTypedSerializableBase;
import com.bo.wstk.streams.WSTKTypedSerializableFactory;
import com.bo.wstk.streams.compression.WSTKCompressedData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BridgeServletTest
{
	/**
	 * Bridge methods are looked up by name and receive the call's WSTKInvocationStatus as their
	 * last parameter; the streaming methods also take the request or response wrapper just before
	 * it.
	 */
	public static class TestBridge
	{
		public String slow(WSTKInvocationStatus status) throws Exception
		{
			// The 1.5 s sleep keeps the call running long enough for the first invoke and the
			// first poll to report the waiting status, since startServer registers this method as
			// async.
			Thread.sleep(1500);
			return "slow done";
		}

		public void stream(int size, WSTKResponseWrapper response, WSTKInvocationStatus status)
		{
			byte[] data = blob(size);
			// The total size is written before any chunk; for 1234 bytes the loop sends 12 chunks
			// of 100 bytes and a last chunk of 34, which Math.min cuts at the end.
			response.writeBufferSize(size);
			for (int offset = 0; offset < size; offset += 100)
				response.writeBufferChunk(Arrays.copyOfRange(data, offset, Math.min(offset + 100, size)));
		}

		public int digest(String label, int extraBlobSize, WSTKRequestWrapper request, WSTKInvocationStatus status) throws Exception
		{
			byte[] blob = new byte[extraBlobSize];
			// readFully blocks until extraBlobSize bytes have arrived and throws EOFException if
			// the stream ends sooner.
			new DataInputStream(request.getInputStream()).readFully(blob);
			// Adding the label length ties the answer to the ordinary argument as well as the
			// blob: with "label" the expected value is the blob's hash plus 5.
			return Arrays.hashCode(blob) + label.length();
		}

		/**
		 * The SSO test calls the method name "whoami" with a token and receives this method's
		 * answer, so the token reaches it as its first argument.
		 */
		public String whoamiSSO(String token, WSTKInvocationStatus status)
		{
			return "token " + token;
		}

		public Document document(WSTKInvocationStatus status)
		{
			Document document = new Document();
			document.name = "Doc";
			document.id = 7;
			return document;
		}

		public Note note(WSTKInvocationStatus status)
		{
			Note note = new Note();
			note.text = "typed";
			return note;
		}
	}

	/**
	 * Typed struct with type id 42; structResultsReadBack maps 42 back to Note through its
	 * factory, so the id must stay in step with it.
	 */
	public static class Note extends WSTKTypedSerializableBase
	{
		public String text = "";

		public int type()
		{
			return 42;
		}

		/**
		 * writeObject and readObject must be symmetric: one UTF-8 string out, one in. The casts
		 * assume the streams handed in are the data stream implementations.
		 */
		public void writeObject(WSTKOutputStream os)
		{
			((WSTKDataOutputStream) os).writeUTF8String(text);
		}

		public void readObject(WSTKInputStream is)
		{
			text = ((WSTKDataInputStream) is).readUTF8String();
		}

		public int objectSize(WSTKDataTypedStream s)
		{
			// Reports the serialized size of the string through the stream's own sizing helper
			// rather than counting characters, since UTF-8 may use several bytes per character.
			return s.size_utf8string(text);
		}
	}

	private static Server _server;
	private static String _url;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 lets the operating system pick a free port; the real port is read back from the
		// connector once the server has started.
		_server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(WSTKBridgeServlet.class);
		// Init order 1 loads the servlet when the server starts instead of on the first request.
		holder.setInitOrder(1);
		context.addServlet(holder, "/wstk");
		_server.setHandler(context);
		_server.start();
		_url = "http://localhost:" + ((ServerConnector) _server.getConnectors()[0]).getLocalPort();
		Bridge bridge = new Bridge().setName("TestBridge").setClassName(TestBridge.class.getName());
		// Only methods named here are run asynchronously; a call to them answers with a waiting
		// status and a call id instead of the result.
		bridge.addAsyncMethodName("slow");
		WSTKBridgeAdapter.instance().addBridge(bridge);
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		_server.stop();
	}

	/**
	 * Byte i is i * 7 truncated to a byte, so both sides can rebuild the same content from the
	 * length alone.
	 */
	static byte[] blob(int length)
	{
		byte[] blob = new byte[length];
		for (int i = 0; i < length; i++)
			blob[i] = (byte) (i * 7);
		return blob;
	}

	static WSTKSmartProxy proxy(String bridgeName)
	{
		return new WSTKSmartProxy(bridgeName, new WSTKLookupPolicy().url(_url + "/wstk"));
	}

	/**
	 * A null argument gives an empty argument list for methods that take nothing.
	 */
	static WSTKArgs args(String arg)
	{
		WSTKArgs args = new WSTKArgs();
		if (arg != null)
			args.addArg(arg);
		return args;
	}

	@Test
	public void sampleBridgeAnswersItsCalls() throws Exception
	{
		WSTKSmartProxy proxy = proxy("SampleBridge");
		WSTKResponse response = proxy.invoke("test1", args(null));
		assertEquals(0, response.status.code);
		assertEquals("SampleBridge.test1 invoked", response.result.getString());
		response = proxy.invoke("test2", args("hello"));
		assertEquals("SampleBridge.test2 invoked. Message received : 'hello'", response.result.getString());

		// getFolderTree returns its result as a data stream, which is read back as a Folder
		// struct.
		WSTKResponseStream tree = proxy.getDataInputStream("getFolderTree", args(null));
		assertEquals(0, tree.status.code);
		Folder root = (Folder) tree.dataStream.readStruct(Folder.class);
		assertEquals("RootFolder", root.name);
		assertEquals(3, root.subFolders.size());
		assertEquals(5, root.documents.size());
	}

	@Test(timeout = 10000)
	public void compressedFolderTreeReadsBack() throws Exception
	{
		int threshold = WSTKCompressedData.getCompressionThreshold();
		// Lowering the threshold to 100 bytes makes the folder tree big enough to be sent
		// compressed, so the read-back checks the compressed path.
		WSTKCompressedData.setCompressionThreshold(100);
		try
		{
			WSTKResponseStream tree = proxy("SampleBridge").getDataInputStream("getFolderTree", args(null));
			Folder root = (Folder) tree.dataStream.readStruct(Folder.class);
			assertEquals(5, root.documents.size());
			assertEquals("SubFolder of RootFolder", ((Folder) root.subFolders.iterator().next()).name);
		}
		finally
		{
			WSTKCompressedData.setCompressionThreshold(threshold);
		}
	}

	@Test
	public void failedStreamCallHandsBackItsStatus() throws Exception
	{
		// A failing stream call reports status code 1 with the exception in the message and gives
		// no data stream at all.
		WSTKResponseStream stream = proxy("SampleBridge").getDataInputStream("noSuchMethod", args(null));
		assertEquals(1, stream.status.code);
		assertTrue(stream.status.message, stream.status.message.contains("NoSuchMethodException"));
		assertNull(stream.dataStream);
	}

	@Test
	public void structResultsReadBack() throws Exception
	{
		WSTKResponse response = proxy("TestBridge").invoke("document", args(null));
		assertEquals(response.status.message, 0, response.status.code);
		Document document = (Document) response.result.getStruct(Document.class);
		assertEquals("Doc", document.name);
		assertEquals(7, document.id);

		response = proxy("TestBridge").invoke("note", args(null));
		assertEquals(response.status.message, 0, response.status.code);
		// The factory builds a Note for type 42 and returns null for any other type.
		WSTKTypedSerializableFactory factory = type -> (type == 42 ? new Note() : null);
		assertEquals("typed", ((Note) response.result.getTypedStruct(factory)).text);
	}

	@Test
	public void objectReferenceLivesUntilRemoved() throws Exception
	{
		// The object handle comes from createHandler; calls on the object proxy go to that
		// server-side object until "remove" discards it.
		WSTKSmartProxy handler = proxy("SampleBridge").createObjectProxy(createHandler("My tremendous message"));
		assertEquals("My tremendous message", handler.invoke("getMessage", args(null)).result.getString());
		assertEquals(0, handler.invoke("remove", args(null)).status.code);
		WSTKResponse gone = handler.invoke("getMessage", args(null));
		assertEquals(1, gone.status.code);
		// Once removed, the handle no longer resolves, and the call fails with a message ending in
		// "is unavailable".
		assertTrue(gone.status.message, gone.status.message.endsWith("is unavailable"));
	}

	private String createHandler(String message) throws Exception
	{
		WSTKResponseStream stream = proxy("SampleBridge").getDataInputStream("testObjectRef", args(message));
		assertEquals(0, stream.status.code);
		// The testObjectRef stream holds two strings; the first is skipped and the second is the
		// object handle.
		stream.dataStream.readUTF8String();
		return stream.dataStream.readUTF8String();
	}

	@Test
	public void unusedObjectIsEvicted() throws Exception
	{
		WSTKSmartProxy handler = proxy("SampleBridge").createObjectProxy(createHandler("short-lived"));
		// Waits the dynamic object timeout plus 6.5 s of margin, with no call on the object, after
		// which the call must fail.
		Thread.sleep(Bridge.DYNAMIC_OBJECT_TIMEOUT + 5000 + 1500);
		assertEquals(1, handler.invoke("getMessage", args(null)).status.code);
	}

	@Test
	public void failuresComeBackAsStatus() throws Exception
	{
		WSTKResponse response = proxy("NoSuchBridge").invoke("test1", args(null));
		assertEquals(1, response.status.code);
		assertTrue(response.status.message, response.status.message.contains("bridge 'NoSuchBridge' is unavailable"));
		response = proxy("SampleBridge").invoke("noSuchMethod", args(null));
		assertEquals(1, response.status.code);
		assertTrue(response.status.message, response.status.message.contains("NoSuchMethodException"));

		// A path with no servlet mapped answers with an HTTP error, which comes back as
		// STATUS_HTTP_ERROR rather than an exception.
		response = new WSTKSmartProxy("SampleBridge", new WSTKLookupPolicy().url(_url + "/nothing")).invoke("test1", args(null));
		assertEquals(WSTKInvocationStatus.STATUS_HTTP_ERROR, response.status.code);
	}

	@Test
	public void asyncMethodIsPolledUntilItsResult() throws Exception
	{
		WSTKSmartProxy proxy = proxy("TestBridge");
		WSTKResponse response = proxy.invoke("slow", args(null));
		assertEquals(WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING, response.status.code);
		// For an async call the status message carries the call id, the method name followed by a
		// dot and digits, and that id is then invoked as if it were a method to poll.
		String call = response.status.message;
		assertTrue(call, call.matches("slow\\.\\d+"));
		// The method sleeps 1.5 s, so an immediate poll must still report waiting.
		assertEquals(WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING, proxy.invoke(call, args(null)).status.code);
		// Polls at most 50 times, 200 ms apart, about 10 s in all, and stops at the first status
		// other than waiting.
		for (int i = 0; i < 50 && response.status.code == WSTKInvocationStatus.STATUS_HTTPASYNC_WAITING; i++)
		{
			Thread.sleep(200);
			response = proxy.invoke(call, args(null));
		}
		assertEquals(0, response.status.code);
		assertEquals("slow done", response.result.getString());
	}

	@Test
	public void outStreamingReturnsTheWrittenChunks() throws Exception
	{
		WSTKArgs args = new WSTKArgs();
		args.addArg(1234);
		// In OUT_STREAMING mode the chunks the method writes to its response wrapper are put
		// together into one byte result.
		args.setStreamingMode(StreamingMode.OUT_STREAMING);
		WSTKResponse response = proxy("TestBridge").invoke("stream", args);
		assertEquals(0, response.status.code);
		assertArrayEquals(blob(1234), response.result.getBytes());
	}

	@Test
	public void inStreamingHandsTheBlobToTheMethod() throws Exception
	{
		byte[] blob = blob(700);
		WSTKArgs args = args("label");
		// In IN_STREAMING mode the handler's 700 bytes are sent after the ordinary arguments and
		// read by the method from its request wrapper.
		args.setStreamingMode(StreamingMode.IN_STREAMING);
		args.setExtraBlobHandler(new ExtraBlobHandler(new ByteArrayInputStream(blob), blob.length, 64));
		WSTKResponse response = proxy("TestBridge").invoke("digest", args);
		assertEquals(response.status.message, 0, response.status.code);
		assertEquals(Arrays.hashCode(blob) + 5, response.result.getInt());
	}

	@Test
	public void ssoTokenCallsTheSsoMethod() throws Exception
	{
		// Calls the adapter directly, with no HTTP in between: an empty WSTKArgs is serialized,
		// and the answer bytes are decoded as a WSTKVar.
		byte[] args = new WSTKDataOutputStream().writeStruct(new WSTKArgs()).toByteArray();
		byte[] answer = WSTKBridgeAdapter.instance().callBridge("TestBridge", "whoami", args, "T-42");
		WSTKVar result = (WSTKVar) new WSTKDataInputStream(answer).readStruct(WSTKVar.class);
		assertEquals("token T-42", result.getString());
	}
}
