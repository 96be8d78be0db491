package net.quaritor.mobicontrol.log;

/**
 * A change of a device feature's state (its name and new value), as posted to {@link DeviceEventBus}.
 */
public class FeatureStateEvent {

    private final String name;
    private final Object value;

    public FeatureStateEvent(final String name, final Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + '=' + value;
    }
}
