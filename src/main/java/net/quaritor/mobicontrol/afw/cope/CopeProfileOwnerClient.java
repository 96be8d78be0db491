/*
 * Delivers work to the inside agent's profile owner service over its bound interface. Each kind of
 * outbound data has its own tape2 ObjectQueue and its own static lock: scripts, settings,
 * messages, certificates, agent states, message center items and mirrored events. A public call
 * adds an item under that lock, then flushes through runAsync, which runs the send at once when
 * connected or parks it in pendingTasks until onServiceConnected supplies the service.
 * processQueue drains a queue in order and keeps any failed item for the next flush. Direct
 * queries such as isEnabled, getVersion and the package lists bypass the queues and answer false,
 * empty or an exception when no service is set.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.os.RemoteException;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import com.squareup.tape2.ObjectQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.quaritor.comm.CommException;
import net.quaritor.comm.connection.AndroidWorkAccountType;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.DefaultConnectionSettings;
import net.quaritor.mobicontrol.afw.CopeProfileOwnerService;
import net.quaritor.mobicontrol.afw.cope.state.CopeAgentStateParcelable;
import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.eventlog.EventMessage;
import net.quaritor.mobicontrol.snapshot.ResponseException;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.packager.PackageInfo2;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this service is used for communication between inside and outside agent
 */
@Singleton
public class CopeProfileOwnerClient implements CopeService {

  private static final Logger logger = LoggerFactory.getLogger(CopeProfileOwnerClient.class);

  // Tasks submitted before the profile owner service is connected; they run once it connects.
  private static final Object connectionLock = new Object();
  /**
   * Static, so shared by every instance and guarded by connectionLock. Only onServiceConnected
   * clears it, and only after every parked task has run.
   */
  private static final List<Runnable> pendingTasks = new ArrayList<>();

  /**
   * Null until onServiceConnected gives a non-null service. Most public methods test it first and
   * fall back to false, an empty result or an exception.
   */
  private CopeProfileOwnerService profileOwnerService;

  /**
   * Created lazily by getSettingsQueue from the provider rather than injected, so always reach it
   * through that getter; cachedCertificates works the same way.
   */
  private ObjectQueue<CopeSettingsParcelable> cachedSettings;
  private final ObjectQueue<CopeMessageParcelable> cachedMessages;
  private final ObjectQueue<CopeAgentStateParcelable> stateQueue;
  private final ObjectQueue<String[]> scriptQueue;
  private final ConnectionSettings settingsStore;
  private final CopeSettingsQueueProvider copeSettingsQueueFactory;
  private final ClientServerCertificateQueueProvider certificateQueueFactory;
  private final ObjectQueue<MessageEntryItemParcelable> cachedMessageCenterItems;
  private final ObjectQueue<CopeEventMessageParcelable> cachedEventMirrorMessages;
  private ObjectQueue<CopeClientAndServerCertificatesParcelable> cachedCertificates;

  /**
   * One lock per queue keeps an add and a drain of the same queue from interleaving. The locks are
   * static, so they are shared across instances.
   */
  private static final Object scriptLock = new Object();
  private static final Object settingsLock = new Object();
  private static final Object stateLock = new Object();
  private static final Object certificatesLock = new Object();
  private static final Object messageCenterLock = new Object();
  private static final Object eventLock = new Object();
  private static final Object messageLock = new Object();

  private static final String genericErrorMessage = "An error occurred";
  private static final String notProcessedSuffix = " is not processed";
  private static final String notConnectedMessage = "Not connected to Profile owner service";

  @Inject
  public CopeProfileOwnerClient(ObjectQueue<String[]> scriptQueue,
                                ConnectionSettings settingsStore,
                                CopeSettingsQueueProvider settingsQueueProvider,
                                ObjectQueue<CopeAgentStateParcelable> stateQueue,
                                ClientServerCertificateQueueProvider certificatesQueueProvider,
                                ObjectQueue<MessageEntryItemParcelable> messageCenterItemQueue,
                                ObjectQueue<CopeEventMessageParcelable> eventMirrorMessageQueue,
                                ObjectQueue<CopeMessageParcelable> messageQueue) {
    this.scriptQueue = scriptQueue;
    this.settingsStore = settingsStore;
    this.copeSettingsQueueFactory = settingsQueueProvider;
    this.stateQueue = stateQueue;
    this.certificateQueueFactory = certificatesQueueProvider;
    this.cachedMessageCenterItems = messageCenterItemQueue;
    this.cachedEventMirrorMessages = eventMirrorMessageQueue;
    this.cachedMessages = messageQueue;
  }

