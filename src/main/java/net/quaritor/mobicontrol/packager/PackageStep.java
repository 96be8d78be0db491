package net.quaritor.mobicontrol.packager;

/**
 * A step of package processing, bound in core.AndroidCoreModule. No member of it is called in this
 * code base.
 */
public interface PackageStep {
}
