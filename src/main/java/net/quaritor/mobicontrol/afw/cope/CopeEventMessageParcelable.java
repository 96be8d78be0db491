/*
 * Wraps an EventMessage as plain fields (type ordinal, epoch milliseconds, time zone ID and text)
 * so it can cross a process boundary. toEventMessage rebuilds an EventMessage from those fields on
 * the other side.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.TimeZone;

import net.quaritor.mobicontrol.eventlog.EventMessage;
import net.quaritor.mobicontrol.eventlog.EventType;

public class CopeEventMessageParcelable implements Parcelable {
    private final int type;
    private final long time;
    private final String timezoneId;
    private final String message;

    public CopeEventMessageParcelable(final EventMessage event) {
        // Storing the ordinal ties the value to EventType's declaration order; both processes need
        // the same enum order for the type to map back correctly.
        this(event.getType().ordinal(), event.getTime().getTime(), event.getTimeZone().getID(), event.getMessage());
    }

    public CopeEventMessageParcelable(final Parcel source) {
        // Java evaluates arguments left to right, so the reads happen as int, long, string,
        // string, matching writeToParcel.
        this(source.readInt(), source.readLong(), source.readString(), source.readString());
    }

    private CopeEventMessageParcelable(final int type, final long time, final String timezoneId, final String message) {
        this.type = type;
        this.time = time;
        this.timezoneId = timezoneId;
        this.message = message;
    }

    public EventMessage toEventMessage() {
        // Reverses the first constructor: for example, time 1000 becomes new Date(1000), and an ID
        // that TimeZone does not recognise comes back as GMT.
        return new EventMessage(EventType.getTypeByOrdinal(type), new Date(time), TimeZone.getTimeZone(timezoneId), message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeString(timezoneId);
        dest.writeString(message);
    }

    public static final Parcelable.Creator<CopeEventMessageParcelable> CREATOR = new Parcelable.Creator<CopeEventMessageParcelable>() {
        @Override
        public CopeEventMessageParcelable createFromParcel(final Parcel source) {
            return new CopeEventMessageParcelable(source);
        }

        @Override
        public CopeEventMessageParcelable[] newArray(final int size) {
            return new CopeEventMessageParcelable[size];
        }
    };

    @Override
    public String toString() {
        return "{ type: " + type + "; time: " + time + "; timezoneId: " + timezoneId + "; message: " + message + " }";
    }
}
