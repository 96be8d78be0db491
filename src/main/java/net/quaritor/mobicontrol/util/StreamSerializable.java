package net.quaritor.mobicontrol.util;

/**
 * An object that writes its fields, in a fixed order, to a {@link StreamWorker}.
 */
public interface StreamSerializable {
    void serialize(StreamWorker streamWorker);
}
