package net.quaritor.mobicontrol.agent;

import com.google.common.base.Optional;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.AbstractMap;
import java.util.Map;
import java.util.StringTokenizer;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.IoUtils;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Parses mcSetup.ini file.
 */
public final class IniParser {

    /**
     * File extension for setup files.
     */
    static final String INI_EXTENSION = ".ini";

    private static final int BUFFER_SIZE = 8192;

    private IniParser() {
    }

    /**
     * Parses an ini file.
     * @param filePath path to file
     * @return parsed settings writer
     * @throws IOException IO Failure
     */
    public static SnapshotWriter parseFile(final String filePath) throws IOException {
        // The encoding is detected from the file before it is opened for parsing.
        final String encoding = FileUris.detectEncoding(filePath);
        final InputStream stream = new BufferedInputStream(new FileInputStream(filePath));

        try {
            return parseStream(encoding, stream);
        } finally {
            // A close failure is ignored, so the parse result or its exception is what the caller
            // gets.
            try {
                stream.close();
            } catch (final Throwable ignore) { // NOSONAR
            }
        }
    }

    /**
     * Reads and parses mc setup file.
     *
     * @param inputStream
     *         the input stream
     * @param charsetName
     *         the charset name
     * @return {@link SnapshotWriter} that is latest state of mc setup file
     * @throws IOException in case of IO failure
     */
    static SnapshotWriter parseStream(final String charsetName, final InputStream inputStream) throws IOException {
        // Lines starting with ';' are comments. "[name]" starts a section. key=value lines count
        // only inside a non-empty section, so lines before the first header are ignored. Both the
        // reader and the given stream are closed.
        final SnapshotWriter settingsSnapshotWriter = new SnapshotWriter();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charsetName), BUFFER_SIZE);
        String section = null;

        try {
            String line = reader.readLine();
            while (Optional.fromNullable(line).isPresent()) {
                String trimmed = line.trim();
                // A line with one leading character before a section header has that character dropped.
                if (trimmed.length() > 1 && trimmed.charAt(1) == '[') {
                    trimmed = trimmed.substring(1);
                }

                if (trimmed.length() > 0 && trimmed.charAt(0) != ';') {
                    if (isSectionHeader(trimmed)) {
                        // "[]" gives an empty section, which ignores entries until the next
                        // non-empty header.
                        section = trimmed.substring(1, trimmed.length() - 1);
                    } else if (section != null && section.length() != 0) {
                        final Map.Entry<String, String> e = parseEntry(trimmed, section);
                        settingsSnapshotWriter.put(e.getKey(), e.getValue());
                    }
                }

                line = reader.readLine();
            }
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStream);
        }

        return settingsSnapshotWriter;
    }

    private static boolean isSectionHeader(final CharSequence line) {
        return line.charAt(0) == '[' && line.charAt(line.length() - 1) == ']';
    }

    private static Map.Entry<String, String> parseEntry(final String line, final String section) {
        // Splits on '=' and skips empty tokens. "a = b" gives key "a" and value "b". "a=b=c" gives
        // value "b". A line with no value, such as "a" or "=x", gives a null key and value.
        final StringTokenizer st = new StringTokenizer(line, "=");
        Map.Entry<String, String> entry = new AbstractMap.SimpleImmutableEntry<String, String>(null, null);

        if (st.hasMoreTokens()) {
            final String key = st.nextToken().trim();
            if (st.hasMoreTokens()) {
                final String value = st.nextToken().trim();
                // The stored key is the string form of Key2 built from the section and the trimmed
                // key.
                final Key2 lowerCaseKey = Key2.of(section, key);
                entry = new AbstractMap.SimpleImmutableEntry<String, String>(lowerCaseKey.toKeyString(), value);
            }
        }
        return entry;
    }

}
