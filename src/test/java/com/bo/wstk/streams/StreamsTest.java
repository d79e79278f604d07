/*
 * Round-trip tests for the WSTK data streams: structs such as folder trees, WSTKVar values and
 * WSTKArgs are written with WSTKDataOutputStream and read back with WSTKDataInputStream, and then
 * their fields or their re-serialized bytes are compared. Another test requires an unknown charset
 * name to raise IllegalArgumentException both when writing and when reading a string.
 */
package com.bo.wstk.streams;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bo.wstk.bridge.WSTKArgs;
import com.bo.wstk.bridge.WSTKVar;
import com.bo.wstk.sample.Document;
import com.bo.wstk.sample.Folder;

import org.junit.Test;

public class StreamsTest {

  private static Folder folder(String name, int id) {
    Folder folder = new Folder();
    folder.name = name;
    folder.id = id;
    return folder;
  }

  @Test
  public void folderTreeReadsBackEqual() {
    Folder root = folder("Root", 1);
    // The accented name checks that non-ASCII characters survive the string encoding.
    Folder sub = folder("Sub \u00e9t\u00e9", 2);
    sub.subFolders.add(folder("SubSub", 3));
    root.subFolders.add(sub);
    for (int i = 0; i < 2; i++) {
      Document doc = new Document();
      doc.name = "Document" + i;
      doc.id = i;
      doc.content = "Content " + i;
      root.documents.add(doc);
    }
    byte[] written = new WSTKDataOutputStream().writeStruct(root).toByteArray();

    Folder read = (Folder) new WSTKDataInputStream(written).readStruct(Folder.class);
    assertEquals("Root", read.name);
    Folder readSub = (Folder) read.subFolders.iterator().next();
    assertEquals("Sub \u00e9t\u00e9", readSub.name);
    assertEquals("SubSub", ((Folder) readSub.subFolders.iterator().next()).name);
    assertEquals("Content 1", ((Document) read.documents.toArray()[1]).content);
    // Serializing the tree that was read must give byte-identical output, so the order of the
    // collections and every field must survive the round trip.
    assertArrayEquals(written, new WSTKDataOutputStream().writeStruct(read).toByteArray());
  }

  @Test
  public void eachKindOfVarSurvives() {
    // One var for each value kind; a byte array is compared by content, since its equals only
    // compares identity.
    WSTKVar[] vars = { new WSTKVar(-7), new WSTKVar("caf\u00e9"), new WSTKVar(new byte[] { 1, -2 }),
        new WSTKVar(true), new WSTKVar(2.5d), new WSTKVar(-1.25f), new WSTKVar((byte) -3) };
    for (int i = 0; i < vars.length; i++) {
      byte[] written = new WSTKDataOutputStream().writeStruct(vars[i]).toByteArray();
      WSTKVar read = (WSTKVar) new WSTKDataInputStream(written).readStruct(WSTKVar.class);
      assertEquals(vars[i].type, read.type);
      assertEquals(vars[i].valClass, read.valClass);
      if (read.value instanceof byte[])
        assertArrayEquals((byte[]) vars[i].value, (byte[]) read.value);
      else
        assertEquals(vars[i].value, read.value);
    }
  }

  @Test
  public void shortAndLongVarsWriteTheirValueBack() {
    // Hand-built encoded vars; reading each one and writing it back must reproduce exactly the
    // same bytes.
    byte[][] streams = { { 1, 0, 6, 0, 5 }, { 1, 0, 7, 0, 0, 0, 42 } };
    for (int i = 0; i < streams.length; i++) {
      WSTKVar read = (WSTKVar) new WSTKDataInputStream(streams[i]).readStruct(WSTKVar.class);
      assertArrayEquals(streams[i], new WSTKDataOutputStream().writeStruct(read).toByteArray());
    }
  }

  @Test
  public void unsupportedCharsetFailsInsteadOfSkippingTheString() {
    // Both the writer and the reader must throw on an unknown charset instead of skipping the
    // string or returning null.
    try {
      new WSTKDataOutputStream().writeString("text", "no-such-charset");
      fail("nothing written and no error");
    } catch (IllegalArgumentException e) {
    }
    byte[] written = new WSTKDataOutputStream().writeString("text").toByteArray();
    try {
      new WSTKDataInputStream(written).readString("no-such-charset");
      fail("null read and no error");
    } catch (IllegalArgumentException e) {
    }
  }

  @Test
  public void argsGiveEachArgumentBackAndRefuseAWrongType() throws Exception {
    WSTKArgs args = new WSTKArgs();
    args.addArg("text");
    args.addArg(42);
    args.addArg(new byte[] { 9 });
    args.addArg(true);
    args.addArg(0.5d);
    args.addArg(1.5f);
    args.addArg((byte) 7);
    byte[] written = new WSTKDataOutputStream().writeStruct(args).toByteArray();
    // The args are read back by position in the order addArg was called: 0 is the string and 6 the
    // byte.
    args = (WSTKArgs) new WSTKDataInputStream(written).readStruct(WSTKArgs.class);

    assertEquals("text", args.getString(0));
    assertEquals(42, args.getInt(1));
    assertArrayEquals(new byte[] { 9 }, args.getBinaryArray(2));
    assertEquals(true, args.getBoolean(3));
    assertEquals(0.5d, args.getDouble(4), 0);
    assertEquals(1.5f, args.getFloat(5), 0);
    assertEquals(7, args.getByte(6));
    try {
      // Reading an argument as a different type throws, with the message "arg type mismatch".
      args.getInt(0);
      fail("a string read as an int");
    } catch (Exception e) {
      assertEquals("arg type mismatch", e.getMessage());
    }
  }
}
