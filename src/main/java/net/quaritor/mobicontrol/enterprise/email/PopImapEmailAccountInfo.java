package net.quaritor.mobicontrol.enterprise.email;

/**
 * A POP3/IMAP account as handed to {@link net.quaritor.mobicontrol.enterprise.service.EnterpriseEmailAccountService}.
 * Passwords are in clear text here.
 */
public class PopImapEmailAccountInfo {
    public String accountId;
    public String emailClientPackage;
    public String emailAddress;
    public String userName;
    public String displayName;
    public String password;
    public String senderName;
    public String signature;
    public int syncInterval;
    public boolean syncEnabled;
    public boolean notifyEnabled;
    public int timeout;

    public String incomingProtocol;
    public String incomingServer;
    public int incomingPort;
    public boolean incomingUseSsl;
    public int incomingBufferSize;

    public String outgoingProtocol;
    public String outgoingServer;
    public int outgoingPort;
    public boolean outgoingUseSsl;
    public boolean outgoingAuth;
    public String outgoingUserName;
    public String outgoingPassword;
    public int outgoingBufferSize;

    @Override
    public String toString() {
        // The passwords are left out.
        return "PopImapEmailAccountInfo{accountId=" + accountId + ", in=" + incomingProtocol + "://" + incomingServer + ':' + incomingPort
                + ", out=" + outgoingProtocol + "://" + outgoingServer + ':' + outgoingPort + ", user=" + userName + '}';
    }
}
