/*
 * Turns package download and installation messages from the message bus into local broadcasts for
 * the profile screens. startListening registers this receiver for the four DESTINATIONS and marks
 * it active. A package list message then numbers the packages and resets the counters. File block
 * messages update a shared DownloadDataHolder and broadcast progress when it moves, and status
 * updates count installed and failed packages until their sum reaches the list size. Then a
 * finished broadcast goes out and, if no other profile is queued, the receiver unregisters and
 * returns to idle; receive and startListening are synchronized on the instance, so the counters,
 * map, holder and state change under one lock.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.util.MessageBundles;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.packager.PackageAction;
import net.quaritor.mobicontrol.packager.PackageInfo2;
import net.quaritor.mobicontrol.packager.PackageDownloadDescriptor;
import net.quaritor.mobicontrol.packager.PackageStatus;

/**
 * Listens to installation relalted progress messages
 * Allows to broadcast local messages about package installation progress
 */
public class ProfilePackageDownloadListener implements MessageReceiver{

    /**
     * Message bus destinations that are registered in startListening and unregistered in goIdle as
     * one set; receive dispatches on the same four names.
     */
    private static final String[] DESTINATIONS = {
            "net.quaritor.mobicontrol.block_transfered",
            "net.quaritor.mobicontrol.PACKAGE_LIST_UPDATED",
            "net.quaritor.mobicontrol.PACKAGE_STATUS_UPDATED",
            "net.quaritor.mobicontrol.PACKAGE_INSTALLATION_STARTED"
    };

    private static final String INTENT_ACTION_PREFIX = "net.quaritor.mobicontrol.ProfilePackageDownloadListener";
    /**
     * Local broadcast actions sent by this class; getIntentFilter puts all three in one filter so
     * a receiver can subscribe with a single call.
     */
    public static final String PACKAGE_DOWNLOAD_PROGRESS = INTENT_ACTION_PREFIX + ".PACKAGE_INSTALLATION_PROGRESS";
    public static final String PACKAGE_INSTALLATION_STARTED = INTENT_ACTION_PREFIX +".PACKAGE_INSTALLATION_STARTED";
    public static final String PACKAGE_INSTALLATION_FINISHED = INTENT_ACTION_PREFIX + ".INSTALLATION_FINISHED";

    /**
     * IDLE means not registered on the bus; ACTIVE means registered, and while active further
     * startListening calls only queue the profile name.
     */
    private enum ListenerState {
        STATE_IDLE, STATE_ACTIVE,
    }

    private final Logger2 logger;
    private final MessageBus messageBus;
    private final LocalBroadcastManager localBroadcastManager;
    /**
     * Profile names that asked to listen while the receiver was already active; the queue is
     * cleared on every package list message and checked when all packages are accounted for, to
     * decide whether to unregister.
     */
    private final Queue<String> profileInstallationList;
    /**
     * Descriptors of the current package list keyed by getKey(); handleFileBlock looks up incoming
     * file names here, so a block whose file name is not a key is ignored.
     */
    private final Map<String, PackageDownloadDescriptor> packages;
    private ListenerState state = ListenerState.STATE_IDLE;
    private final DownloadDataHolder downloadDataHolder = new DownloadDataHolder();
    /**
     * Per-list outcome counters, reset in fillDataHolder; their sum is compared with totalPackages
     * to detect the end of a list.
     */
    private int failedPackages;
    private int installedPackages;

    @Inject
    public ProfilePackageDownloadListener(final Logger2 logger, final MessageBus messageBus,
                                          final LocalBroadcastManager localBroadcastManager){
        this.logger = logger;
        this.messageBus = messageBus;
        this.localBroadcastManager = localBroadcastManager;
        this.failedPackages = 0;
        this.installedPackages = 0;
        this.profileInstallationList = new ConcurrentLinkedQueue<>();
        this.packages = new HashMap<>();
    }

    /***
     * Helper method to get intent filter
     * @return IntentFilter instance
     */
    public static IntentFilter getIntentFilter(){
        final IntentFilter intentFilter = new IntentFilter(PACKAGE_INSTALLATION_STARTED);
        intentFilter.addAction(PACKAGE_DOWNLOAD_PROGRESS);
        intentFilter.addAction(PACKAGE_INSTALLATION_FINISHED);
        return intentFilter;
    }

