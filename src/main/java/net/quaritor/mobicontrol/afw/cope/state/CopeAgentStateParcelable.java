/*
 * Carries the agent's state across processes as a Parcelable: an enabled flag, an array of
 * application strings, a device name and a connection state name. The Parcel constructor must read
 * fields in the same order writeToParcel writes them, because CREATOR relies on it to rebuild
 * instances. Equality and hashing compare the array by content.
 */
package net.quaritor.mobicontrol.afw.cope.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

/**
 * Implementation of a {@link Parcelable} that contains the state of the agent.
 */
public class CopeAgentStateParcelable implements Parcelable {
    private final boolean enabled;
    private final String[] applications;
    private final String deviceName;
    private final String connectionStateName;


    /**
     * Required by the Parcelable contract; it rebuilds an instance through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CopeAgentStateParcelable> CREATOR = new Parcelable.Creator<CopeAgentStateParcelable>() {

        @Override
        public CopeAgentStateParcelable createFromParcel(Parcel parcel) {
            return new CopeAgentStateParcelable(parcel);
        }

        @Override
        public CopeAgentStateParcelable[] newArray(int size) {
            return new CopeAgentStateParcelable[size];
        }

    };

    /**
     * Reads in exactly the order writeToParcel writes: byte flag, string array, device name,
     * connection state name. Any mismatch would shift every later field.
     */
    protected CopeAgentStateParcelable(Parcel parcel) {
        // Any non-zero byte means enabled; writeToParcel writes only 1 or 0.
        enabled = parcel.readByte() != 0;
        applications = parcel.createStringArray();
        deviceName = parcel.readString();
        connectionStateName = parcel.readString();
    }

    /**
     * Creates a new {@link CopeAgentStateParcelable}.
     *
     * @param enabled        Flag indicating whether internal mode is enabled
     * @param applications   Addresses of the primary servers
     * @param deviceName     name of the device
     * @param connectionName Name of the connection state
     */

    public CopeAgentStateParcelable(boolean enabled, String[] applications, String deviceName, String connectionName) {
        this.enabled = enabled;
        // Copies the array so later changes by the caller do not alter this state; a null array
        // throws NullPointerException here.
        this.applications = Arrays.copyOf(applications, applications.length);
        this.deviceName = deviceName;
        this.connectionStateName = connectionName;
    }


    public boolean getEnabled() {
        return enabled;
    }

    public String[] getApplications() {
        return applications;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getConnectionStateName() {
        return connectionStateName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CopeAgentStateParcelable that = (CopeAgentStateParcelable) o;
        return enabled == that.enabled &&
                Arrays.equals(applications, that.applications) &&
                Objects.equals(deviceName, that.deviceName) &&
                Objects.equals(connectionStateName, that.connectionStateName);
    }

    @Override
    public int hashCode() {
        // Combines the scalar fields, then mixes in the array's content hash, so objects equal
        // under Arrays.equals get the same hash.
        int result = Objects.hash(enabled, deviceName, connectionStateName);
        result = 31 * result + Arrays.hashCode(applications);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeStringArray(applications);
        dest.writeString(deviceName);
        dest.writeString(connectionStateName);
    }
}
