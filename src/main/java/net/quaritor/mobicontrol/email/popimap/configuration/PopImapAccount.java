package net.quaritor.mobicontrol.email.popimap.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import net.quaritor.mobicontrol.email.EmailConfiguration;
import net.quaritor.mobicontrol.email.common.EmailAccountType;

/**
 * Settings of one POP3 or IMAP account from a server email payload. Both passwords are kept
 * encrypted with CipherUtils (flag false); readers decrypt them where they need the clear text.
 * Travels as a Parcelable in the credentials dialog's arguments ("settings").
 */
public final class PopImapAccount implements EmailConfiguration, Parcelable {

    public static final Creator<PopImapAccount> CREATOR = new Creator<PopImapAccount>() {
        @Override
        public PopImapAccount createFromParcel(final Parcel in) {
            return new PopImapAccount(in);
        }

        @Override
        public PopImapAccount[] newArray(final int size) {
            return new PopImapAccount[size];
        }
    };

    private final String settingsId;
    private final EmailAccountType accountType;
    private final String displayName;
    private final String senderName;
    private final String emailAddress;
    private final String userName;
    private final String password;
    private final String incomingServer;
    private final int incomingPort;
    private final boolean incomingSsl;
    private final boolean incomingTls;
    private final String outgoingServer;
    private final int outgoingPort;
    private final boolean outgoingSsl;
    private final boolean outgoingTls;
    private final String outgoingUserName;
    private final String outgoingPassword;
    private final int syncInterval;
    private final String signature;

    private PopImapAccount(final Builder b) {
        settingsId = b.settingsId;
        accountType = b.accountType;
        displayName = b.displayName;
        senderName = b.senderName;
        emailAddress = b.emailAddress;
        userName = b.userName;
        password = b.password;
        incomingServer = b.incomingServer;
        incomingPort = b.incomingPort;
        incomingSsl = b.incomingSsl;
        incomingTls = b.incomingTls;
        outgoingServer = b.outgoingServer;
        outgoingPort = b.outgoingPort;
        outgoingSsl = b.outgoingSsl;
        outgoingTls = b.outgoingTls;
        outgoingUserName = b.outgoingUserName;
        outgoingPassword = b.outgoingPassword;
        syncInterval = b.syncInterval;
        signature = b.signature;
    }

    private PopImapAccount(final Parcel in) {
        settingsId = in.readString();
        accountType = EmailAccountType.valueOf(in.readString());
        displayName = in.readString();
        senderName = in.readString();
        emailAddress = in.readString();
        userName = in.readString();
        password = in.readString();
        incomingServer = in.readString();
        incomingPort = in.readInt();
        incomingSsl = in.readInt() != 0;
        incomingTls = in.readInt() != 0;
        outgoingServer = in.readString();
        outgoingPort = in.readInt();
        outgoingSsl = in.readInt() != 0;
        outgoingTls = in.readInt() != 0;
        outgoingUserName = in.readString();
        outgoingPassword = in.readString();
        syncInterval = in.readInt();
        signature = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(settingsId);
        dest.writeString(accountType.name());
        dest.writeString(displayName);
        dest.writeString(senderName);
        dest.writeString(emailAddress);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(incomingServer);
        dest.writeInt(incomingPort);
        dest.writeInt(incomingSsl ? 1 : 0);
        dest.writeInt(incomingTls ? 1 : 0);
        dest.writeString(outgoingServer);
        dest.writeInt(outgoingPort);
        dest.writeInt(outgoingSsl ? 1 : 0);
        dest.writeInt(outgoingTls ? 1 : 0);
        dest.writeString(outgoingUserName);
        dest.writeString(outgoingPassword);
        dest.writeInt(syncInterval);
        dest.writeString(signature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public EmailAccountType getAccountType() {
        return accountType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getIncomingServer() {
        return incomingServer;
    }

    public int getIncomingPort() {
        return incomingPort;
    }

    public boolean isIncomingSsl() {
        return incomingSsl;
    }

    public boolean isIncomingTls() {
        return incomingTls;
    }

    public String getOutgoingServer() {
        return outgoingServer;
    }

    public int getOutgoingPort() {
        return outgoingPort;
    }

    public boolean isOutgoingSsl() {
        return outgoingSsl;
    }

    public boolean isOutgoingTls() {
        return outgoingTls;
    }

    public String getOutgoingUserName() {
        return outgoingUserName;
    }

    public String getOutgoingPassword() {
        return outgoingPassword;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        // The passwords are left out.
        return "PopImapAccount{settingsId=" + settingsId + ", type=" + accountType + ", email=" + emailAddress + '}';
    }

    /**
     * Builds the settings of a payload entry; the passwords are given already encrypted.
     */
    public static final class Builder {
        private final String settingsId;
        private final EmailAccountType accountType;
        private String displayName;
        private String senderName;
        private String emailAddress;
        private String userName;
        private String password;
        private String incomingServer;
        private int incomingPort;
        private boolean incomingSsl;
        private boolean incomingTls;
        private String outgoingServer;
        private int outgoingPort;
        private boolean outgoingSsl;
        private boolean outgoingTls;
        private String outgoingUserName;
        private String outgoingPassword;
        private int syncInterval;
        private String signature;

        public Builder(final String settingsId, final EmailAccountType accountType) {
            this.settingsId = settingsId;
            this.accountType = accountType;
        }

        public Builder names(final String displayName, final String senderName, final String signature) {
            this.displayName = displayName;
            this.senderName = senderName;
            this.signature = signature;
            return this;
        }

        public Builder credentials(final String emailAddress, final String userName, final String encryptedPassword) {
            this.emailAddress = emailAddress;
            this.userName = userName;
            this.password = encryptedPassword;
            return this;
        }

        public Builder incoming(final String server, final int port, final boolean ssl, final boolean tls) {
            incomingServer = server;
            incomingPort = port;
            incomingSsl = ssl;
            incomingTls = tls;
            return this;
        }

        public Builder outgoing(final String server, final int port, final boolean ssl, final boolean tls) {
            outgoingServer = server;
            outgoingPort = port;
            outgoingSsl = ssl;
            outgoingTls = tls;
            return this;
        }

        public Builder outgoingCredentials(final String userName, final String encryptedPassword) {
            outgoingUserName = userName;
            outgoingPassword = encryptedPassword;
            return this;
        }

        public Builder syncInterval(final int syncInterval) {
            this.syncInterval = syncInterval;
            return this;
        }

        public PopImapAccount build() {
            return new PopImapAccount(this);
        }
    }
}
