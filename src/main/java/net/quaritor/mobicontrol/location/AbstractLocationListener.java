package net.quaritor.mobicontrol.location;

/** Allows location listeners implement stop() for informing that tracking gets stopped. */
public abstract class AbstractLocationListener implements LocationUpdateListener {

    /**
     * Informs the listener that tracking has stopped.
     */
    abstract void stop();

    /**
     * Redeclared so each listener must handle location events itself.
     */
    @Override
    public abstract void onLocationChanged(LocationEvent location);
}