    /***
     * Receives message bus messages
     * @param message message instance
     * @throws MessageException
     */
    @Override
    public synchronized void receive(final Message2 message) throws MessageException {
        logger.info("[ProfilePackageDownloadListener][receive] %s", message);
        // "block_transfered" is handled only when the message also matches "apply"; any other
        // message on the registered destinations falls through with no action.
        if(message.matches("net.quaritor.mobicontrol.block_transfered", "apply")){
            handleFileBlock(message);
        }else if(message.matches("net.quaritor.mobicontrol.PACKAGE_LIST_UPDATED")){
            handlePackageList(message);
        }else if(message.matches("net.quaritor.mobicontrol.PACKAGE_STATUS_UPDATED")){
            handlePackageStatusUpdated(message);
        }else if(message.matches("net.quaritor.mobicontrol.PACKAGE_INSTALLATION_STARTED")){
            handlePackageInstallationStarted(message);
        }
    }

    private void handlePackageInstallationStarted(final Message2 message) {
        final MessageBundle messageBundle = message.getData();
        logger.info("[ProfilePackageDownloadListener][handlePackageInstallationStarted] begin. ExtraData = %s", messageBundle);
        // Without a "Package" entry no broadcast is sent.
        if(messageBundle.getString("Package")!=null){
            final Intent intent = new Intent(PACKAGE_INSTALLATION_STARTED);
            intent.putExtras(MessageBundles.toBundle(messageBundle));
            // Added after the message extras, so on a shared key the holder's value replaces the
            // message's.
            intent.putExtras(downloadDataHolder.serialize());
            localBroadcastManager.sendBroadcast(intent);
        }
        logger.info("[ProfilePackageDownloadListener][handlePackageInstallationStarted] end");
    }

    private void handlePackageStatusUpdated(final Message2 message) {
        logger.info("[ProfilePackageDownloadListener][handlePackageStatusUpdated] begin");
        final MessageBundle messageBundle = message.getData();
        final PackageInfo2 packageInfo = (PackageInfo2) messageBundle.get("descriptor");
        final PackageAction action = packageInfo.getAction();
        logger.info("[ProfilePackageDownloadListener][handlePackageStatusUpdated] descriptor %s", packageInfo);
        // Packages pending uninstall return before the lookup, so they count as neither installed
        // nor failed.
        if(PackageAction.PENDING_UNINSTALL == action){
           return;
        }

        final PackageDownloadDescriptor downloadDescriptor = getPackageDownloadDescriptor(packageInfo);
        PackageStatus status = packageInfo.getStatus();
        // A missing status is treated as INVALID_PACKAGE, so it lands in the failed count below.
        status = (status==null) ? PackageStatus.INVALID_PACKAGE : status;

        logger.info("[ProfilePackageDownloadListener][handlePackageStatusUpdated] download descriptor %s. Status = %s. Action = %s", downloadDescriptor, status, action);
        if(downloadDescriptor!=null){
            // Only OK and DEFFERED count as installed; every other status counts as failed.
            // Example: with totalPackages 3, updates of OK, DEFFERED and INVALID_PACKAGE give
            // installed 2 and failed 1, and the third update makes the sum 3 and triggers
            // reportInstallationStatus.
            if(status!=PackageStatus.OK && status!=PackageStatus.DEFFERED){
                failedPackages++;
            }else{
                installedPackages++;
            }

            logger.info("[ProfilePackageDownloadListener][handlePackageStatusUpdated] total packages %s. package number = %s. installed = %s. failed = %s",
                    downloadDataHolder.totalPackages, downloadDataHolder.packageNumber, installedPackages, failedPackages);

            // The check is equality, so the report fires when the sum reaches the total; an update
            // with no matching descriptor takes the else branch, is logged and is not counted.
            if(downloadDataHolder.totalPackages==installedPackages+failedPackages){
                reportInstallationStatus();
            }
        }else{
            logger.error("[ProfilePackageDownloadListener][handlePackageStatusUpdated] could not find download descriptor for %s", packageInfo);
        }
    }

