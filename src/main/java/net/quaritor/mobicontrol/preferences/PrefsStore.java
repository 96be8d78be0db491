package net.quaritor.mobicontrol.preferences;

import com.google.common.base.Optional;

/**
 * A small named key/value store.
 */
public interface PrefsStore {

    Optional<String> getOptionalString(String key);
}
