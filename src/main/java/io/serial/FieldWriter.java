/*
 * Contract for writing fields: each method writes one long, int, boolean or object value under a
 * FieldDescriptor, or under a plain name in the deprecated forms, returns a FieldWriter for
 * chained calls, and may throw IOException.
 */
package io.serial;

import com.google.firebase.encoders.FieldDescriptor;

import java.io.IOException;

public interface FieldWriter {

    FieldWriter writeLong(FieldDescriptor descriptor, long value) throws IOException;

    FieldWriter writeInt(FieldDescriptor descriptor, int value) throws IOException;

    FieldWriter writeBoolean(FieldDescriptor descriptor, boolean value) throws IOException;

    @Deprecated
    FieldWriter writeIntByName(String fieldName, int value) throws IOException;

    @Deprecated
    FieldWriter writeObjectByName(String fieldName, Object obj) throws IOException;

    FieldWriter writeObject(FieldDescriptor descriptor, Object value) throws IOException;

}
