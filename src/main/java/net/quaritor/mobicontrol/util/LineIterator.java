package net.quaritor.mobicontrol.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the lines of a reader, reading one line ahead. A read error is thrown as
 * UncheckedIOException. The reader is not closed.
 */
public final class LineIterator implements Iterator<String> {

    private final BufferedReader reader;
    private String nextLine;
    private boolean done;

    private LineIterator(final Reader reader) {
        this.reader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
    }

    public static LineIterator of(final Reader reader) {
        return new LineIterator(reader);
    }

    @Override
    public boolean hasNext() {
        if (nextLine != null) {
            return true;
        }
        if (done) {
            return false;
        }
        try {
            nextLine = reader.readLine();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        done = nextLine == null;
        return !done;
    }

    @Override
    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        final String line = nextLine;
        nextLine = null;
        return line;
    }
}
