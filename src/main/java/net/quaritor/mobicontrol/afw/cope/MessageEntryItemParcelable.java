/*
 * Lets a MessageEntryItem cross a process boundary by subclassing it and flattening its nine
 * fields into a Parcel, then rebuilding the item from them on the other side.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

public class MessageEntryItemParcelable extends MessageEntryItem implements Parcelable {
    public MessageEntryItemParcelable(final MessageEntryItem item) {
        super(item.getText(), item.getTitle(), item.getDate(), item.isRead(), item.getTimeout(), item.getButtons(), item.getIcon(), item.hasTextBox(),
                item.getDefaultText());
    }

    public MessageEntryItemParcelable(final Parcel parcel) {
        // Java evaluates these arguments left to right, so the reads follow writeToParcel exactly:
        // text, title, date millis, read flag, timeout, buttons, icon, text-box flag, default
        // text. Booleans come back as readInt() != 0, so a written 1 reads as true.
        super(parcel.readString(), parcel.readString(), new Date(parcel.readLong()), parcel.readInt() != 0, parcel.readInt(), parcel.readString(),
                parcel.readInt(), parcel.readInt() != 0, parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getText());
        dest.writeString(getTitle());
        // The date travels as epoch milliseconds, so getDate must not return null here.
        dest.writeLong(getDate().getTime());
        dest.writeInt(isRead() ? 1 : 0);
        dest.writeInt(getTimeout());
        dest.writeString(getButtons());
        dest.writeInt(getIcon());
        dest.writeInt(hasTextBox() ? 1 : 0);
        dest.writeString(getDefaultText());
    }

    public static final Parcelable.Creator<MessageEntryItemParcelable> CREATOR = new Parcelable.Creator<MessageEntryItemParcelable>() {
        @Override
        public MessageEntryItemParcelable createFromParcel(final Parcel source) {
            return new MessageEntryItemParcelable(source);
        }

        @Override
        public MessageEntryItemParcelable[] newArray(final int size) {
            return new MessageEntryItemParcelable[size];
        }
    };
}
