/*
 * Stores each String array as one Java-serialized object and reads it back with a cast. A
 * ClassNotFoundException is rethrown as IOException to fit the converter's signature.
 */
package net.quaritor.mobicontrol.afw.cope;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import com.squareup.tape2.ObjectQueue;

public class StringArrayConverter implements ObjectQueue.Converter<String[]> {
    @Override
    public String[] from(byte[] bytes) throws IOException {
        String[] o;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try (ObjectInputStream ois = new ObjectInputStream(bais)) {
            // If the bytes hold any other serialized object, the cast throws ClassCastException
            // rather than IOException.
            o = (String[]) ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        return o;
    }

    @Override
    public void toStream(String[] entry, OutputStream out) throws IOException {
        new ObjectOutputStream(out).writeObject(entry);
    }
}
