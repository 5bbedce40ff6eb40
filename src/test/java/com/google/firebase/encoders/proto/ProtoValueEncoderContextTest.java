/*
 * Checks that ProtoValueEncoderContext takes exactly one value after each prepareField and writes
 * it through a ProtobufDataEncoderContext into the byte stream as a protobuf tag followed by the
 * value.
 */
package com.google.firebase.encoders.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.junit.Test;

public class ProtoValueEncoderContextTest {
  @Test
  public void writesOneValuePerPreparedField() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ProtoValueEncoderContext context = new ProtoValueEncoderContext(new ProtobufDataEncoderContext(
        out, new HashMap<>(), new HashMap<>(), (o, c) -> { throw new EncodingException("none"); }));
    context.prepareField(FieldDescriptor.builder("n").withProperty(AtProtobuf.builder().tag(1).build()).build(), false);
    context.add(150);
    // A second value for the same prepared field throws, and the expected bytes below show it
    // wrote nothing.
    assertThrows(EncodingException.class, () -> context.add(1));
    context.prepareField(FieldDescriptor.builder("s").withProperty(AtProtobuf.builder().tag(2).build()).build(), false);
    // Each tag byte is (field << 3) | wire type, so 1<<3|0 = 0x08 and 2<<3|2 = 0x12; 150 becomes
    // 0x96 0x01 because its low seven bits go first with the continuation bit set, then 150 >> 7 =
    // 1.
    context.add("hi");
    // field 1 varint 150, then field 2 length-delimited "hi"
    assertArrayEquals(new byte[] {0x08, (byte) 0x96, 0x01, 0x12, 0x02, 'h', 'i'}, out.toByteArray());
  }
}
