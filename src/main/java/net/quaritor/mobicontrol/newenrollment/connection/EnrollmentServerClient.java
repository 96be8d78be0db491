package net.quaritor.mobicontrol.newenrollment.connection;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.AttestationFailure;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.AuthenticationRequired;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.AuthorizationFailure;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.DeviceNotEnrollable;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentFailure;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentPending;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentUrl;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.NonAndroidEnterpriseDisabled;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.SafetyNetCheck;
import net.quaritor.mobicontrol.newenrollment.model.status.EnrollmentStatusEvent;
import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentTarget;
import net.quaritor.mobicontrol.services.http.ResponseResultChecker;
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.ssl.TrustManagerStrategy;

/**
 * The new-enrollment server over HTTP, JSON both ways: whether a server offers the new enrollment,
 * an attempt and its answer, the documents the user accepts and the sign-in token. Each request is
 * sent as a whole URL through the agent's HTTP client, checked with the unified trust rules as the
 * other enrollment servers are.
 * <p>
 * Answer of an attempt: {@code {"status": 2|3, "failure": {"type": <EnrollmentFailure class name>,
 * ...its fields}}}, the status being the one of {@link EnrollmentStatusEvent}.
 */
public class EnrollmentServerClient {
    /**
     * Where a server names the address of its new enrollment, on the address the user entered.
     */
    public static final String DISCOVERY_PATH = "/newenrollment/discovery";
    private static final String JSON = "application/json";

    private final HttpClientFactory httpClientFactory;
    private final Gson gson = new Gson();

    @Inject
    public EnrollmentServerClient(final HttpClientFactory httpClientFactory) {
        this.httpClientFactory = httpClientFactory;
    }

    /**
     * @return the address of the server's new enrollment; absent where the server offers none or
     * does not answer
     */
    public Optional<URL> findEnrollmentService(final URL server) {
        try {
            final HttpResponse response = connect(server).get(new URL(server, DISCOVERY_PATH).toString(), null);
            if (!ResponseResultChecker.isSuccessful(response)) {
                return Optional.absent();
            }
            final Optional<Discovery> discovery = IntegerParser.parseJson(Discovery.class, response.getBodyAsString());
            return discovery.isPresent() && discovery.get().enrollmentUrl != null
                    ? Optional.of(new URL(discovery.get().enrollmentUrl)) : Optional.<URL>absent();
        } catch (final MalformedURLException e) {
            return Optional.absent();
        }
    }

    public EnrollmentStatusEvent enroll(final EnrollmentTarget target) throws IOException {
        final Attempt attempt = new Attempt();
        attempt.ruleId = target.getRuleId().orNull();
        attempt.ruleTag = target.getRuleTag().orNull();
        attempt.token = target.getToken().orNull();
        attempt.code = target.getCode().orNull();
        final String url = target.getUrl().toString();
        final Answer answer = read(url, connect(target.getUrl()).post(url, JSON, toJson(attempt)), Answer.class);
        if (answer.status == EnrollmentStatusEvent.STATUS_SUCCESS) {
            return EnrollmentStatusEvent.success();
        }
        if (answer.status == EnrollmentStatusEvent.STATUS_FAILURE) {
            return EnrollmentStatusEvent.failure(answer.failure == null ? null : answer.failure.toEnrollmentFailure());
        }
        throw new IOException("Unknown enrollment answer from " + url + ": " + answer.status);
    }

    /**
     * @return the text of a document (terms)
     */
    public String fetchContent(final URI document) throws IOException {
        final URL url = document.toURL();
        return checked(url.toString(), connect(url).get(url.toString(), null)).getBodyAsString();
    }

    /**
     * Tells the server the user accepted the document it gave with this hash.
     */
    public void validate(final URI document, final String certHash) throws IOException {
        final URL url = document.toURL();
        final Acceptance acceptance = new Acceptance();
        acceptance.certHash = certHash;
        checked(url.toString(), connect(url).post(url.toString(), JSON, toJson(acceptance)));
    }

    /**
     * Exchanges the code the sign-in page gave for a token (OAuth authorization code grant).
     */
    public String fetchToken(final URL tokenUrl, final String code, final String clientId, final String redirectUri)
            throws IOException {
        final AbstractHttpClient client = connect(tokenUrl);
        final HttpResponse response = client.post(tokenUrl.toString(), client.newParams()
                .add("grant_type", "authorization_code")
                .add("code", code)
                .add("client_id", clientId)
                .add("redirect_uri", redirectUri));
        final Token token = read(tokenUrl.toString(), response, Token.class);
        if (token.access_token == null) {
            throw new IOException("No token from " + tokenUrl);
        }
        return token.access_token;
    }

    private AbstractHttpClient connect(final URL url) {
        return httpClientFactory.createConnection(url.getHost(), TrustManagerStrategy.UNIFIED);
    }

    private byte[] toJson(final Object value) {
        return gson.toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    private static HttpResponse checked(final String url, final HttpResponse response) throws IOException {
        // The HTTP client answers null for no connection and for an error status alike.
        if (!ResponseResultChecker.isSuccessful(response)) {
            throw new IOException("No answer from " + url);
        }
        return response;
    }

    private static <T> T read(final String url, final HttpResponse response, final Class<T> type) throws IOException {
        final Optional<T> value = IntegerParser.parseJson(type, checked(url, response).getBodyAsString());
        if (!value.isPresent()) {
            throw new IOException("Unreadable answer from " + url);
        }
        return value.get();
    }

    private static final class Discovery {
        String enrollmentUrl;
    }

    private static final class Attempt {
        Integer ruleId;
        String ruleTag;
        String token;
        String code;
    }

    private static final class Acceptance {
        String certHash;
    }

    @SuppressWarnings("checkstyle:MemberName")
    private static final class Token {
        String access_token;
    }

    private static final class Answer {
        int status;
        Failure failure;
    }

    private static final class Failure {
        String type;
        String message;
        String url;
        String title;
        EnrollmentUrl.ContentType contentType;
        String authenticationUrl;
        String clientId;
        String scope;
        String redirectUrl;

        EnrollmentFailure toEnrollmentFailure() {
            switch (String.valueOf(type)) {
                case "EnrollmentUrl":
                    return new EnrollmentUrl(url, title, contentType);
                case "AuthenticationRequired":
                    return new AuthenticationRequired(authenticationUrl, clientId, scope, redirectUrl);
                case "DeviceNotEnrollable":
                    return new DeviceNotEnrollable(message);
                case "EnrollmentPending":
                    return new EnrollmentPending(message);
                case "AttestationFailure":
                    return new AttestationFailure(message);
                case "AuthorizationFailure":
                    return new AuthorizationFailure(message);
                case "NonAndroidEnterpriseDisabled":
                    return new NonAndroidEnterpriseDisabled(message);
                case "SafetyNetCheck":
                    return new SafetyNetCheck(message);
                default:
                    return new EnrollmentFailure(message);
            }
        }
    }
}
