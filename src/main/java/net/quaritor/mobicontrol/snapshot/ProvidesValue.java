package net.quaritor.mobicontrol.snapshot;

import com.google.common.base.Optional;

/**
 * A snapshot item that can also give its value as an object.
 */
public interface ProvidesValue<T> {

    Optional<T> getValue();
}
