/*
 * Lets a value encoder write exactly one primitive, string or byte value into the protobuf field
 * it was prepared for. The caller first sets the target field and nesting with prepareField, then
 * the encoder calls one add method, which forwards the value, field and inline flag to the shared
 * ProtobufDataEncoderContext writer. The encoded flag rejects a second value until the next
 * prepareField resets it.
 */
package com.google.firebase.encoders.proto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public class ProtoValueEncoderContext implements ValueEncoderContext {

  /**
   * Every add writes through this writer, which does the actual protobuf output.
   */
  public final ProtobufDataEncoderContext writer;

  /**
   * Null until prepareField is first called; each add sends this descriptor to the writer.
   */
  public FieldDescriptor fieldDescriptor;

  /**
   * Becomes true after the first add; reset only by prepareField.
   */
  public boolean encoded = false;

  /**
   * Passed to the writer with each value; prepareField sets it from its isNested argument.
   */
  public boolean inline = false;

  public ProtoValueEncoderContext(ProtobufDataEncoderContext writer) {
    this.writer = writer;
  }

  /**
   * The check and the flag update happen together, so the first add passes and any later add
   * before the next prepareField throws EncodingException without writing anything.
   */
  public final void checkNotEncoded() {
    if (encoded) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    encoded = true;
  }

  @NonNull
  @Override
  public ValueEncoderContext add(@Nullable String value) throws IOException {
    checkNotEncoded();
    writer.add(fieldDescriptor, value, inline);
    return this;
  }

  /**
   * Must run before each value is added: it clears the one-value guard and picks the field and
   * nesting that the next add will use.
   */
  public void prepareField(FieldDescriptor descriptor, boolean isNested) {
    this.encoded = false;
    this.fieldDescriptor = descriptor;
    this.inline = isNested;
  }

  @NonNull
  @Override
  public ValueEncoderContext add(float value) throws IOException {
    checkNotEncoded();
    writer.add(fieldDescriptor, value, inline);
    return this;
  }

  @NonNull
  @Override
  public ValueEncoderContext add(double value) throws IOException {
    checkNotEncoded();
    writer.add(fieldDescriptor, value, inline);
    return this;
  }

  @NonNull
  @Override
  public ValueEncoderContext add(int value) throws IOException {
    checkNotEncoded();
    writer.add(fieldDescriptor, value, inline);
    return this;
  }

  @NonNull
  @Override
  public ValueEncoderContext add(long value) throws IOException {
    checkNotEncoded();
    writer.add(fieldDescriptor, value, inline);
    return this;
  }

  @NonNull
  @Override
  public ValueEncoderContext add(boolean value) throws IOException {
    checkNotEncoded();
    writer.add(fieldDescriptor, value, inline);
    return this;
  }

  @NonNull
  @Override
  public ValueEncoderContext add(@NonNull byte[] value) throws IOException {
    checkNotEncoded();
    writer.add(fieldDescriptor, value, inline);
    return this;
  }
}
