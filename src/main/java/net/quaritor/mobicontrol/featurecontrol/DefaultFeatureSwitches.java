package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;

/**
 * Feature switches kept by the agent itself, for devices with no vendor switches to drive.
 */
@Singleton
public class DefaultFeatureSwitches implements FeatureSwitches {

    private volatile boolean first;
    private volatile boolean second;
    private volatile boolean third;
    private volatile boolean fourth;

    @Override
    public void setFirstSwitch(final boolean isEnabled) {
        first = isEnabled;
    }

    @Override
    public boolean isFirstSwitch() {
        return first;
    }

    @Override
    public void setSecondSwitch(final boolean isEnabled) {
        second = isEnabled;
    }

    @Override
    public boolean isSecondSwitch() {
        return second;
    }

    @Override
    public void setThirdSwitch(final boolean isEnabled) {
        third = isEnabled;
    }

    @Override
    public boolean isThirdSwitch() {
        return third;
    }

    @Override
    public void setFourthSwitch(final boolean isEnabled) {
        fourth = isEnabled;
    }

    @Override
    public boolean isFourthSwitch() {
        return fourth;
    }
}
