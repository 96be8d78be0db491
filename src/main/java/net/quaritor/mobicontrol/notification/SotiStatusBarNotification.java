/*
 * Describes one status bar notification as a value assembled in a single step by the nested
 * Builder. The private constructor copies each builder field into a final field, so afterwards
 * only the lockdown menu item can change, through its setter. If the builder never sets them, the
 * text fields come out as empty strings and the line list as an empty array. The content intent
 * and small icon stay null unless given, which is why their getters are marked nullable.
 */
package net.quaritor.mobicontrol.notification;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.quaritor.mobicontrol.lockdown.menu.LockdownMenuItem;

/**
 * POJO to be used for listing android status bar notifications as well as creating status bar notifications.
 */
public final class SotiStatusBarNotification {
    private final CharSequence extraTitle;
    private final CharSequence extraText;
    private final CharSequence extraBigText;
    private final CharSequence extraSubText;
    private final CharSequence[] extraTextLines;
    private final String packageName;
    private final PendingIntent contentIntent;
    private final int flags;
    private final String key;
    private final Drawable smallIcon;
    private final boolean clearable;
    private final int color;
    private final long postTime;
    private final long whenTime;

    /**
     * Not final and not part of the builder. It starts null and is attached later through
     * setLockdownMenuItem, so it is the only state that can differ between two reads of one
     * instance.
     */
    private LockdownMenuItem lockdownMenuItem;

    /**
     * Reads the builder's fields at the moment of the call, so a builder can be changed and built
     * again to produce further instances. The text lines array is passed on as the same reference,
     * not copied.
     */
    private SotiStatusBarNotification(final Builder builder) {
        this.extraTitle = builder.extraTitle;
        this.extraText = builder.extraText;
        this.extraBigText = builder.extraBigText;
        this.extraSubText = builder.extraSubText;
        this.extraTextLines = builder.extraTextLines;
        this.packageName = builder.packageName;
        this.contentIntent = builder.contentIntent;
        this.flags = builder.flags;
        this.key = builder.key;
        this.smallIcon = builder.smallIcon;
        this.clearable = builder.clearable;
        this.color = builder.color;
        this.postTime = builder.postTime;
        this.whenTime = builder.whenTime;
    }

    public LockdownMenuItem getLockdownMenuItem() {
        return lockdownMenuItem;
    }

    /**
     * The only setter on a built object. Passing null detaches the item again.
     */
    public void setLockdownMenuItem(final LockdownMenuItem lockdownMenuItem) {
        this.lockdownMenuItem = lockdownMenuItem;
    }

    public CharSequence getExtraTitle() {
        return extraTitle;
    }

    public CharSequence getExtraText() {
        return extraText;
    }

    public CharSequence getExtraBigText() {
        return extraBigText;
    }

    public CharSequence getExtraSubText() {
        return extraSubText;
    }

    /**
     * Returns the stored array itself, the same reference the builder received.
     */
    public CharSequence[] getExtraTextLines() {
        return extraTextLines;
    }

    public String getPackageName() {
        return packageName;
    }

    @Nullable
    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public int getFlags() {
        return flags;
    }

    public String getKey() {
        return key;
    }

    @Nullable
    public Drawable getSmallIcon() {
        return smallIcon;
    }

    public boolean isClearable() {
        return clearable;
    }

    public int getColor() {
        return color;
    }

    public long getPostTime() {
        return postTime;
    }

    public long getWhenTime() {
        return whenTime;
    }

    @Override
    public String toString() {
        // Prints the text lines element by element through Arrays.toString, and includes the
        // lockdown menu item, which may still be null.
        return "SotiStatusBarNotification{" +
                "extraTitle=" + extraTitle +
                ", extraText=" + extraText +
                ", extraBigText=" + extraBigText +
                ", extraSubText=" + extraSubText +
                ", extraTextLines=" + Arrays.toString(extraTextLines) +
                ", packageName='" + packageName + '\'' +
                ", contentIntent=" + contentIntent +
                ", flags=" + flags +
                ", key=" + key +
                ", smallIcon=" + smallIcon +
                ", isClearable=" + clearable +
                ", color=" + color +
                ", lockdownMenuItem=" + lockdownMenuItem +
                ", postTime=" + postTime +
                ", whenTime=" + whenTime +
                '}';
    }

    /**
     * Builder pattern for {@link SotiStatusBarNotification}
     */
    public static final class Builder {
        /**
         * These empty defaults keep the text getters from returning null when a setter is never
         * called, but passing null to a setter still replaces them.
         */
        private CharSequence extraTitle = "";
        private CharSequence extraText = "";
        private CharSequence extraBigText = "";
        private CharSequence extraSubText = "";
        private CharSequence[] extraTextLines = {};
        private String packageName = "";
        /**
         * No default here, so a notification built without setContentIntent or setSmallIcon
         * carries null for these.
         */
        private PendingIntent contentIntent;
        /**
         * flags, color and both times are 0 when never set.
         */
        private int flags;
        private String key = "";
        private Drawable smallIcon;
        private boolean clearable;
        private int color;
        private long postTime;
        private long whenTime;

        public Builder setExtraTitle(final CharSequence extraTitle) {
            this.extraTitle = extraTitle;
            return this;
        }

        public Builder setExtraText(final CharSequence extraText) {
            this.extraText = extraText;
            return this;
        }

        public Builder setExtraBigText(final CharSequence extraBigText) {
            this.extraBigText = extraBigText;
            return this;
        }

        public Builder setExtraSubText(final CharSequence extraSubText) {
            this.extraSubText = extraSubText;
            return this;
        }

        public Builder setExtraTextLines(final CharSequence[] extraTextLines) {
            this.extraTextLines = extraTextLines;
            return this;
        }

        public Builder setPackageName(final String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setContentIntent(final PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public Builder setFlags(final int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setKey(final String key) {
            this.key = key;
            return this;
        }

        public Builder setSmallIcon(final Drawable smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setClearable(final boolean isClearable) {
            this.clearable = isClearable;
            return this;
        }

        public Builder setColor(final int color) {
            this.color = color;
            return this;
        }

        public Builder setPostTime(final long postTime) {
            this.postTime = postTime;
            return this;
        }

        public Builder setWhenTime(final long whenTime) {
            this.whenTime = whenTime;
            return this;
        }

        /**
         * Does no validation, so any combination, including an empty key and package name,
         * produces an instance.
         */
        public SotiStatusBarNotification build() {
            return new SotiStatusBarNotification(this);
        }
    }
}
