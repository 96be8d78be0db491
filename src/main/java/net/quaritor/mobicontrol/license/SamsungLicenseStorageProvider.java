package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

/**
 * Hands out the storage of an ELM licence type; AUTO is the storage of the active type.
 */
public class SamsungLicenseStorageProvider {
    private final SamsungLicenseStorage safeStorage;
    private final SamsungLicenseStorage knoxStorage;
    private final SamsungElmMetaStorage metaStorage;

    @Inject
    public SamsungLicenseStorageProvider(@SafeElm final SamsungLicenseStorage safeStorage,
                                         @KnoxElm final SamsungLicenseStorage knoxStorage,
                                         final SamsungElmMetaStorage metaStorage) {
        this.safeStorage = safeStorage;
        this.knoxStorage = knoxStorage;
        this.metaStorage = metaStorage;
    }

    public SamsungLicenseStorage get(final ElmLicenseType type) {
        final ElmLicenseType concrete = type == ElmLicenseType.AUTO ? metaStorage.getActive() : type;
        return concrete == ElmLicenseType.KNOX ? knoxStorage : safeStorage;
    }
}
