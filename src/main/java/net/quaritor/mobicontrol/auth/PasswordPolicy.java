package net.quaritor.mobicontrol.auth;

/**
 * A screen password policy: the required quality and the minimum length.
 */
public class PasswordPolicy {
    private final PasswordQuality passwordQuality;
    private final int minimumLength;

    public PasswordPolicy(final PasswordQuality passwordQuality, final int minimumLength) {
        this.passwordQuality = passwordQuality;
        this.minimumLength = minimumLength;
    }

    public PasswordQuality getPasswordQuality() {
        return passwordQuality;
    }

    public int getMinimumLength() {
        return minimumLength;
    }

    /**
     * Stricter when it asks for a higher system quality, or the same quality with a longer
     * password; the current password may then no longer satisfy it.
     */
    public boolean isStricterThan(final PasswordPolicy other) {
        final int quality = passwordQuality.getSystemQuality();
        final int otherQuality = other.passwordQuality.getSystemQuality();
        return quality > otherQuality || quality == otherQuality && minimumLength > other.minimumLength;
    }

    @Override
    public String toString() {
        return "PasswordPolicy{quality=" + passwordQuality + ", minimumLength=" + minimumLength + '}';
    }
}
