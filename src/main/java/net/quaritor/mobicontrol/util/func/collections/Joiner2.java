package net.quaritor.mobicontrol.util.func.collections;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Joins items into one string with a separator. Nulls are written as "null" unless
 * {@link #skipNulls()} is used.
 */
public final class Joiner2 {

    private final String separator;
    private final boolean skipNulls;

    private Joiner2(final String separator, final boolean skipNulls) {
        this.separator = separator;
        this.skipNulls = skipNulls;
    }

    public static Joiner2 on(final String separator) {
        return new Joiner2(separator, false);
    }

    public Joiner2 skipNulls() {
        return new Joiner2(separator, true);
    }

    public String join(final Iterable<?> parts) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (final Iterator<?> it = parts.iterator(); it.hasNext(); ) {
            final Object part = it.next();
            if (part == null && skipNulls) {
                continue;
            }
            if (!first) {
                builder.append(separator);
            }
            builder.append(part);
            first = false;
        }
        return builder.toString();
    }

    public String join(final Object[] parts) {
        return join(Arrays.asList(parts));
    }

    public String join(final Object first, final Object second, final Object... rest) {
        final Object[] all = new Object[rest.length + 2];
        all[0] = first;
        all[1] = second;
        System.arraycopy(rest, 0, all, 2, rest.length);
        return join(all);
    }
}
