package net.quaritor.mobicontrol.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Dialog parameters written by a {@link StreamSerializable} and carried in an Intent; the receiver
 * reads the fields back in the order they were written.
 */
public class DialogParams extends StreamWorker implements Parcelable {

    public static final Creator<DialogParams> CREATOR = new Creator<DialogParams>() {
        @Override
        public DialogParams createFromParcel(final Parcel source) {
            return new DialogParams(source.createByteArray());
        }

        @Override
        public DialogParams[] newArray(final int size) {
            return new DialogParams[size];
        }
    };

    public DialogParams() {
        super();
    }

    private DialogParams(final byte[] data) {
        super(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeByteArray(toByteArray());
    }
}
