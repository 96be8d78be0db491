/*
 * Builds a ModuleConfiguration for a module class by reading its runtime annotations one at a
 * time. Each reader falls back to a neutral value (0, false or a shared empty set) when its
 * annotation is missing. Only the module name is mandatory; without it, creation fails. Enum
 * arrays taken from annotations become EnumSets, so repeated entries collapse into one.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Permission;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.util.Preconditions2;

/**
 * Resolves {@link ModuleConfiguration} from annotations.
 */
public final class ModuleConfigurations {
    /**
     * Shared unmodifiable empty sets are returned for every missing or empty array, so
     * configurations without a constraint share one instance and cannot alter it.
     */
    static final Set<DeviceModel> EMPTY_MDM_SET = Collections.unmodifiableSet(new HashSet<>());
    static final Set<Vendor> EMPTY_VENDOR_SET = Collections.unmodifiableSet(new HashSet<>());
    static final Set<Permission> EMPTY_PERMISSION_SET = Collections.unmodifiableSet(new HashSet<>());
    /**
     * Zero-length arrays stand in when an annotation is absent, so the readers treat a missing
     * annotation and an empty array alike.
     */
    private static final DeviceModel[] EMPTY_MDM_ARRAY = new DeviceModel[0];
    private static final Vendor[] EMPTY_VENDOR_ARRAY = new Vendor[0];
    private static final Permission[] EMPTY_PERMISSION_ARRAY = new Permission[0];

    private ModuleConfigurations() {

    }

    /**
     * Reads the annotations afresh on every call with no caching, so calling it twice for one
     * class yields two equal but separate configurations.
     */
    public static ModuleConfiguration create(final Class<? extends AbstractModule> cl) {

        final String moduleId = readModuleId(cl);
        final Set<Vendor> vendors = readVendors(cl);
        final Set<DeviceModel> mdms = readMdms(cl);
        final Set<DeviceModel> activeOrDormantMdms = readActiveOrDormantMdms(cl);
        final boolean platformPermissions = readPlatformPermissionsRequired(cl);
        final boolean vendorOrPlatformPermissions = readAfwReady(cl);
        final boolean afwReady = readModuleFlags(cl);
        final boolean samsungLegacy = readSamsungLegacy(cl);

        final int minPlatform = readMinPlatform(cl);
        final int maxPlatform = readMaxPlatform(cl);
        int priority = readPriority(cl);

        final Set<Permission> permissions = readPermissions(cl);

        final boolean instrumentation = readInstrumentation(cl);

        return new ModuleConfiguration(
                moduleId,
                cl,
                vendors,
                mdms,
                activeOrDormantMdms,
                platformPermissions,
                vendorOrPlatformPermissions,
                afwReady,
                samsungLegacy,
                minPlatform,
                maxPlatform,
                permissions,
                instrumentation,
                priority);
    }

    /**
     * An absent annotation gives false; when present, its enabled value is used, which itself
     * defaults to false.
     */
    private static boolean readModuleFlags(final Class<? extends AbstractModule> cl) {
        ModuleFlags f = cl.getAnnotation(ModuleFlags.class);
        return f != null && f.enabled();
    }

    private static boolean readSamsungLegacy(final Class<? extends AbstractModule> cl) {
        return cl.getAnnotation(SamsungLegacy.class) != null;

    }

    /**
     * An absent annotation and the annotation's default both give 0, so the ordering cannot tell
     * them apart.
     */
    private static int readPriority(final Class<? extends AbstractModule> cl) {
        Priority p = cl.getAnnotation(Priority.class);
        if (p == null) {
            return 0;
        }
        return p.value();
    }

    private static boolean readPlatformPermissionsRequired(final Class<? extends AbstractModule> cl) {
        return cl.getAnnotation(PlatformPermissionsRequired.class) != null;
    }

    private static boolean readAfwReady(final Class<? extends AbstractModule> cl) {
        return cl.getAnnotation(AfwReady.class) != null;
    }

    private static String readModuleId(final Class<? extends AbstractModule> cl) {
        final ModuleName id = cl.getAnnotation(ModuleName.class);
        // checkArgument fails for a class without ModuleName, so every registered module needs
        // one; its value becomes the configuration id.
        Preconditions2.checkArgument(id != null, "@Id annotation is required for module classes. Check '" +
                cl.getName() + "' annotations configuration.");
        return id.value();
    }

    private static Set<Vendor> readVendors(final Class<? extends AbstractModule> cl) {
        ComponentSpecAnnotation vendors = cl.getAnnotation(ComponentSpecAnnotation.class);
        Vendor[] vs = vendors == null ? EMPTY_VENDOR_ARRAY : vendors.requirements();
        // EnumSet.copyOf throws IllegalArgumentException on an empty plain collection, which is
        // why an empty array takes the shared empty set instead; a vendor listed twice appears
        // once.
        return vs.length == 0 ? EMPTY_VENDOR_SET : EnumSet.copyOf(Arrays.asList(vs));
    }

    private static Set<DeviceModel> readMdms(final Class<? extends AbstractModule> cl) {
        ComponentModulesAnnotation modules = cl.getAnnotation(ComponentModulesAnnotation.class);
        DeviceModel[] mdms = modules == null ? EMPTY_MDM_ARRAY : modules.features();
        return mdms.length == 0 ? EMPTY_MDM_SET : EnumSet.copyOf(Arrays.asList(mdms));
    }

    private static Set<DeviceModel> readActiveOrDormantMdms(final Class<? extends AbstractModule> cl) {
        ComponentProfilesAnnotation modules = cl.getAnnotation(ComponentProfilesAnnotation.class);
        DeviceModel[] mdms = modules == null ? EMPTY_MDM_ARRAY : modules.profiles();
        return mdms.length == 0 ? EMPTY_MDM_SET : EnumSet.copyOf(Arrays.asList(mdms));
    }

    /**
     * No annotation gives 0. Otherwise a nonzero major wins, and minor is used only when major is
     * 0, so major 0 with minor 21 gives 21.
     */
    private static int readMinPlatform(final Class<? extends AbstractModule> cl) {
        ComponentVersionAnnotation module = cl.getAnnotation(
                ComponentVersionAnnotation.class);
        if (module == null) {
            return 0;
        }
        if (module.major() != 0) {
            return module.major();
        }
        return module.minor();
    }

    /**
     * Mirrors readMinPlatform but falls back to patch: with major 23, both min and max become 23,
     * and with major 0 and patch 28, max is 28.
     */
    private static int readMaxPlatform(final Class<? extends AbstractModule> cl) {
        ComponentVersionAnnotation module = cl.getAnnotation(
                ComponentVersionAnnotation.class);

        if (module == null) {
            return 0;
        }

        //backwards compatibility
        if (module.major() != 0) {
            return module.major();
        }
        return module.patch();
    }

    private static Set<Permission> readPermissions(final Class<? extends AbstractModule> cl) {

        ComponentRecipesAnnotation modules = cl.getAnnotation(ComponentRecipesAnnotation.class);

        Permission[] permissions = modules == null ? EMPTY_PERMISSION_ARRAY : modules.handlers();

        // Uses the same empty-array guard as readVendors before building the permission EnumSet.
        return permissions.length == 0 ? EMPTY_PERMISSION_SET : EnumSet.copyOf(Arrays.asList(permissions));
    }

    private static boolean readInstrumentation(final Class<? extends AbstractModule> cl) {

        // The presence of ModuleMarker alone sets instrumentation; none of its values are read.
        ModuleMarker instrumentation = cl.getAnnotation(ModuleMarker.class);

        return instrumentation != null;
    }
}
