package net.quaritor.mobicontrol.packager;

/**
 * Install status of a package as reported to the server; the text form is the code.
 */
public enum PackageStatus {
    OK(0),
    PENDING_INSTALL(1),
    DEFFERED(2),
    INVALID_PACKAGE(3),
    FILE_FAILED(4),
    INCOMPATIBILITY(5);

    private final int code;

    PackageStatus(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
