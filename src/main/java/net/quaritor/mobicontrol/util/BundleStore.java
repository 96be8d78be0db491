package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.google.common.base.Optional;
import com.google.common.io.BaseEncoding;

import net.quaritor.mobicontrol.messagebus.MessageBundle;

/**
 * Stores bundles as text: a Bundle is written to a Parcel and the bytes are Base64 encoded. The
 * text only fits the platform that wrote it, which is enough for the agent's own storage.
 */
public final class BundleStore {

    private BundleStore() {
    }

    public static String serialize(final Bundle bundle) {
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return BaseEncoding.base64().encode(parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The bundle written by {@link #serialize(Bundle)}; absent for null, empty or unreadable text.
     */
    public static Optional<Bundle> load(final Context context, final String serialized) {
        if (serialized == null || serialized.isEmpty()) {
            return Optional.absent();
        }
        final Parcel parcel = Parcel.obtain();
        try {
            final byte[] bytes = BaseEncoding.base64().decode(serialized);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return Optional.fromNullable(parcel.readBundle(context.getClassLoader()));
        } catch (final RuntimeException e) {
            return Optional.absent();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The reverse of {@link MessageBundles#toBundle(MessageBundle)}: nested Bundles become nested
     * MessageBundles.
     */
    public static MessageBundle fromBundle(final Bundle bundle) {
        final MessageBundle messageBundle = new MessageBundle();
        for (final String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            messageBundle.put(key, value instanceof Bundle ? fromBundle((Bundle) value) : value);
        }
        return messageBundle;
    }
}
