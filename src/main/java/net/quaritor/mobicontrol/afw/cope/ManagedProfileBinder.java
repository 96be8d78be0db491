/*
 * Connects the agent to the profile owner service in another user and turns connection changes
 * into device snapshots. connectToService does nothing when CopeProfileOwnerClient already reports
 * itself enabled. Otherwise it binds to CopeManagedProfileService in the user from findTargetUser,
 * but only if that user is running and unlocked. The binder is health-checked with isCopeEnabled
 * before it is handed to the client. Connect and disconnect callbacks feed a PublishSubject that
 * drops repeats and waits five quiet seconds. It then requests device info, stores the
 * work-profile flag and, on disconnect, stops remote control.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.CopeProfileOwnerService;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.service.ServiceMessageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Binds to {@link CopeManagedProfileService} in the target user when that user is running and unlocked,
 * and reports changes of the connection status.
 */
public class ManagedProfileBinder extends AdminServiceConnector {
    private static final Logger logger = LoggerFactory.getLogger(ManagedProfileBinder.class);

    /**
     * Quiet period for the debounce in createConnectionSubject: a status must stay unchanged this
     * long before a snapshot is sent.
     */
    private static final long TIMEOUT_SECONDS = 5;

    private final MessageBus messageBus;
    private final UserManager userManager;
    private final CopeProfileOwnerClient profileOwnerHolder;
    private final Context context;
    private final AfwPreferences afwPreferences;

    /**
     * Created on first use by updateConnectionStatus and rebuilt if it has completed; it holds the
     * pipeline from status changes to snapshots.
     */
    private PublishSubject<Boolean> connectedSubject;

    @Inject
    public ManagedProfileBinder(
            final Context context,
            final UserManager userManager,
            @Admin final ComponentName adminComponentName,
            DevicePolicyManager devicePolicyManager,
            final MessageBus messageBus,
            final CopeProfileOwnerClient profileOwnerHolder,
            final AfwPreferences afwPreferences
    ) {
        super(adminComponentName, devicePolicyManager, afwPreferences);
        this.context = context;
        this.userManager = userManager;
        this.messageBus = messageBus;
        this.profileOwnerHolder = profileOwnerHolder;
        this.afwPreferences = afwPreferences;
    }

    @Override
    public void connectToService() {
        // The early return keeps repeated calls from binding a second time while the client
        // already holds a working service.
        if (profileOwnerHolder.isEnabled()) {
            logger.debug("Already connected to profile owner service");
            return;
        }

        final Optional<UserHandle> target = findTargetUser();
        logger.debug("checking for target user, {}", target);

        // An absent target, or a user that is stopped or still locked, ends the call without
        // binding, and no retry is scheduled here.
        if (target.isPresent()) {
            final UserHandle user = target.get();
            logger.debug("user: {}", user);
            if (userManager.isUserRunning(user) && userManager.isUserUnlocked(user)) {
                final Intent intent = new Intent(context, CopeManagedProfileService.class);
                logger.debug("bind to service with intent: {}", intent);
                bindService(intent, user, new Function<IBinder, Void>() {
                    @Override
                    public Void apply(IBinder input) {
                        logger.debug("begin");
                        // Stub.asInterface wraps the raw binder in the AIDL interface used for the
                        // remote calls below.
                        final CopeProfileOwnerService profileService = CopeProfileOwnerService.Stub.asInterface(input);
                        // The isOnline value only goes to the log. The handoff depends on the call
                        // returning without a RemoteException, not on whether it returns true.
                        try {
                            // first call the health check.
                            final boolean isOnline = profileService.isCopeEnabled();
                            logger.debug("Profile owner isOnline = {}", isOnline);
                            // and pass the service over if the call succeeded.
                            profileOwnerHolder.onServiceConnected(profileService);
                        } catch (RemoteException e) {
                            logger.error("Could not check isOnline", e);
                        }
                        return null;
                    }
                });
            }
        }
    }

    @Override
    protected void clearServiceReference() {
        // Passing null to onServiceConnected is how this class drops the client's service
        // reference.
        profileOwnerHolder.onServiceConnected(null);
    }

    @Override
    protected void onServiceConnected2(ComponentName name) {
        // The base class handling runs before the new status is queued for the snapshot pipeline.
        super.onServiceConnected2(name);

        updateConnectionStatus(true);
    }

    @Override
    protected void onServiceDisconnected2(ComponentName name) {
        super.onServiceDisconnected2(name);

        updateConnectionStatus(false);
    }

    /**
     * Creates a subject whose connection status values are passed to {@link #sendSnapshot}
     * within a window of {@link #TIMEOUT_SECONDS} seconds.
     *
     * @param scheduler the Scheduler used for the window, or null for the default one.
     *
     * @return the new subject
     */
    protected PublishSubject<Boolean> createConnectionSubject(final Scheduler scheduler) {
        // null falls back to the Android main thread, although updateConnectionStatus always
        // passes the main-thread scheduler explicitly.
        final Scheduler whichScheduler = scheduler == null ? AndroidSchedulers.mainThread() : scheduler;

        PublishSubject<Boolean> subject = PublishSubject.create();
        // distinctUntilChanged drops a value equal to the previous one, and debounce emits only
        // the last value after a five-second pause. Example: true at 0 s, false at 2 s and true at
        // 3 s give one snapshot with true at 8 s, and a later true is dropped entirely.
        subject
                .distinctUntilChanged()
                .debounce(TIMEOUT_SECONDS, TimeUnit.SECONDS, whichScheduler)
                .subscribe(result -> sendSnapshot(result));

        return subject;
    }

    private void sendSnapshot(final Boolean connected) throws Exception {
        logger.info("Send snapshot since work profile connection status {}", connected);

        messageBus.sendMessage(ServiceMessageType.SEND_DEVICEINFO.asMessage());

        // The flag stored is the inverse of the status: connected writes false and disconnected
        // writes true.
        afwPreferences.setCopeWpDisabled(!connected);

        // This runs only on a debounced false, so a disconnect that recovers within five seconds
        // never stops remote control.
        if (!connected) {
            disconnectRemoteControl();
        }
    }

    private void updateConnectionStatus(boolean newStatus) {
        // A completed PublishSubject ignores onNext, so it is replaced. The null check covers the
        // first status change after construction.
        if (connectedSubject == null || connectedSubject.hasComplete()) {
            connectedSubject = createConnectionSubject(AndroidSchedulers.mainThread());
        }

        connectedSubject.onNext(newStatus);
    }

    private void disconnectRemoteControl() {
        logger.info("Cope work profile is disabled. Disconnect remote control.");
        messageBus.postMessage(Message2.create("RcRv","RcRvStopped"));
    }

}
