package net.quaritor.mobicontrol.packager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A package of the work profile as the device owner agent of a COPE device receives it across the
 * profile boundary: what {@link PackageInfo2} tells of a stored package, carried in a parcel.
 */
public class AndroidPackageDescriptor implements PackageInfo2, Parcelable {
    private static final int ABSENT = -1;

    private final Long id;
    private final String name;
    private final String version;
    private final PackageAction action;
    private final PackageStatus status;

    public AndroidPackageDescriptor(final PackageInfo2 info) {
        id = info.getId();
        name = info.getName();
        version = info.getVersion();
        action = info.getAction();
        status = info.getStatus();
    }

    AndroidPackageDescriptor(final Parcel source) {
        id = source.readInt() == 0 ? null : source.readLong();
        name = source.readString();
        version = source.readString();
        final int actionOrdinal = source.readInt();
        action = actionOrdinal == ABSENT ? null : PackageAction.values()[actionOrdinal];
        final int statusOrdinal = source.readInt();
        status = statusOrdinal == ABSENT ? null : PackageStatus.values()[statusOrdinal];
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public PackageAction getAction() {
        return action;
    }

    @Override
    public PackageStatus getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        if (id == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(version);
        dest.writeInt(action == null ? ABSENT : action.ordinal());
        dest.writeInt(status == null ? ABSENT : status.ordinal());
    }

    public static final Parcelable.Creator<AndroidPackageDescriptor> CREATOR = new Parcelable.Creator<AndroidPackageDescriptor>() {
        @Override
        public AndroidPackageDescriptor createFromParcel(final Parcel source) {
            return new AndroidPackageDescriptor(source);
        }

        @Override
        public AndroidPackageDescriptor[] newArray(final int size) {
            return new AndroidPackageDescriptor[size];
        }
    };

    @Override
    public String toString() {
        return "AndroidPackageDescriptor{id=" + id + ", name='" + name + "', version='" + version + "', status=" + status
                + ", action=" + action + "}";
    }
}
