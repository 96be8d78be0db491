package net.quaritor.mobicontrol.afw.cope;

import android.os.Parcel;
import android.os.Parcelable;

import net.quaritor.mobicontrol.settings.Key2;

/**
 * One setting (group, key, value) the device owner agent hands to the profile owner agent; with
 * neither key nor value it stands for removing the whole group. Queued as JSON while the profile
 * agent is not bound.
 */
public class CopeSettingsParcelable implements Parcelable {
    private final String group;
    private final String key;
    private final String value;

    public CopeSettingsParcelable(final Key2 key, final String value) {
        this(key.getName(), key.getSubKey(), value);
    }

    public CopeSettingsParcelable(final String group, final String key, final String value) {
        this.group = group;
        this.key = key;
        this.value = value;
    }

    protected CopeSettingsParcelable(final Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getGroup() {
        return group;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(group);
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CopeSettingsParcelable{group='" + group + "', key='" + key + "'}";
    }

    public static final Parcelable.Creator<CopeSettingsParcelable> CREATOR = new Parcelable.Creator<CopeSettingsParcelable>() {
        @Override
        public CopeSettingsParcelable createFromParcel(final Parcel in) {
            return new CopeSettingsParcelable(in);
        }

        @Override
        public CopeSettingsParcelable[] newArray(final int size) {
            return new CopeSettingsParcelable[size];
        }
    };
}
