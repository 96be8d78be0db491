package net.quaritor.mobicontrol.packager;

/**
 * The package step bound in core.AndroidCoreModule. No member of it is called in this code base.
 */
public class PackageStepImpl implements PackageStep {
}
