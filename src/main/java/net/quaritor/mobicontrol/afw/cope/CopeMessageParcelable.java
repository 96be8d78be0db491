/*
 * Packs a message-bus message into recipient, subject and a byte payload so it can travel over a
 * Parcel. The bundle is turned into bytes with Java serialization, and an empty bundle becomes a
 * zero-length payload.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;

public class CopeMessageParcelable implements Parcelable {
    private final String recipient;
    private final String subject;
    private final byte[] payload;

    public CopeMessageParcelable(final Message2 message) throws IOException {
        // Any IOException from serialize propagates out of this constructor.
        this(message.getRecipient(), message.getSubject(), serialize(message.getBundle()));
    }

    public CopeMessageParcelable(final String recipient, final String subject, final byte[] payload) {
        this.recipient = recipient;
        this.subject = subject;
        // Keeps a clone, so changes to the caller's array after construction are not seen; payload
        // must be non-null because clone is called on it.
        this.payload = payload.clone();
    }

    protected CopeMessageParcelable(final Parcel parcel) {
        recipient = parcel.readString();
        subject = parcel.readString();
        // Reads in the order writeToParcel writes: recipient, subject, then payload bytes.
        payload = parcel.createByteArray();
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(recipient);
        parcel.writeString(subject);
        parcel.writeByteArray(payload);
    }

    static byte[] serialize(final MessageBundle bundle) throws IOException {
        final byte[] bytes;
        // Empty bundles skip ObjectOutputStream entirely, so they give new byte[0] rather than a
        // stream header; a reader has to treat zero length as an empty bundle.
        if (bundle.isEmpty()) {
            bytes = new byte[0];
        } else {
            try (final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 final ObjectOutput objectOutput = new ObjectOutputStream(baos)) {
                objectOutput.writeObject(bundle);
                bytes = baos.toByteArray();
            }
        }
        return bytes;
    }

    public static final Creator<CopeMessageParcelable> CREATOR = new Creator<CopeMessageParcelable>() {
        @Override
        public CopeMessageParcelable createFromParcel(final Parcel source) {
            return new CopeMessageParcelable(source);
        }

        @Override
        public CopeMessageParcelable[] newArray(final int size) {
            return new CopeMessageParcelable[size];
        }
    };
}
