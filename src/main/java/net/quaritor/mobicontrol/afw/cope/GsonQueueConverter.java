package net.quaritor.mobicontrol.afw.cope;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonQueueConverter<T> implements com.h.b.c_2.a_2<T> {

    private static final com.google.a.f_2 gson = new com.google.a.g_2()
            .a(Modifier.STATIC, Modifier.TRANSIENT, Modifier.VOLATILE)
            .c()
            .j();

    private final Type type;

    public GsonQueueConverter(Type type) {
        this.type = type;
    }

    @Override
    public T a(byte[] data) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.UTF_8)) {
            return gson.a(new com.google.a.d.a_2(reader), type);
        }
    }

    @Override
    public void a(T entry, OutputStream out) throws IOException {
        try (OutputStreamWriter out2 = new OutputStreamWriter(out)) {
            gson.a(entry, type, new com.google.a.d.d_2(out2));
        }

    }
}