  /**
   * Sets the field and then, still holding connectionLock, runs every parked task in submission
   * order and drains the queues. Passing null only records the null service and leaves parked
   * tasks waiting. The mirrored-event queue is not flushed here; it drains through the task
   * isAppFiltered parked.
   */
  void onServiceConnected(final CopeProfileOwnerService copeProfileOwnerService) {
    synchronized (connectionLock) {
      profileOwnerService = copeProfileOwnerService;

      if (profileOwnerService != null) {
        // Tasks run on this thread. A runAsync call made inside one re-enters connectionLock, sees
        // the service set and runs at once, so pendingTasks is not appended to during this loop.
        for (Runnable pendingTask : pendingTasks) {
          pendingTask.run();
        }
        pendingTasks.clear();

        // Each flush goes through runAsync, which runs immediately here because the field was just
        // set.
        flushSettings(profileOwnerService);
        flushScripts(profileOwnerService);
        flushMessages(profileOwnerService);
        flushCertificates();
        flushStates(profileOwnerService);
        flushMessageCenterItems();
      }
    }
  }

  @Override
  public boolean isEnabled() {
    // Any exception from the remote call, not only RemoteException, is logged and reported as
    // false.
    if (profileOwnerService == null) {
      logger.info(notConnectedMessage);
      return false;
    }
    try {
      final boolean online = profileOwnerService.isCopeEnabled();
      logger.debug("Profile owner is online: {}", online);
      return online;
    } catch (Exception e) {
      logger.error("Could not check if profile is online", e);
    }
    return false;
  }

  @Override
  public void executeScripts(String[] coords) throws ScriptException {
    // Without a connection the coords stay queued and go out on onServiceConnected. A failure in
    // the add, or an unchecked error thrown while flushing, becomes a ScriptException.
    try {
      synchronized (scriptLock) {
        scriptQueue.add(coords);
      }
      flushScripts(profileOwnerService);
    } catch (Exception e) {
      throw new ScriptException("Failed to add script command to queue", e);
    }
  }

  @Override
  public boolean isPackageAllowed(Key2 key, String value) {
    try {

      synchronized (settingsLock) {
        getSettingsQueue().add(new CopeSettingsParcelable(key, value));
      }

    } catch (Exception e) {

      logger.error("Settings are not saved for the {}-{}-{}", key.getName(), key.getSubKey(), value);
      logger.error(genericErrorMessage, e);
    }

    flushSettings(profileOwnerService);
    return true;
  }

  @Override
  public boolean isPolicyAllowed(String key, String subKey, String value) {
    try {

      synchronized (settingsLock) {
        getSettingsQueue().add(new CopeSettingsParcelable(key, subKey, value));
      }

    } catch (Exception e) {
      logger.error("Settings are not saved for the {}-{}-{}", key, subKey, value);
      logger.error(genericErrorMessage, e);
    }

    flushSettings(profileOwnerService);
    return true;
  }

  @Override
  public boolean isAppInstalled(String packageName) {
    // Queues a setting with only the key set and with subKey and value null.
    return isPolicyAllowed(packageName, null, null);
  }

  @Override
  public boolean sendMessage(Message2 messageItem) {
    try {

      synchronized (messageLock) {
        cachedMessages.add(new CopeMessageParcelable(messageItem));
      }

    } catch (Exception e) {
      logger.error("Message are not saved for the {}-{}", messageItem.getDestination(), messageItem.getAction());
      logger.error(genericErrorMessage, e);
    }
    flushMessages(profileOwnerService);
    return true;
  }

