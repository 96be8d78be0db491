package net.quaritor.mobicontrol.email.common;

import net.quaritor.mobicontrol.container.Container;

/**
 * Stored record of an email account the agent created: the server settings id it came from and
 * the id the account carries on the device.
 */
public final class AfwAccount implements EmailAccount {

    private final String settingsId;
    private final String accountId;
    private final String userName;
    private final EmailAccountType accountType;
    private final String emailAddress;
    private final Container container;

    AfwAccount(final String settingsId, final String accountId, final String userName,
               final EmailAccountType accountType, final String emailAddress, final Container container) {
        this.settingsId = settingsId;
        this.accountId = accountId;
        this.userName = userName;
        this.accountType = accountType;
        this.emailAddress = emailAddress;
        this.container = container;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserName() {
        return userName;
    }

    public EmailAccountType getAccountType() {
        return accountType;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public String toString() {
        return "AfwAccount{settingsId=" + settingsId + ", accountId=" + accountId + ", type=" + accountType
                + ", container=" + container.getId() + '}';
    }
}
