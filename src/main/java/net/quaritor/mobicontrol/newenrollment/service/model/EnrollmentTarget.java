package net.quaritor.mobicontrol.newenrollment.service.model;

import com.google.common.base.Optional;

import java.net.URL;

/**
 * What one enrollment attempt is sent with: the server URL, at most one of rule id or rule tag, and
 * what the user gave on the way (sign-in token, accepted document).
 */
public final class EnrollmentTarget {
    private final URL url;
    private final Optional<Integer> ruleId;
    private final Optional<String> ruleTag;
    private final Optional<String> token;
    private final Optional<String> code;

    private EnrollmentTarget(final URL url, final Optional<Integer> ruleId, final Optional<String> ruleTag,
                             final Optional<String> token, final Optional<String> code) {
        this.url = url;
        this.ruleId = ruleId;
        this.ruleTag = ruleTag;
        this.token = token;
        this.code = code;
    }

    public static EnrollmentTarget of(final URL url, final Optional<Integer> ruleId, final Optional<String> ruleTag) {
        return new EnrollmentTarget(url, ruleId, ruleTag, Optional.<String>absent(), Optional.<String>absent());
    }

    public EnrollmentTarget withToken(final String newToken) {
        return new EnrollmentTarget(url, ruleId, ruleTag, Optional.fromNullable(newToken), code);
    }

    public EnrollmentTarget withCode(final String newCode) {
        return new EnrollmentTarget(url, ruleId, ruleTag, token, Optional.fromNullable(newCode));
    }

    public URL getUrl() {
        return url;
    }

    public Optional<Integer> getRuleId() {
        return ruleId;
    }

    public Optional<String> getRuleTag() {
        return ruleTag;
    }

    public Optional<String> getToken() {
        return token;
    }

    public Optional<String> getCode() {
        return code;
    }
}
