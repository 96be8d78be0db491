/*
 * Lets a FeatureReportDescriptor travel over a Parcel by subclassing it. One constructor copies an
 * existing descriptor, the other rebuilds one from a Parcel, and writeToParcel writes the seven
 * fields in constructor order.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.os.Parcel;
import android.os.Parcelable;

import net.quaritor.mobicontrol.featurereport.FeatureReportDescriptor;
import net.quaritor.mobicontrol.featurereport.ReportStatus;
import net.quaritor.mobicontrol.featurereport.SendState;

public class FeatureReportDescriptorParcelable extends FeatureReportDescriptor implements Parcelable {
    public FeatureReportDescriptorParcelable(final FeatureReportDescriptor feature) {
        super(feature.getId(),
                feature.getPayloadTypeId(),
                feature.getPayloadCommand(),
                feature.getParam(),
                feature.getContainerId(),
                feature.getFeatureStatus(),
                feature.getReportStatus());
    }

    public FeatureReportDescriptorParcelable(final Parcel source) {
        // Reads must mirror writeToParcel: id, payload type ID, command, param, container ID, then
        // the two status codes. Arguments are evaluated left to right, so this order holds.
        super(source.readString(), source.readInt(), source.readString(), source.readString(), source.readString(),
                ReportStatus.fromCode(source.readInt()), SendState.fromCode(source.readInt()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getId());
        dest.writeInt(getPayloadTypeId());
        dest.writeString(getPayloadCommand());
        dest.writeString(getParam());
        dest.writeString(getContainerId());
        // Statuses go out as int codes, and the reading side decodes them with fromCode, so both
        // processes need the same code tables.
        dest.writeInt(getFeatureStatus().getCode());
        dest.writeInt(getReportStatus().getCode());
    }

    public static final Parcelable.Creator<FeatureReportDescriptorParcelable> CREATOR = new Parcelable.Creator<FeatureReportDescriptorParcelable>() {
        @Override
        public FeatureReportDescriptorParcelable createFromParcel(final Parcel source) {
            return new FeatureReportDescriptorParcelable(source);
        }

        @Override
        public FeatureReportDescriptorParcelable[] newArray(final int size) {
            return new FeatureReportDescriptorParcelable[size];
        }
    };
}
