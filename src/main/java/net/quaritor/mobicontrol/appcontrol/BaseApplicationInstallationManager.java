/*
 * Tracks asynchronous application installs and updates as sessions keyed by package file name, so
 * repeated requests for the same file share one session and only add listeners. A request with a
 * listener registers its session. For the first such session it also subscribes a receiver to
 * package-installed messages on the message bus, and the receiver reports success for the session
 * whose id matches the incoming package name's hash. Finishing or abandoning a session removes it,
 * and once the registry is empty the receiver is unsubscribed. The session-touching methods are
 * synchronized on the manager, so registry changes and the registration flag are updated one at a
 * time.
 */
package net.quaritor.mobicontrol.appcontrol;

import java.util.List;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.executor.ExecutorQualifier;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.util.PackageInfoRetriever;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseApplicationInstallationManager implements ApplicationInstallationManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseApplicationInstallationManager.class);

    private final PackageInfoRetriever packageInfoRetriever;
    private final ExecutorService executor;
    private final PackageManagerHelper packageManagerHelper;
    private final MessageBus messageBus;
    private final ApplicationInstallationSessionRegistry sessionRegistry;
    /**
     * Created lazily on first registration and reused afterwards, so a later unregister passes the
     * same instance that was registered.
     */
    private PackageInstallationReceiver packageInstallationReceiver;
    /**
     * Prevents double subscription; it is set only by registerReceiverIfNecessary and cleared when
     * the last session is removed.
     */
    private boolean isReceiverRegistered;

    protected BaseApplicationInstallationManager(final PackageManagerHelper packageManagerHelper,
                                                 @ExecutorQualifier ExecutorService executor,
                                                 final MessageBus messageBus,
                                                 final PackageInfoRetriever packageInfoRetriever
    ) {
        this.packageInfoRetriever = packageInfoRetriever;
        this.executor = executor;
        this.packageManagerHelper = packageManagerHelper;
        this.messageBus = messageBus;
        // The registry is created here and owned by this manager, not injected.
        this.sessionRegistry = new ApplicationInstallationSessionRegistry();
    }

    @Override
    public boolean isApplicationInstalled(String packageName) {
        return packageInfoRetriever.isPackageInstalled(packageName);
    }

    @Override
    public void installApplicationAsync(final String packageFileName, final StorageType storageType, final ApplicationInstallationListener listener) {
        LOGGER.info("Async application installation start");
        doApplicationInstallationAsync(packageFileName, listener, () -> createInstallationSession(packageFileName, storageType));
    }

    @Override
    public void updateApplicationAsync(final String packageFileName, final ApplicationInstallationListener listener) {
        LOGGER.info("Async application update start");
        doApplicationInstallationAsync(packageFileName, listener, () -> createUpdateSession(packageFileName));
    }

    @Override
    public synchronized void abandonAsyncInstallation(String packageFileName, ApplicationInstallationListener listener) {
        InstallationSession installationSession = sessionRegistry.getSessionByPackageFileName(packageFileName);
        // A null listener or an unknown file name changes nothing. Otherwise the session is
        // abandoned only after its last listener is removed, so other callers waiting on the same
        // file keep their session.
        if (installationSession != null && listener != null) {
            installationSession.removeListener(listener);
            doAbandonInstallationSessionIfNecessary(installationSession);
        }
    }

    protected void registerReceiver() {
        if (packageInstallationReceiver == null) {
            packageInstallationReceiver = new PackageInstallationReceiver();
        }
        // Subscribing is not guarded here; registerReceiverIfNecessary is the caller that limits
        // it to one subscription while sessions are active.
        messageBus.registerListener("net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED", packageInstallationReceiver);
    }

    protected void unregisterReceiver() {
        messageBus.unregisterListener("net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED", packageInstallationReceiver);
    }

    protected InstallationSession createInstallationSession(final String packageName, final StorageType storageType) {
        // The install call is deferred in a lambda, so it runs only when the session invokes it,
        // not when the session is built.
        return new NonAfwInstallationSession(executor, () -> installApplication(packageName, storageType), packageName, packageManagerHelper);
    }

    protected InstallationSession createUpdateSession(final String packageName) {
        return new NonAfwInstallationSession(executor, () -> updateApplication(packageName), packageName, packageManagerHelper);
    }

    protected PackageNotificationSender getPackageNotificationSender() {
        // Each notification is a new message to the given destination carrying the package name
        // under the package_name key, the same key the receiver reads back.
        return ((destination, packageName) -> {
            MessageBundle properties = new MessageBundle();
            properties.putString("package_name", packageName);
            Message2 message = new Message2(destination, null, properties);
            LOGGER.debug("sending message: {}", message);
            messageBus.sendMessage(message);
        });
    }

    private synchronized void doApplicationInstallationAsync(final String packageFileName, final ApplicationInstallationListener listener, final InstallationSessionFactory factory) {
        InstallationSession installationSession = sessionRegistry.getSessionByPackageFileName(packageFileName);
        // Only a new session is committed; a second request for a file that already has a session
        // just joins it as a listener. Without a listener, the new session is committed but never
        // added to the registry, so it cannot be joined, abandoned or matched by the receiver
        // later.
        if (installationSession == null) {
            installationSession = factory.createSession();
            if (listener != null) {
                sessionRegistry.add(installationSession);
                installationSession.addListener(listener);
                registerReceiverIfNecessary();
            }
            installationSession.commit();
        } else if (listener != null) {
            installationSession.addListener(listener);
        }
    }

    private synchronized void doAbandonInstallationSessionIfNecessary(InstallationSession installationSession) {
        // Abandoning while a listener remains would cut off that listener's result, so this waits
        // until the count reaches zero.
        if (installationSession.getListenerCount() == 0) {
            installationSession.abandon();
            removeSession(installationSession);
        }
    }

    /**
     * sessionId is matched against the registered session ids. An id with no session, such as one
     * for an install that was never registered or has already finished, is ignored.
     */
    protected synchronized void notifyListeners(int sessionId, boolean success) {
        InstallationSession installationSession = sessionRegistry.getSessionById(sessionId);
        if (installationSession != null) {
            installationSession.onFinished(success);
            removeSession(installationSession);
        }
    }

    private synchronized void removeSession(InstallationSession installationSession) {
        sessionRegistry.remove(installationSession);
        // Unsubscribing when the last session is removed keeps the receiver active only while some
        // session is waiting. The flag is reset so that the next registered session subscribes
        // again.
        if (sessionRegistry.isEmpty()) {
            unregisterReceiver();
            isReceiverRegistered = false;
        }
    }

    private synchronized void registerReceiverIfNecessary() {
        if (!isReceiverRegistered) {
            registerReceiver();
            isReceiverRegistered = true;
        }
    }

    private class PackageInstallationReceiver implements MessageReceiver {
        @Override
        public void receive(final Message2 message) {
            final String packageName = message.getProperties().getString("package_name");
            LOGGER.info("updated package name:  {}. ", packageName);
            // The package name's hash code is used as the session id, so a session is found only
            // if its id was built the same way.
            notifyListeners(packageName.hashCode(), true);
        }
    }

    private interface InstallationSessionFactory {
        InstallationSession createSession();
    }

    /**
     * Package-private views of the registry, readable from within the same package.
     */
    int getListenerCountForPackage(String packageFileName) {
        return sessionRegistry.getListenerCountForPackage(packageFileName);
    }

    int getListenerCount() {
        return sessionRegistry.getNumberOfListenersForAllSession();
    }

    List<InstallationSession> getInstallationSessions() {
        return sessionRegistry.getInstallationSessions();
    }
}
