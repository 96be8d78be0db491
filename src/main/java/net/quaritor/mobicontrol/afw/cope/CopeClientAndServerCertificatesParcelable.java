/*
 * Carries client certificate strings, server certificate strings and a key alias across a process
 * boundary as a Parcelable. The public constructor takes its own copies of both arrays.
 * writeToParcel and the Parcel constructor must keep the same field order (client array, server
 * array, then alias), or reading will mix up the fields.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.os.Parcel;
import android.os.Parcelable;

public class CopeClientAndServerCertificatesParcelable implements Parcelable {
    private final String[] clientCertificates;
    private final String[] serverCertificates;
    private final String keyAlias;

    public CopeClientAndServerCertificatesParcelable(final String[] clientCertificates, final String[] serverCertificates, final String keyAlias) {
        // The caller's arrays are copied rather than kept, so later edits to them don't change
        // this object; both arrays must be non-null because their length is read.
        this.clientCertificates = new String[clientCertificates.length];
        System.arraycopy(clientCertificates, 0, this.clientCertificates, 0, clientCertificates.length);
        this.serverCertificates = new String[serverCertificates.length];
        System.arraycopy(serverCertificates, 0, this.serverCertificates, 0, serverCertificates.length);
        this.keyAlias = keyAlias;
    }

    /**
     * CREATOR calls this; it reads in the exact order writeToParcel writes.
     */
    CopeClientAndServerCertificatesParcelable(final Parcel source) {
        clientCertificates = source.createStringArray();
        serverCertificates = source.createStringArray();
        keyAlias = source.readString();
    }

    /**
     * Returns the stored array, not a copy.
     */
    String[] getClientCertificates() {
        return clientCertificates;
    }

    String[] getServerCertificates() {
        return serverCertificates;
    }

    String getKeyAlias() {
        return keyAlias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeStringArray(clientCertificates);
        dest.writeStringArray(serverCertificates);
        dest.writeString(keyAlias);
    }

    public static final Parcelable.Creator<CopeClientAndServerCertificatesParcelable> CREATOR = new Parcelable.Creator<CopeClientAndServerCertificatesParcelable>() {
        @Override
        public CopeClientAndServerCertificatesParcelable createFromParcel(final Parcel source) {
            return new CopeClientAndServerCertificatesParcelable(source);
        }

        @Override
        public CopeClientAndServerCertificatesParcelable[] newArray(final int size) {
            return new CopeClientAndServerCertificatesParcelable[size];
        }
    };
}