  @Override
  public boolean isAppFiltered(EventMessage eventMessage) {
    try {

      logger.info("Mirror event message: {}", eventMessage.toString());

      synchronized (eventLock) {
        cachedEventMirrorMessages.add(new CopeEventMessageParcelable(eventMessage));
      }

      flushEventMessages();

      return true;
    } catch (Exception e) {

      logger.error("Mirrored event message is not saved: {}", eventMessage.toString());
      logger.error(genericErrorMessage, e);
    }

    return false;
  }

  @Override
  public boolean setEnabled(boolean enable) {
    if (profileOwnerService == null) {
      logger.info(notConnectedMessage);
      return false;

    }
    try {
      profileOwnerService.setEnabled(enable);
      return true;
    } catch (Exception e) {
      logger.error("Cannot request debug report from COPE Inside Agent", e);
    }

    return false;
  }

  @Override
  public List<String> getPackageNames() {
    if (profileOwnerService == null) {
      logger.info(notConnectedMessage);
      return Collections.emptyList();
    }

    try {
      return profileOwnerService.getAllowedPackages();
    } catch (Exception e) {
      logger.error("Failed to get managed google play accounts from inside agent", e);
    }
    return Collections.emptyList();
  }

  @Override
  public void refresh() {
    // Before connection this becomes a pending task that runs on connect.
    runAsync(this::createManagedPlayAccount);
  }

  /**
   * Pushes the device id and account token URL straight to the service, bypassing the settings
   * queue, then resets the remote state. It does nothing unless both values are present. It runs
   * only through runAsync, where the field is set, and any failure is only logged.
   */
  private void createManagedPlayAccount() {
    try {
      Optional<String> deviceId = settingsStore.getDeviceId();
      Optional<String> accountTokenUrl = settingsStore.getAccountTokenUrl();

      if (deviceId.isPresent() && accountTokenUrl.isPresent()) {
        profileOwnerService.applySettings(new CopeSettingsParcelable(DefaultConnectionSettings.deviceIdKey, deviceId.get()));
        profileOwnerService.applySettings(new CopeSettingsParcelable(DefaultConnectionSettings.accountTokenUrlKey, accountTokenUrl.get()));
        profileOwnerService.resetState();
      }
    } catch (Exception e) {
      logger.error("Cannot create managed google play account inside agent", e);
    }
  }

  @Override
  public boolean sendCommand(final String packageName, final AndroidWorkAccountType accountType) {
    if (profileOwnerService == null) {
      logger.info(notConnectedMessage);
      return false;
    }
    try {
      // The account type crosses the interface as its int code.
      return profileOwnerService.checkPermission(packageName, accountType.toInt());
    } catch (Exception e) {
      logger.error("Cannot reset enterprise account inside agent", e);
    }
    return false;

  }

  @Override
  public String getVersion() {
    if (profileOwnerService == null) {
      logger.info(notConnectedMessage);
      return "";

    }

    try {
      return profileOwnerService.getVersion();
    } catch (Exception e) {
      logger.error("Failed to retrieve GSF Android ID from profile owner", e);
    }

    return "";
  }

  @Override
  public void sendData(final byte[] data) throws CommException {
    try {
      if (profileOwnerService == null) {
        throw new CommException(notConnectedMessage);
      }
      if (!profileOwnerService.applyPayload(data)) {
        throw new CommException("PO agent failed to process message");
      }
    } catch (RemoteException e) {
      throw new CommException(e);
    }
  }

  @Override
  public List<PackageInfo2> getPackageList() {
    if (profileOwnerService == null) {
      logger.info(notConnectedMessage);
      return Collections.emptyList();
    }

    try {
      // The double cast through the raw List type passes the remote list through unchecked as a
      // list of PackageInfo2.
      return (List<PackageInfo2>) (List) profileOwnerService.getPackageDescriptors();
    } catch (RemoteException e) {
      logger.error("Failed to get list of installed packages from inside agent", e);
    }
    return Collections.emptyList();
  }

  @Override
  public List<String> getInstalledApps() throws ResponseException {
    if (profileOwnerService == null) {
      throw new ResponseException("No profile owner service");
    }

    try {
      return profileOwnerService.getHiddenPackages();
    } catch (RemoteException e) {
      throw new ResponseException(e);
    }
  }

