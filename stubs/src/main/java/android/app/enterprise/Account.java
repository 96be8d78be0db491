/*
 * Stand-in for Samsung's older MDM API (android.app.enterprise) Account: one email account as
 * EmailAccountPolicy lists it.
 */
package android.app.enterprise;

public class Account {
    public long mId;
    public String mEmailAddress;
    public String mDisplayName;
    public String mSenderName;
    public String mSignature;
    public int mSyncInterval;
    public String mInComingProtocol;
    public String mInComingServerAddress;
    public int mInComingServerPort;
    public String mInComingServerLogin;
    public String mInComingServerPassword;
    public boolean mInComingServerUseSSL;
    public String mOutGoingProtocol;
    public String mOutGoingServerAddress;
    public int mOutGoingServerPort;
    public String mOutGoingServerLogin;
    public String mOutGoingServerPassword;
    public boolean mOutGoingServerUseSSL;
}
