package net.quaritor.mobicontrol.email.common;

import net.quaritor.mobicontrol.container.Container;

/**
 * Builds {@link AfwAccount} records. The container defaults to the device's default container.
 */
public class EmailAccountBuilder {

    private String settingsId;
    private String accountId;
    private String userName;
    private EmailAccountType accountType;
    private String emailAddress;
    private Container container = Container.defaultContainer();

    public EmailAccountBuilder withSettingsId(final String settingsId) {
        this.settingsId = settingsId;
        return this;
    }

    public EmailAccountBuilder withAccountId(final String accountId) {
        this.accountId = accountId;
        return this;
    }

    public EmailAccountBuilder withUserName(final String userName) {
        this.userName = userName;
        return this;
    }

    public EmailAccountBuilder withAccountType(final EmailAccountType accountType) {
        this.accountType = accountType;
        return this;
    }

    public EmailAccountBuilder withEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public EmailAccountBuilder withContainer(final Container container) {
        this.container = container;
        return this;
    }

    public AfwAccount build() {
        return new AfwAccount(settingsId, accountId, userName, accountType, emailAddress, container);
    }
}