    /**
     * Linear scan over the current descriptors that returns the first one whose matches() accepts
     * the info, or null; if several match, which one wins depends on HashMap iteration order.
     */
    private PackageDownloadDescriptor getPackageDownloadDescriptor(final PackageInfo2 packageInfo) {
        PackageDownloadDescriptor downloadDescriptor = null;
        for(PackageDownloadDescriptor pdd : packages.values()){
            if(pdd.matches(packageInfo)){
                downloadDescriptor = pdd;
                break;
            }
        }
        return downloadDescriptor;
    }

    /**
     * Sends the counts for the list just finished. The receiver stays registered while other
     * profiles are queued, so their package lists and status updates still reach it.
     */
    private void reportInstallationStatus() {
        logger.info("[ProfilePackageDownloadListener][reportInstallationStatus] begin");
        final Intent intent = new Intent(PACKAGE_INSTALLATION_FINISHED);
        intent.putExtra("failedPackages", failedPackages);
        intent.putExtra("installedPackages", installedPackages);
        localBroadcastManager.sendBroadcast(intent);
        logger.info("[ProfilePackageDownloadListener][reportInstallationStatus] failedPackages = %d, installed packages = %d", failedPackages, installedPackages);
        if(profileInstallationList.isEmpty()){
            logger.info("[ProfilePackageDownloadListener][reportInstallationStatus] queue is empty");
            goIdle();
        }
    }

    /**
     * Unregisters from all four destinations and returns to idle, so the next startListening
     * registers again instead of queuing.
     */
    private void goIdle() {
        logger.info("[ProfilePackageDownloadListener][goIdle] begin");
        messageBus.unregister(DESTINATIONS, this);
        state = ListenerState.STATE_IDLE;
        logger.info("[ProfilePackageDownloadListener][goIdle] end");
    }

    /**
     * A null or empty list leaves the map, counters and holder unchanged. Otherwise descriptors
     * are numbered from 1 in list order, and that number is the packageNumber sent in progress
     * broadcasts. If two descriptors share a key, the map keeps the later one while totalPackages
     * still counts both.
     */
    private void fillDataHolder(final List<PackageDownloadDescriptor> descriptors) {
        if(descriptors!=null && !descriptors.isEmpty()){
            packages.clear();
            int i = 1;
            for(PackageDownloadDescriptor d : descriptors){
                d.setNumber(i++);
                packages.put(d.getKey(), d);
            }
            failedPackages = 0;
            installedPackages = 0;
            downloadDataHolder.fill(descriptors);
        }
    }

    @SuppressWarnings("unchecked")
    private void handlePackageList(final Message2 message) {
        final List<PackageDownloadDescriptor> descriptors = (ArrayList<PackageDownloadDescriptor>) message.getData().get("Packages");
        logger.info("[ProfilePackageDownloadListener][handlePackageList] %s", descriptors);
        // The queue is cleared on each list. An empty list unregisters at once instead of waiting
        // for status updates.
        profileInstallationList.clear();
        if(descriptors.isEmpty()){
            goIdle();
        }else{
            fillDataHolder(descriptors);
        }
    }

    private void handleFileBlock(final Message2 message) {
        final MessageBundle messageBundle = message.getData();
        final String fileName = messageBundle.getString("fileName");
        logger.info("[ProfilePackageDownloadListener][handleFileBlock] fileName %s", fileName);
        // "current" is the running byte count of the file, so update stores it as the downloaded
        // size rather than adding it.
        if(packages.containsKey(fileName)){
            final long currentSize = messageBundle.getLong("current");
            final int blockSize = messageBundle.getInt("block_size");
            logger.info("[ProfilePackageDownloadListener][handleFileBlock] currentSize=%s", currentSize);
            // Broadcasts only when update reports a new package or a change of step count, so
            // there is at most one progress broadcast per step rather than one per block.
            if(downloadDataHolder.update(fileName, currentSize, blockSize, packages)){
                reportPackageDownloadProgress();
            }
        }else{
            logger.info("[ProfilePackageDownloadListener][handleFileBlock] ignoring file block notification");
        }
    }

