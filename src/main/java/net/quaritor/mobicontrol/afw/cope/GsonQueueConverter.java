/*
 * Serializes tape queue entries to JSON and back using one shared Gson instance and the Type given
 * at construction to pick the target class. Static, transient and volatile fields are skipped, and
 * null fields are written out explicitly instead of omitted.
 */
package net.quaritor.mobicontrol.afw.cope;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.squareup.tape2.ObjectQueue;

public class GsonQueueConverter<T> implements ObjectQueue.Converter<T> {

    /**
     * Gson instances are thread-safe, so one static instance serves every converter and every
     * queue.
     */
    private static final Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT, Modifier.VOLATILE)
            .serializeNulls()
            .create();

    private final Type type;

    public GsonQueueConverter(Type type) {
        this.type = type;
    }

    @Override
    public T from(byte[] data) throws IOException {
        // Bytes are decoded as UTF-8, and the reader is closed when parsing ends or fails.
        try (InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.UTF_8)) {
            return gson.fromJson(new JsonReader(reader), type);
        }
    }

    @Override
    public void toStream(T entry, OutputStream out) throws IOException {
        // Closing the writer flushes the JSON into out and also closes out itself.
        try (OutputStreamWriter out2 = new OutputStreamWriter(out)) {
            gson.toJson(entry, type, new JsonWriter(out2));
        }

    }
}
