package net.quaritor.mobicontrol.packager;

/**
 * A package known to the agent as the screens and the COPE profile see it.
 */
public interface PackageInfo2 {

    Long getId();

    String getName();

    String getVersion();

    PackageAction getAction();

    PackageStatus getStatus();
}
