/*
 * Stores the message bundles of pending actions by serializing them as Android Bundles through
 * BundleStore, and loads them back from the Context by store ID.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;

import javax.inject.Inject;

import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.util.BundleStore;
import net.quaritor.mobicontrol.util.MessageBundles;

/**
 * Manages database for pending actions
 */
public class PendingActionStorage extends PendingActionStore {

    private final Context context;

    /**
     * @param storageConfig DatabaseConfig instance
     */
    @Inject
    public PendingActionStorage(DatabaseConfig storageConfig, Context context) {
        super(storageConfig);
        this.context = context;
    }

    @Override
    String serializeBundle(MessageBundle message) {
        return BundleStore.serialize(MessageBundles.toBundle(message));
    }

    @Override
    MessageBundle deserializeBundle(String storeId) {
        // Fails if no bundle is stored under storeId, so callers must check isValidBundle first.
        return BundleStore.fromBundle(BundleStore.load(context, storeId).get());
    }

    @Override
    boolean isValidBundle(String storeId) {
        // A store ID is valid exactly when BundleStore can load a bundle for it.
        return BundleStore.load(this.context, storeId).isPresent();
    }
}
