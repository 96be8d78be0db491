package net.quaritor.mobicontrol.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.common.base.Optional;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpMethod;
import com.turbomanage.httpclient.HttpResponse;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.ConnectionTarget;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.mobicontrol.http.HttpClientFactory;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;
import net.quaritor.mobicontrol.services.profile.data.ProfileStatus;
import net.quaritor.mobicontrol.services.selfserve.ProfileSummaryStorage;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.ssl.TrustManagerStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileInstallTest {

    private static final String PROFILES = "[{\"profileId\":\"p1\",\"name\":\"Sales apps\",\"status\":\"NOT_INSTALLED\","
            + "\"isMandatory\":false,\"packages\":{\"devicePackage\":[{\"name\":\"crm\",\"size\":2048}]}},"
            + "{\"profileId\":\"p2\",\"name\":\"Baseline\",\"status\":\"INSTALLED\",\"isMandatory\":true}]";

    private final FakeServer server = new FakeServer();

    private Injector injector(final boolean enrolled) {
        final ConnectionSettings connection = (ConnectionSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConnectionSettings.class}, (proxy, method, args) -> {
                    if (!enrolled) {
                        throw new IllegalStateException("not enrolled");
                    }
                    if ("getDeviceId".equals(method.getName())) {
                        return Optional.of("dev-1");
                    }
                    if ("getConnectionTarget".equals(method.getName())) {
                        return new ConnectionTarget(new DeploymentServer("mc.example.com", 5494, 0, false));
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        return Guice.createInjector(binder -> {
            binder.bind(SettingsStore.class).toInstance(new MapSettingsStore());
            binder.bind(HttpClientFactory.class).toInstance(server);
            binder.bind(ConnectionSettings.class).toInstance(connection);
        });
    }

    @Test
    public void fetchedSelfServeProfileIsInstalledAndShownPending() {
        final Injector injector = injector(true);
        final ProfileDetailsManager manager = injector.getInstance(ProfileDetailsManager.class);
        final TestObserver<DeviceProfileSummary> shown = manager.subscribeToProfileSummaryChanges("p1").test();

        manager.notifyProfileSummariesUpdate();
        shown.awaitCount(1);
        assertEquals("Sales apps", shown.values().get(0).name);
        assertEquals(ProfileStatus.NOT_INSTALLED, shown.values().get(0).status);

        manager.installProfile("p1");
        shown.awaitCount(2);
        assertEquals(ProfileStatus.INSTALL_PENDING, shown.values().get(1).status);
        assertEquals(ProfileStatus.INSTALL_PENDING,
                injector.getInstance(ProfileSummaryStorage.class).getSummaries().get(0).status);
        assertEquals(Arrays.asList("GET https://mc.example.com/SelfServe/Profiles?deviceId=dev-1",
                "POST https://mc.example.com/SelfServe/Profiles/p1/Install"), server.requests);
    }

    @Test
    public void aFailedFetchLeavesLaterFetchesShown() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            final ProfileDetailsManager manager = injector(true).getInstance(ProfileDetailsManager.class);
            final TestObserver<DeviceProfileSummary> shown = manager.subscribeToProfileSummaryChanges("p1").test();
            server.offline = true;
            manager.notifyProfileSummariesUpdate();
            server.offline = false;
            manager.notifyProfileSummariesUpdate();

            shown.assertNoErrors();
            assertEquals("Sales apps", shown.values().get(0).name);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void mandatoryProfilesCannotBeInstalledAndNothingIsAskedBeforeEnrollment() {
        final DeviceProfileSummary selfServe = summary("p1", false);
        selfServe.status = ProfileStatus.NOT_INSTALLED;
        final List<DeviceProfileSummary> summaries = Arrays.asList(selfServe, summary("p2", true));
        final Injector injector = injector(true);
        injector.getInstance(ProfileSummaryStorage.class).saveSummaries(summaries);
        try {
            injector.getInstance(ProfileDetailsManager.class).installProfile("p2");
            throw new AssertionError("a mandatory profile must not be installable");
        } catch (NoSuchElementException expected) {
            assertTrue(server.requests.isEmpty());
        }

        final Injector notEnrolled = injector(false);
        notEnrolled.getInstance(ProfileSummaryStorage.class).saveSummaries(summaries);
        notEnrolled.getInstance(ProfileDetailsManager.class).installProfile("p1");
        assertTrue(server.requests.isEmpty());
        assertEquals(ProfileStatus.NOT_INSTALLED,
                notEnrolled.getInstance(ProfileSummaryStorage.class).getSummaries().get(0).status);
    }

    @Test
    public void listShowsSelfServeThenMandatoryEachUnderItsHeader() {
        new ToggleRouter();
        final DeviceProfileSummary mandatory = summary("Zeta", true);
        final DeviceProfileSummary selfServeB = summary("beta", false);
        final DeviceProfileSummary selfServeA = summary("Alpha", false);
        final ProfileListAdapter adapter = new ProfileListAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(mandatory, selfServeB, selfServeA));

        assertEquals(5, adapter.getCount());
        assertFalse(adapter.isEnabled(0));
        assertSame(selfServeA, adapter.getItem(1));
        assertSame(selfServeB, adapter.getItem(2));
        assertFalse(adapter.isEnabled(3));
        assertSame(mandatory, adapter.getItem(4));
        assertTrue(adapter.isEnabled(4));

        final ProfileListAdapter onlyMandatory = new ProfileListAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(mandatory));
        assertEquals(2, onlyMandatory.getCount());
        assertSame(mandatory, onlyMandatory.getItem(1));
    }

    @Test
    public void listScrolledBeforeNewSummariesAreAnnouncedShowsTheOldRows() {
        new ToggleRouter();
        final List<DeviceProfileSummary> many = new ArrayList<>();
        for (int i = 10; i < 40; i++) {
            many.add(summary("Profile " + i, false));
        }
        final ProfileListAdapter adapter = new ProfileListAdapter(RuntimeEnvironment.getApplication(), many);
        final ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        final Runnable layOut = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        };
        layOut.run();

        adapter.updateSummaries(many.subList(0, 2));
        list.scrollListBy(600);
        shadowOf(Looper.getMainLooper()).idle();
        layOut.run();
        assertEquals(3, list.getChildCount());
    }

    private static DeviceProfileSummary summary(final String name, final boolean mandatory) {
        final DeviceProfileSummary summary = new DeviceProfileSummary();
        summary.profileId = name;
        summary.name = name;
        summary.isMandatory = mandatory;
        return summary;
    }

    /** The server's self-serve API as this test needs it: the profile list and accepted requests. */
    private static final class FakeServer implements HttpClientFactory {
        final List<String> requests = new CopyOnWriteArrayList<>();
        volatile boolean offline;

        @Override
        public AbstractHttpClient createConnection(final String server, final TrustManagerStrategy strategy) {
            return new BasicHttpClient("") {
                @Override
                protected HttpResponse doHttpMethod(final String path, final HttpMethod method,
                                                    final String contentType, final byte[] content) {
                    requests.add(method + " " + path);
                    if (offline) {
                        throw new IllegalStateException("offline");
                    }
                    return response(path, path.contains("/Profiles?") ? PROFILES : "");
                }
            };
        }

        @Override
        public AbstractHttpClient createConnectionForUrl(final URL url, final TrustManagerStrategy strategy) {
            throw new UnsupportedOperationException();
        }

        @Override
        public AbstractHttpClient createConnectionForHost(final String baseUrl, final String hostname,
                                                          final TrustManagerStrategy strategy) {
            throw new UnsupportedOperationException();
        }

        private static HttpResponse response(final String url, final String body) {
            try {
                return new HttpResponse(new HttpURLConnection(new URL(url)) {
                    @Override
                    public int getResponseCode() {
                        return 200;
                    }

                    @Override
                    public Map<String, List<String>> getHeaderFields() {
                        return Collections.emptyMap();
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public void connect() {
                    }
                }, body.getBytes(StandardCharsets.UTF_8));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