  @Override
  public void runAsync(Runnable runnable) {
    // When connected the task runs synchronously on the caller's thread, holding connectionLock
    // for the whole run; otherwise it is parked.
    synchronized (connectionLock) {
      if (profileOwnerService == null) {
        logger.info("Profile Owner service is not yet connected; register task for later");
        pendingTasks.add(runnable);
      } else {
        runnable.run();
      }
    }
  }

  @Override
  public List<String> getRestrictedApps() throws ResponseException {
    if (profileOwnerService == null) {
      logger.info(notConnectedMessage);
      return Collections.emptyList();
    }

    try {
      return profileOwnerService.getSuspendedPackages();
    } catch (RemoteException ex) {
      throw new ResponseException("Could not retrieve installed applications", ex);
    }
  }

  @Override
  public void setAppList(String[] value, String[] untrusted, String csr) {
    try {

      synchronized (certificatesLock) {
        getCertificatesQueue().add(new CopeClientAndServerCertificatesParcelable(value, untrusted, csr));
      }
    } catch (IOException e) {
      logger.error("Failed to import certificates", e);
    }

    flushCertificates();
  }

  @Override
  public void sendMessage(MessageEntryItem msg) {
    try {
      synchronized (messageCenterLock) {
        cachedMessageCenterItems.add(new MessageEntryItemParcelable(msg));
      }
    } catch (IOException e) {
      logger.error("Failed to add a message center item", e);
    }

    flushMessageCenterItems();
  }

  @Override
  public void configureApps(boolean isPull, String[] allowed, String userDefaultSetting, String restrictedSystem) {
    try {

      synchronized (stateLock) {
        stateQueue.add(new CopeAgentStateParcelable(isPull, allowed, userDefaultSetting, restrictedSystem));
      }
    } catch (Exception e) {
      logger.error("Could not set predefined state", e);
    }

    flushStates(profileOwnerService);
  }

  private void flushScripts(final CopeProfileOwnerService copeProfileOwnerService) {
    if (copeProfileOwnerService == null) {
      logger.info(notConnectedMessage);
      return;
    }

    // The service passed in is captured by the lambda, so the drain calls this instance.
    runAsync(() -> sendScripts(copeProfileOwnerService));
  }

  private void sendScripts(CopeProfileOwnerService copeProfileOwnerService) {
    synchronized (scriptLock) {
      processQueue(scriptQueue, copeProfileOwnerService::setPackages, (e, s) -> logScriptError(e, s));
    }
  }

  private static void logScriptError(Exception e, String[] s) {
    logger.error("Executing legacy script item " + Arrays.deepToString(s) + notProcessedSuffix, e);
  }

  private void flushSettings(final CopeProfileOwnerService copeProfileOwnerService) {
    if (copeProfileOwnerService == null) {
      logger.info(notConnectedMessage);
      return;
    }

    runAsync(() -> sendSettings(copeProfileOwnerService));
  }

  private void sendSettings(CopeProfileOwnerService copeProfileOwnerService) {
    synchronized (settingsLock) {
      processQueue(getSettingsQueue(), copeProfileOwnerService::applySettings, (e, s) -> logSettingsError(e, s));
    }
  }

  private static void logSettingsError(Exception e, CopeSettingsParcelable s) {
    logger.error("Setting item " + s + notProcessedSuffix, e);
  }

  private void flushStates(final CopeProfileOwnerService copeProfileOwnerService) {
    if (copeProfileOwnerService == null) {
      logger.info(notConnectedMessage);
      return;
    }

    runAsync(() -> sendStates(copeProfileOwnerService));
  }

  private void sendStates(CopeProfileOwnerService copeProfileOwnerService) {
    synchronized (stateLock) {
      processQueue(stateQueue, copeProfileOwnerService::setAgentState, (e, s) -> logStateError(e, s));
    }
  }

  private static void logStateError(Exception e, CopeAgentStateParcelable s) {
    logger.error("State item " + s + notProcessedSuffix, e);
  }