    /**
     * Starts listening for package download progress related message bus messages
     * @param profileName
     */
    public synchronized void startListening(final String profileName) {
        logger.info("[ProfilePackageDownloadListener][startListening] begin. Profile name %s, State = %s", profileName, state);
        // The first call registers and activates; calls while active only queue the name, and the
        // next package list message clears that queue.
        if(state == ListenerState.STATE_IDLE){
            messageBus.register(DESTINATIONS, this);
            state = ListenerState.STATE_ACTIVE;
        }else{
            profileInstallationList.add(profileName);
        }
        logger.info("[ProfilePackageDownloadListener][startListening] end. Queue = %s", profileInstallationList);
    }

    private void reportPackageDownloadProgress() {
        logger.info("[ProfilePackageDownloadListener][reportPackageDownloadProgress] begin");
        final Intent intent = new Intent(PACKAGE_DOWNLOAD_PROGRESS);
        intent.putExtras(downloadDataHolder.serialize());
        localBroadcastManager.sendBroadcast(intent);
        logger.info("[ProfilePackageDownloadListener][reportPackageDownloadProgress] end");
    }

    /**
     * Progress of the package currently downloading, shared by the progress and
     * installation-started broadcasts. Progress is counted in steps of packageProgressStep bytes
     * and sent with SIZE_DIVISOR as the total.
     */
    private static final class DownloadDataHolder{

        private static final int SIZE_DIVISOR = 20;
        String packageFileName;
        String packageName;
        long packageDownloadedSize;
        int packageNumber;
        int totalPackages;
        long packageProgressStep;

        DownloadDataHolder() {
            init();
        }

        /**
         * packageProgressStep starts at 1 so getPackageDownloadProgress does not divide by zero
         * before any block has set a real step.
         */
        private void init() {
            packageFileName = "";
            packageName = "";
            packageDownloadedSize = 0;
            packageNumber = 1;
            totalPackages = 1;
            packageProgressStep = 1;
        }

        /**
         * oldProgress is read before the step may change. When the file name changes, the holder
         * takes that descriptor's number and name and sets the step to the larger of a twentieth
         * of getProgressStep(blockSize) and blockSize. Example: if getProgressStep returns 200000
         * and blockSize is 4096, the step is max(10000, 4096) = 10000, so a running size of 35000
         * gives progress 3, and a later 39000 still gives 3 and returns false.
         */
        boolean update(String fileName, long fileSize,  int blockSize, final Map<String, PackageDownloadDescriptor> packages){
            final int oldProgress = getPackageDownloadProgress();
            boolean isNewPackage = false;
            if(!fileName.equals(packageFileName)){
                isNewPackage = true;
                PackageDownloadDescriptor pdd = packages.get(fileName);
                packageNumber = pdd.getNumber();
                packageName = pdd.getName();
                packageFileName = fileName;
                packageProgressStep = pdd.getProgressStep(blockSize);
                packageProgressStep = Math.max(packageProgressStep/SIZE_DIVISOR, blockSize);
            }
            packageDownloadedSize = fileSize;
            return isNewPackage || getPackageDownloadProgress()!=oldProgress;
        }

        /**
         * Resets to the initial values, then sets totalPackages from the collection size; the
         * descriptors themselves are not read.
         */
        void fill(Collection<PackageDownloadDescriptor> packages){
            init();
            totalPackages = packages.size();
        }

        /**
         * Keys read by the local broadcast receivers: "packageDownloadedSize" carries the step
         * count, not bytes, and "packageTotalSize" is always SIZE_DIVISOR.
         */
        public Bundle serialize(){
            final Bundle bundle = new Bundle();
            bundle.putInt("packageNumber", packageNumber);
            bundle.putInt("totalPackages", totalPackages);
            bundle.putString("packageName", packageName);
            bundle.putInt("packageDownloadedSize", getPackageDownloadProgress());
            bundle.putInt("packageTotalSize", SIZE_DIVISOR);
            return bundle;
        }

        /**
         * Integer division truncates, so progress rises only once a full step has arrived.
         */
        int getPackageDownloadProgress(){
            return (int)(packageDownloadedSize/packageProgressStep);
        }

        @Override
        public String toString() {
            return "DownloadDataHolder {"+packageNumber+", "+totalPackages+", "+packageName+", "+packageDownloadedSize+", " +packageProgressStep+", "+getPackageDownloadProgress()+"}";
        }
    }
}
