package net.quaritor.mobicontrol.packager.errors;

/**
 * An APK of a package that could not be installed.
 */
public class ApkInstallException extends PackageException {
    private final String packageName;

    public ApkInstallException(final String packageName, final String message) {
        super(message);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
