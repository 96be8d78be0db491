package net.quaritor.mobicontrol.email.exchange.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import net.quaritor.mobicontrol.email.EmailConfiguration;
import net.quaritor.mobicontrol.email.common.EmailAccountType;

/**
 * Settings of one Exchange (EAS) account from a server email payload. It travels as a Parcelable
 * in the credentials dialog's arguments ("eas") and in the "apply_configuration" command.
 */
public class ExchangeConfiguration extends ExchangeSettingsEntry implements EmailConfiguration, Parcelable {

    public static final Creator<ExchangeConfiguration> CREATOR = new Creator<ExchangeConfiguration>() {
        @Override
        public ExchangeConfiguration createFromParcel(final Parcel in) {
            return new ExchangeConfiguration(in);
        }

        @Override
        public ExchangeConfiguration[] newArray(final int size) {
            return new ExchangeConfiguration[size];
        }
    };

    private final String id;
    private final String server;
    private final String policyHash;
    private final String signature;
    private final int syncWindow;
    private final boolean sslRequired;
    private final boolean tlsRequired;
    private final boolean trustAllCertificates;
    private final String loginCertificateIssuer;
    private final String loginCertificateSerial;
    private final String signingCertificateIssuer;
    private final String signingCertificateSerial;
    private final String encryptionCertificateIssuer;
    private final String encryptionCertificateSerial;
    private String emailAddress;
    private String userName;
    private String password;

    private ExchangeConfiguration(final Builder builder) {
        id = builder.id;
        server = builder.server;
        policyHash = builder.policyHash;
        signature = builder.signature;
        syncWindow = builder.syncWindow;
        sslRequired = builder.sslRequired;
        tlsRequired = builder.tlsRequired;
        trustAllCertificates = builder.trustAllCertificates;
        loginCertificateIssuer = builder.loginCertificateIssuer;
        loginCertificateSerial = builder.loginCertificateSerial;
        signingCertificateIssuer = builder.signingCertificateIssuer;
        signingCertificateSerial = builder.signingCertificateSerial;
        encryptionCertificateIssuer = builder.encryptionCertificateIssuer;
        encryptionCertificateSerial = builder.encryptionCertificateSerial;
        emailAddress = builder.emailAddress;
        userName = builder.userName;
        password = builder.password;
    }

    private ExchangeConfiguration(final Parcel in) {
        id = in.readString();
        server = in.readString();
        policyHash = in.readString();
        signature = in.readString();
        syncWindow = in.readInt();
        sslRequired = in.readInt() != 0;
        tlsRequired = in.readInt() != 0;
        trustAllCertificates = in.readInt() != 0;
        loginCertificateIssuer = in.readString();
        loginCertificateSerial = in.readString();
        signingCertificateIssuer = in.readString();
        signingCertificateSerial = in.readString();
        encryptionCertificateIssuer = in.readString();
        encryptionCertificateSerial = in.readString();
        emailAddress = in.readString();
        userName = in.readString();
        password = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(server);
        dest.writeString(policyHash);
        dest.writeString(signature);
        dest.writeInt(syncWindow);
        dest.writeInt(sslRequired ? 1 : 0);
        dest.writeInt(tlsRequired ? 1 : 0);
        dest.writeInt(trustAllCertificates ? 1 : 0);
        dest.writeString(loginCertificateIssuer);
        dest.writeString(loginCertificateSerial);
        dest.writeString(signingCertificateIssuer);
        dest.writeString(signingCertificateSerial);
        dest.writeString(encryptionCertificateIssuer);
        dest.writeString(encryptionCertificateSerial);
        dest.writeString(emailAddress);
        dest.writeString(userName);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public EmailAccountType getType() {
        return EmailAccountType.EXCHANGE;
    }

    public String getServer() {
        return server;
    }

    public String getPolicyHash() {
        return policyHash;
    }

    public String getSignature() {
        return signature;
    }

    public int getSyncWindow() {
        return syncWindow;
    }

    public boolean isSslRequired() {
        return sslRequired;
    }

    public boolean isTlsRequired() {
        return tlsRequired;
    }

    public boolean isTrustAllCertificates() {
        return trustAllCertificates;
    }

    public String getLoginCertificateIssuer() {
        return loginCertificateIssuer;
    }

    public String getLoginCertificateSerial() {
        return loginCertificateSerial;
    }

    public String getSigningCertificateIssuer() {
        return signingCertificateIssuer;
    }

    public String getSigningCertificateSerial() {
        return signingCertificateSerial;
    }

    public String getEncryptionCertificateIssuer() {
        return encryptionCertificateIssuer;
    }

    public String getEncryptionCertificateSerial() {
        return encryptionCertificateSerial;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // The password is left out.
        return "ExchangeConfiguration{id=" + id + ", server=" + server + ", email=" + emailAddress + ", user=" + userName + '}';
    }

    /**
     * Builds the settings of a payload entry. The policy hash defaults to an empty string, never
     * null.
     */
    public static final class Builder {
        private final String id;
        private String server;
        private String policyHash = "";
        private String signature;
        private int syncWindow;
        private boolean sslRequired;
        private boolean tlsRequired;
        private boolean trustAllCertificates;
        private String loginCertificateIssuer;
        private String loginCertificateSerial;
        private String signingCertificateIssuer;
        private String signingCertificateSerial;
        private String encryptionCertificateIssuer;
        private String encryptionCertificateSerial;
        private String emailAddress;
        private String userName;
        private String password;

        public Builder(final String id) {
            this.id = id;
        }

        public Builder server(final String server) {
            this.server = server;
            return this;
        }

        public Builder policyHash(final String policyHash) {
            this.policyHash = policyHash == null ? "" : policyHash;
            return this;
        }

        public Builder signature(final String signature) {
            this.signature = signature;
            return this;
        }

        public Builder syncWindow(final int syncWindow) {
            this.syncWindow = syncWindow;
            return this;
        }

        public Builder security(final boolean sslRequired, final boolean tlsRequired, final boolean trustAllCertificates) {
            this.sslRequired = sslRequired;
            this.tlsRequired = tlsRequired;
            this.trustAllCertificates = trustAllCertificates;
            return this;
        }

        public Builder loginCertificate(final String issuer, final String serial) {
            loginCertificateIssuer = issuer;
            loginCertificateSerial = serial;
            return this;
        }

        public Builder signingCertificate(final String issuer, final String serial) {
            signingCertificateIssuer = issuer;
            signingCertificateSerial = serial;
            return this;
        }

        public Builder encryptionCertificate(final String issuer, final String serial) {
            encryptionCertificateIssuer = issuer;
            encryptionCertificateSerial = serial;
            return this;
        }

        public Builder credentials(final String emailAddress, final String userName, final String password) {
            this.emailAddress = emailAddress;
            this.userName = userName;
            this.password = password;
            return this;
        }

        public ExchangeConfiguration build() {
            return new ExchangeConfiguration(this);
        }
    }
}
