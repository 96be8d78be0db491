/*
 * Known URL schemes, looked up from a URI's scheme string.
 */
package net.quaritor.mobicontrol.download;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.EnumUtils;

enum UrlScheme {
    HTTP,
    HTTPS,
    FTP,
    FTPS;

    public static Optional<UrlScheme> forName(final String scheme) {
        // "https" becomes "HTTPS" before the enum lookup; a null scheme is passed through
        // unchanged.
        return EnumUtils.fromName(UrlScheme.class, scheme != null ? scheme.toUpperCase() : scheme);
    }

}
