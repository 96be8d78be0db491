package net.quaritor.mobicontrol.services.selfserve;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.ConnectionTarget;
import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.services.http.ResponseResultChecker;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;
import net.quaritor.ssl.TrustManagerStrategy;

/**
 * The server's self-serve profile API: reads the profiles assigned to this device into
 * {@link ProfileSummaryStorage} and asks the server to install or remove a self-serve profile.
 * Requests go over HTTPS to the deployment server host in use, with the device id as parameter.
 */
@Singleton
public class SelfServeService {
    static final String PROFILES_PATH = "/SelfServe/Profiles";
    static final String INSTALL_ACTION = "/Install";
    static final String REMOVE_ACTION = "/Remove";
    static final String DEVICE_ID_PARAM = "deviceId";

    private final ConnectionSettings connectionSettings;
    private final HttpClientFactory clientFactory;
    private final ProfileSummaryStorage storage;
    private final Logger2 logger;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();

    @Inject
    public SelfServeService(final ConnectionSettings connectionSettings, final HttpClientFactory clientFactory,
                            final ProfileSummaryStorage storage, final Logger2 logger) {
        this.connectionSettings = connectionSettings;
        this.clientFactory = clientFactory;
        this.storage = storage;
        this.logger = logger;
    }

    /**
     * Reads the profile summaries from the server and stores them in place of the old ones. Runs on
     * the calling thread.
     */
    public void fetchProfiles() throws ProfileOperationException {
        final String host = getServerHost();
        final AbstractHttpClient client = clientFactory.createConnection(host, TrustManagerStrategy.UNIFIED);
        final HttpResponse response = client.get(url(host, PROFILES_PATH), deviceParams(client));
        if (!ResponseResultChecker.isSuccessful(response)) {
            throw new ProfileOperationException("Profile list request failed: "
                    + (response == null ? "no response" : response.getStatus()));
        }
        try {
            final List<DeviceProfileSummary> summaries =
                    gson.fromJson(response.getBodyAsString(), new TypeToken<List<DeviceProfileSummary>>() { }.getType());
            storage.saveSummaries(summaries == null ? new ArrayList<>() : summaries);
            logger.debug("[SelfServeService][fetchProfiles] %s profiles", summaries == null ? 0 : summaries.size());
        } catch (JsonParseException e) {
            throw new ProfileOperationException("Profile list unreadable", e);
        }
    }

    /**
     * Asks the server to install the profile; the answer goes to the callback on a worker thread.
     */
    public void install(final String profileId, final AsyncCallback callback) throws ProfileOperationException {
        requestAsync(profileId, INSTALL_ACTION, callback);
    }

    /**
     * Asks the server to remove the profile; the answer goes to the callback on a worker thread.
     */
    public void remove(final String profileId, final AsyncCallback callback) throws ProfileOperationException {
        requestAsync(profileId, REMOVE_ACTION, callback);
    }

    private void requestAsync(final String profileId, final String action, final AsyncCallback callback)
            throws ProfileOperationException {
        final String host = getServerHost();
        final AbstractHttpClient client = clientFactory.createConnection(host, TrustManagerStrategy.UNIFIED);
        final String url = url(host, PROFILES_PATH + '/' + profileId + action);
        final ParameterMap params = deviceParams(client);
        executor.execute(() -> {
            try {
                callback.onComplete(client.post(url, params));
            } catch (RuntimeException e) {
                logger.error(e, "[SelfServeService] request %s failed", url);
                callback.onError(e);
            }
        });
    }

    private String getServerHost() throws ProfileOperationException {
        final ConnectionTarget target;
        try {
            target = connectionSettings.getConnectionTarget();
        } catch (IllegalStateException e) {
            // Not enrolled yet: no device id or server address.
            throw new ProfileOperationException("No server to ask for profiles", e);
        }
        if (target == null || target.getTarget() == null) {
            throw new ProfileOperationException("No server to ask for profiles");
        }
        return target.getTarget().getHost();
    }

    private ParameterMap deviceParams(final AbstractHttpClient client) throws ProfileOperationException {
        final String deviceId = connectionSettings.getDeviceId().orNull();
        if (deviceId == null) {
            throw new ProfileOperationException("Device id unknown");
        }
        return client.newParams().add(DEVICE_ID_PARAM, deviceId);
    }

    private static String url(final String host, final String path) {
        return "https://" + host + path;
    }
}
