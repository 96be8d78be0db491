package net.quaritor.mobicontrol.email.exchange.configuration;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Checks of Exchange settings and the account id derived from the stored user.
 */
public class ExchangeConfigurationUtils {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("[\\w\\-\\.]+@[\\w\\-\\.]+\\.[\\w]{2,}");
    /**
     * With the 8-character prefix the id stays within the 32 characters an EAS device id may have.
     */
    private static final int ACCOUNT_ID_LENGTH = 24;

    /**
     * @return true when the server is given and the email address has the form name@domain.tld
     */
    public static boolean isValidAccount(final ExchangeConfiguration settings) {
        return !StringUtils2.isBlank(settings.getServer())
                && settings.getEmailAddress() != null
                && EMAIL_PATTERN.matcher(settings.getEmailAddress().trim()).matches();
    }

    /**
     * The same user always gives the same id (case is ignored): the first hex digits of the
     * user's SHA-256 digest.
     */
    public String generateAccountId(final String user) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(user.toLowerCase(Locale.ENGLISH).getBytes(StandardCharsets.UTF_8));
            final StringBuilder id = new StringBuilder();
            for (int i = 0; id.length() < ACCOUNT_ID_LENGTH; i++) {
                id.append(String.format(Locale.ENGLISH, "%02x", digest[i]));
            }
            return id.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