  /**
   * Reads the field instead of taking a parameter. sendCertificates binds
   * profileOwnerService::setCertificates only when it runs.
   */
  private void flushCertificates() {
    if (profileOwnerService == null) {
      logger.info(notConnectedMessage);
      return;
    }

    runAsync(() -> sendCertificates());
  }

  private void sendCertificates() {
    synchronized (certificatesLock) {
      processQueue(getCertificatesQueue(), profileOwnerService::setCertificates, (e, s) -> logCertificateError(e, s));
    }
  }

  private static void logCertificateError(Exception e, CopeClientAndServerCertificatesParcelable s) {
    logger.error("Client Certificates item " + s + notProcessedSuffix, e);
  }

  /**
   * Has no null check, so each call made before connection parks another task. On connect the
   * first such task drains the queue and the rest hit the empty-queue return.
   */
  private void flushEventMessages() {
    runAsync(() -> sendEventMessages());
  }

  private void sendEventMessages() {
    synchronized (eventLock) {
      processQueue(cachedEventMirrorMessages, profileOwnerService::sendEvent,
          (e, s) -> logEventError(e, s));
    }
  }

  private static void logEventError(Exception e, CopeEventMessageParcelable s) {
    logger.error("Mirrored event message" + notProcessedSuffix, e);
  }

  private void flushMessageCenterItems() {
    if (profileOwnerService == null) {
      logger.info(notConnectedMessage);
      return;
    }

    runAsync(() -> sendMessageCenterItems());
  }

  private void sendMessageCenterItems() {
    synchronized (messageCenterLock) {
      processQueue(cachedMessageCenterItems, profileOwnerService::setMessageEntry, (e, s) -> logMessageCenterError(e, s));
    }
  }

  private static void logMessageCenterError(Exception e, MessageEntryItemParcelable s) {
    logger.error("Message center" + s + notProcessedSuffix, e);
  }

  private void flushMessages(final CopeProfileOwnerService copeProfileOwnerService) {
    if (copeProfileOwnerService == null) {
      logger.info(notConnectedMessage);
      return;
    }

    runAsync(() -> sendMessages(copeProfileOwnerService));
  }

  private void sendMessages(CopeProfileOwnerService copeProfileOwnerService) {
    synchronized (messageLock) {
      processQueue(cachedMessages, copeProfileOwnerService::sendMessage,
          (e, s) -> logMessageError(e, s));
    }
  }

  private static void logMessageError(Exception e, CopeMessageParcelable s) {
    logger.error("Message item is not processed", e);
  }

  // Sends queued items in order; stops at the first failure and keeps the failed item queued.
  private static <T> void processQueue(ObjectQueue<T> queue,
                                       RemoteOperation<T> remoteOperation,
                                       ErrorCallback<T> errorCallback) {
    // An empty queue ends with a debug log and no remote call.
    if (queue.isEmpty()) {
      logger.debug("Nothing to process");
      return;
    }

    // Items are visited head first, in the order they were added.
    Iterator<T> iterator = queue.iterator();
    while (iterator.hasNext()) {
      T item = iterator.next();
      try {
        remoteOperation.onExecute(item);
      } catch (Exception e) {
        // The callback only logs. Returning here leaves the failed item at the head, so the next
        // flush retries it first while the items behind it wait.
        errorCallback.onError(e, item);
        return;
      }
      // Removes the item just sent, and only after the remote call succeeded. With items A, B and
      // C, if B fails, A is removed and B and C stay queued.
      iterator.remove();
    }
  }

  /**
   * Synchronized on this instance rather than settingsLock, so the queue is created once even when
   * two threads reach it first together.
   */
  private synchronized ObjectQueue<CopeSettingsParcelable> getSettingsQueue() {
    if (cachedSettings == null) {
      cachedSettings = copeSettingsQueueFactory.createQueue();
    }
    return cachedSettings;
  }

  private synchronized ObjectQueue<CopeClientAndServerCertificatesParcelable> getCertificatesQueue() {
    if (cachedCertificates == null) {
      cachedCertificates = certificateQueueFactory.createQueue();
    }
    return cachedCertificates;
  }



}
