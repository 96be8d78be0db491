package net.quaritor.comm;

/**
 * Kind of collected data an agent sends to the deployment server; its code leads the data.
 */
public enum DataCollectionType {
    BT_DEVICE_STATS(1);

    private final int value;

    DataCollectionType(final int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
