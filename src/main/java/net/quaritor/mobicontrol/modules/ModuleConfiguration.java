/*
 * Describes when a module applies: an id, the module class and an instrumentation flag, plus the
 * vendor, device-model, permission, platform-range and priority constraints held by
 * ModuleConfigurationBase. Its ordering puts the more specific configuration first. compareWith
 * first runs compareByFlags, then compareByLegacyAndSets, and returns the first nonzero result;
 * each step is built from has* predicates asked in both directions. equals and hashCode cover the
 * same fields, leaving out the module class and permissions, so instances can serve as hash-map
 * keys. The nested builder wraps ModuleConfigurationBase.Builder and never sets a module class.
 */
package net.quaritor.mobicontrol.modules;

import com.google.common.collect.Collections2;
import com.google.inject.AbstractModule;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.agent.ModuleConfigurationBase;
import net.quaritor.mobicontrol.mdm.Permission;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.util.ComparisonUtils;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.FoldFunction;

/**
 * Comparable is raw here, so compareTo takes Object and casts it; compareWith is the typed entry
 * point.
 */
public final class ModuleConfiguration extends ModuleConfigurationBase implements Comparable {

    /**
     * Module identifier: equals compares it, and compareByLegacyAndSets orders by it
     * lexicographically, with a null id sorting before any non-null one.
     */
    private final String id;
    /**
     * Not part of equals, hashCode or the ordering; configurations made by the builder leave it
     * null.
     */
    private final Class<? extends AbstractModule> moduleClass;
    /**
     * Outranks every other criterion in the ordering: an instrumented configuration sorts before a
     * non-instrumented one regardless of priority.
     */
    private final boolean instrumentation;

    /**
     * Path used by ModuleConfigurations.create, where moduleClass is the annotated class itself
     * and the other values are read from its annotations.
     */
    public ModuleConfiguration(String id, Class<? extends AbstractModule> moduleClass,
                               Set<Vendor> vendors,
                               Set<DeviceModel> mdms,
                               Set<DeviceModel> activeOrDormantMdms,
                               boolean platformPermissionsRequired,
                               boolean vendorOrPlatformPermissionsRequired,
                               boolean afwReady,
                               boolean samsungLegacy,
                               int minPlatform, int maxPlatform,
                               Set<Permission> permissions,
                               boolean instrumentation,
                               int priority) {
        // Everything except id, moduleClass and instrumentation goes to the base class, which owns
        // the constraint fields read throughout this class.
        super(vendors, mdms, activeOrDormantMdms, platformPermissionsRequired,
                vendorOrPlatformPermissionsRequired, afwReady, samsungLegacy,
                minPlatform,
                maxPlatform, permissions, priority);

        this.id = id;
        this.moduleClass = moduleClass;
        this.instrumentation = instrumentation;
    }

    /**
     * Used by the builder to attach id, module class and instrumentation to an already built base
     * configuration.
     */
    public ModuleConfiguration(ModuleConfigurationBase src, String id,
                               Class<?
                                       extends AbstractModule> moduleClass,
                               boolean instrumentation
    ) {
        super(src);
        this.id = id;
        this.moduleClass = moduleClass;
        this.instrumentation = instrumentation;
    }

    public String getId() {
        return id;
    }

    public Class<? extends AbstractModule> getModuleClass() {
        return moduleClass;
    }

    public boolean getInstrumentation() {
        return instrumentation;
    }


    /**
     * Compare two module configurations; the one with most "privileged" configuration
     * comes first. Generally rules of comparison are the following:
     * 1. The one with instrumentation always comes first;
     * 2. Based on priority: greater one wins
     * 3. Vendor matching always comes first
     * 4. Stricter permissions always come first.
     * 5. Higher platform constraints come first.
     * 6. Matching DeviceModel constraints come first.
     * <br/>
     * the rest is only compared to get a stable order
     */
    public int compareWith(ModuleConfiguration other) {

        // A null argument must throw NullPointerException, as the Comparable contract requires.
        if (other == null) {
            //noinspection ConstantConditions,ConstantConditions
            throw null;
        }

        // Equal configurations return 0 at once, so the ordering agrees with equals before any
        // criterion is weighed.
        if (this.equals(other)) {
            return 0;
        }

        //flags and configuration comparison
        int flagFields = compareByFlags(other);
        if (flagFields != 0) {
            return flagFields;
        }

        //then comparison based on legacy values - mdm id and module name - and constraint sets
        int legacyAndSets = compareByLegacyAndSets(other);
        if (legacyAndSets != 0) {
            return legacyAndSets;
        }

        // should be unreachable
        throw new IllegalStateException("this line should be unreachable");
    }

    /**
     * Each criterion is asked in both directions, and -1 means this sorts first. For example, if
     * this has priority 5 and other has 0, and neither is instrumented, hasHigherPriority(other)
     * is true and the result is -1. Returns 0 only when no criterion separates the two.
     */
    private int compareByFlags(ModuleConfiguration other) {

        if (this.hasInstrumentation(other)) {
            return -1;
        }
        if (other.hasInstrumentation(this)) {
            return 1;
        }

        if (this.hasHigherPriority(other)) {
            return -1;
        }
        if (other.hasHigherPriority(this)) {
            return 1;
        }

        //constraint flags, then dependent on vendor, then on platform version
        if (this.hasVendors(other)) {
            return -1;
        }
        if (other.hasVendors(this)) {
            return 1;
        }

        //more constraints come first
        if (this.hasPlatformPermissionsRequired(other)) {
            return -1;
        }
        if (other.hasPlatformPermissionsRequired(this)) {
            return 1;
        }
        if (this.hasVendorOrPlatformPermissionsRequired(other)) {
            return -1;
        }
        if (other.hasVendorOrPlatformPermissionsRequired(this)) {
            return 1;
        }

        // The larger minPlatform wins, then the larger maxPlatform; min 21 against min 19 gives -1
        // before max is ever looked at.
        if (this.hasHigherMinPlatform(other)) {
            return -1;
        }
        if (other.hasHigherMinPlatform(this)) {
            return 1;
        }
        if (this.hasHigherMaxPlatform(other)) {
            return -1;
        }
        if (other.hasHigherMaxPlatform(this)) {
            return 1;
        }

        // Compares the largest mdm type in each mdms set; an empty set counts as Integer.MIN_VALUE
        // and so loses to any set holding a larger type.
        if (this.hasHigherMdmType(other)) {
            return -1;
        }
        if (other.hasHigherMdmType(this)) {
            return 1;
        }

        // Applies the same max-of-set rule to the mdm ids of activeOrDormantMdms.
        if (this.hasHigherActiveOrDormantMdmId(other)) {
            return -1;
        }

        if (other.hasHigherActiveOrDormantMdmId(this)) {
            return 1;
        }

        // A non-empty deviceModels set beats an empty one; two non-empty sets are not separated
        // here, whatever they contain.
        if (this.hasDeviceModels(other)) {
            return -1;
        }

        if (other.hasDeviceModels(this)) {
            return 1;
        }

        if (this.hasAfwReady(other)) {
            return -1;
        }
        if (other.hasAfwReady(this)) {
            return 1;
        }

        // A Samsung-legacy configuration sorts before a non-legacy one; this is the last flag
        // checked.
        if (this.hasSamsungLegacy(other)) {
            return -1;
        }
        if (other.hasSamsungLegacy(this)) {
            return 1;
        }

        // Zero hands the decision over to compareByLegacyAndSets.
        return 0;
    }

    /**
     * Tie-breaker chain used once all flags agree: the larger max mdm id in mdms comes first, then
     * the smaller id, then ComparisonUtils over four constraint sets, then the class name.
     */
    private int compareByLegacyAndSets(ModuleConfiguration other) {
        // Example: mdm ids {3, 7} against {5} compare maxima 7 and 5, so this sorts first.
        if (this.hasHigherMdmId(other)) {
            return -1;
        }

        if (other.hasHigherMdmId(this)) {
            return 1;
        }

        //IDs, in lexicographical order
        if (this.hasSmallerId(other)) {
            return -1;
        }
        if (other.hasSmallerId(this)) {
            return 1;
        }

        // --- no special id found, compare by the rest, just to get stable ordering ---
        int mdmsComparision = ComparisonUtils.compare(mdms, other.mdms);
        // The four sets are compared in a fixed order (mdms, activeOrDormantMdms, vendors,
        // deviceModels); reordering these blocks changes the resulting sort order.
        if (mdmsComparision != 0) {
            return mdmsComparision;
        }

        int activeOrDormantMdmsComparision = ComparisonUtils.compare(activeOrDormantMdms, other.activeOrDormantMdms);
        if (activeOrDormantMdmsComparision != 0) {
            return activeOrDormantMdmsComparision;
        }

        int vendorsComparision = ComparisonUtils.compare(vendors, other.vendors);
        if (vendorsComparision != 0) {
            return vendorsComparision;
        }

        int deviceModelComparison = ComparisonUtils.compare(deviceModels, other.deviceModels);
        if (deviceModelComparison != 0) {
            return deviceModelComparison;
        }

        //not needed for logic, just a nicety
        if (this.getClass() != other.getClass()) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        return 0;
    }

    /**
     * Compares the constraint fields, id and instrumentation, but not moduleClass or permissions;
     * ModuleRegistry2 uses this equality, through its HashMap keys, to reject duplicate
     * registrations.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ModuleConfiguration that = (ModuleConfiguration) o;

        if (maxPlatform != that.maxPlatform) {
            return false;
        }
        if (minPlatform != that.minPlatform) {
            return false;
        }
        if (priority != that.priority) {
            return false;
        }
        if (platformPermissionsRequired != that.platformPermissionsRequired) {
            return false;
        }
        if (vendorOrPlatformPermissionsRequired != that.vendorOrPlatformPermissionsRequired) {
            return false;
        }
        if (afwReady != that.afwReady) {
            return false;
        }
        if (samsungLegacy != that.samsungLegacy) {
            return false;
        }
        // Null-tolerant: two null ids are equal, but a null id never equals a non-null one; the
        // same pattern is used for the four sets below.
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        if (mdms != null ? !mdms.equals(that.mdms) : that.mdms != null) {
            return false;
        }
        if (activeOrDormantMdms != null ? !activeOrDormantMdms.equals(that.activeOrDormantMdms) : that.activeOrDormantMdms != null) {
            return false;
        }
        if (vendors != null ? !vendors.equals(that.vendors) : that.vendors != null) {
            return false;
        }
        if (deviceModels != null ? !deviceModels.equals(that.deviceModels) : that.deviceModels != null) {
            return false;
        }
        return instrumentation == that.instrumentation;
    }

    /**
     * Uses a 31-multiplier hash over exactly the fields equals compares, so equal configurations
     * hash alike; booleans contribute 1 or 0 and ints are added as they are.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (vendors != null ? vendors.hashCode() : 0);
        result = 31 * result + (mdms != null ? mdms.hashCode() : 0);
        result = 31 * result + (activeOrDormantMdms != null ? activeOrDormantMdms.hashCode() : 0);
        result = 31 * result + (platformPermissionsRequired ? 1 : 0);
        result = 31 * result + (vendorOrPlatformPermissionsRequired ? 1 : 0);
        result = 31 * result + (afwReady ? 1 : 0);
        result = 31 * result + (samsungLegacy ? 1 : 0);
        result = 31 * result + minPlatform;
        result = 31 * result + priority;
        result = 31 * result + maxPlatform;
        result = 31 * result + (deviceModels != null ? deviceModels.hashCode() : 0);
        result = 31 * result + (instrumentation ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ModuleConfiguration{" + "id='" + id + '\'' +
                ", moduleClass=" + moduleClass +
                ", vendor=" + vendors +
                ", mdms=" + mdms +
                ", activeOrDormantMdms=" + activeOrDormantMdms +
                ", deviceModels=" + deviceModels +
                ", platformPermissionsRequired=" + platformPermissionsRequired +
                ", vendorOrPlatformPermissionsRequired=" + vendorOrPlatformPermissionsRequired +
                ", afwReady=" + afwReady +
                ", samsungLegacy=" + samsungLegacy +
                ", minPlatform=" + minPlatform +
                ", maxPlatform=" + maxPlatform +
                ", priority=" + priority +
                ", instrumentation=" + instrumentation +
                '}';
    }


    /**
     * Returns max mdm id, or Integer.MIN_VALUE for an empty set.
     */
    int maxMdmId(Set<DeviceModel> mdms) {
        // Folds from Integer.MIN_VALUE, keeping the larger of the accumulator and each mdm id; for
        // ids {4, 9, 2} the accumulator goes MIN_VALUE, 4, 9, 9.
        return ArrayStream.from(mdms).fold(Integer.MIN_VALUE,
                new FoldFunction<Integer, Integer, DeviceModel>() {
                    @Override
                    public Integer apply(Integer acc, DeviceModel next) {
                        return acc.compareTo(next.getMdmId()) > 0 ? acc : next.getMdmId();
                    }
                });
    }

    /**
     * The empty check is needed because Collections.max throws NoSuchElementException on an empty
     * collection.
     */
    private static int maxMdmType(Set<DeviceModel> mdms) {
        if (mdms.isEmpty()) {
            return Integer.MIN_VALUE;
        }
        // Collections2.transform returns a lazy view, so getMdmType runs during the max scan
        // rather than up front.
        Collection<Integer> types = Collections2.transform(mdms, DeviceModel::getMdmType);
        return Collections.max(types);
    }

    private boolean hasHigherMdmType(ModuleConfiguration other) {
        return maxMdmType(this.mdms) > maxMdmType(other.getMdms());
    }

    private boolean hasHigherMdmId(ModuleConfiguration other) {
        return maxMdmId(this.mdms) > maxMdmId(other.getMdms());
    }

    private boolean hasHigherActiveOrDormantMdmId(ModuleConfiguration other) {
        return maxMdmId(this.activeOrDormantMdms) > maxMdmId(other.getActiveOrDormantMdms());
    }

    /**
     * True only when this names vendors and other names none; it does not look at which vendors,
     * so two non-empty sets tie here.
     */
    private boolean hasVendors(ModuleConfiguration other) {
        return other.getVendors().isEmpty() && !this.vendors.isEmpty();
    }

    /**
     * A strict one-way test: when both flags are true or both are false it returns false in each
     * direction, and the comparison moves to the next criterion.
     */
    private boolean hasPlatformPermissionsRequired(ModuleConfiguration other) {
        return this.platformPermissionsRequired && !other.isPlatformPermissionsRequired();
    }

    /**
     * Equal priorities give false both ways, passing the decision on to the vendor check.
     */
    private boolean hasHigherPriority(ModuleConfiguration other) {
        return this.priority > other.getPriority();
    }

    private boolean hasInstrumentation(ModuleConfiguration other) {
        return this.instrumentation && !other.getInstrumentation();
    }

    private boolean hasVendorOrPlatformPermissionsRequired(ModuleConfiguration other) {
        return this.vendorOrPlatformPermissionsRequired && !other.isVendorOrPlatformPermissionsRequired();
    }

    private boolean hasSamsungLegacy(ModuleConfiguration other) {
        return this.samsungLegacy && !other.isSamsungLegacy();
    }

    private boolean hasHigherMinPlatform(ModuleConfiguration other) {
        return this.minPlatform > other.getMinPlatform();
    }

    private boolean hasHigherMaxPlatform(ModuleConfiguration other) {
        return this.maxPlatform > other.getMaxPlatform();
    }

    private boolean hasAfwReady(ModuleConfiguration other) {
        return other.isAfwReady() && !this.afwReady;
    }

    /**
     * A null id counts as smaller than any non-null id, and two null ids give false; otherwise the
     * result is plain String.compareTo, so "alpha" sorts before "beta".
     */
    private boolean hasSmallerId(ModuleConfiguration other) {
        if (id == null) {
            return other.getId() == null ? false : true;
        }
        return !id.equals(other.getId()) && id.compareTo(other.getId()) < 0;
    }

    private boolean hasDeviceModels(ModuleConfiguration other) {
        return other.getDeviceModels().isEmpty() && !this.deviceModels.isEmpty();
    }

    /**
     * The cast throws ClassCastException for a non-ModuleConfiguration argument, while null passes
     * the cast and makes compareWith throw NullPointerException.
     */
    @Override
    public int compareTo(java.lang.Object o) {
        return compareWith((ModuleConfiguration) o);
    }

    /**
     * Fluent builder that forwards constraint setters to a ModuleConfigurationBase.Builder and
     * keeps id and instrumentation itself; each method returns this for chaining.
     */
    public static class ModuleConfigurationBuilder {

        private final ModuleConfigurationBase.Builder baseBuilder = new ModuleConfigurationBase.Builder();
        private String id;
        private boolean instrumentation;

        /**
         * Copies the base constraints, id and instrumentation; moduleClass is not carried over,
         * because build always passes null.
         */
        public ModuleConfigurationBuilder copyFrom(ModuleConfiguration cfg) {
            baseBuilder.copyFrom(cfg);
            id = cfg.id;
            instrumentation = cfg.instrumentation;
            return this;
        }

        public ModuleConfigurationBuilder addVendors(Vendor... vendors) {
            baseBuilder.addVendors(vendors);
            return this;
        }

        public ModuleConfigurationBuilder addMdms(DeviceModel... deviceModels) {
            baseBuilder.addMdms(deviceModels);
            return this;
        }

        public ModuleConfigurationBuilder addActiveOrDormantMdms(DeviceModel... deviceModels) {
            baseBuilder.addActiveOrDormantMdms(deviceModels);
            return this;
        }

        public ModuleConfigurationBuilder addDeviceModels(DeviceModel... deviceModels) {
            baseBuilder.addDeviceModels(deviceModels);
            return this;
        }

        public ModuleConfigurationBuilder clearVendors() {
            baseBuilder.clearVendors();
            return this;
        }

        public ModuleConfigurationBuilder setAfwReady(boolean afwReady) {
            baseBuilder.setAfwReady(afwReady);
            return this;
        }

        public ModuleConfigurationBuilder clearMdms() {
            baseBuilder.clearMdms();
            return this;
        }

        public ModuleConfigurationBuilder clearDeviceModels() {
            baseBuilder.clearDeviceModels();
            return this;
        }

        /**
         * There is no way to switch instrumentation back off here; start from a new builder or
         * copyFrom a non-instrumented configuration.
         */
        public ModuleConfigurationBuilder enableInstrumentation() {
            this.instrumentation = true;
            return this;
        }

        public ModuleConfigurationBuilder setPriority(int priority) {
            baseBuilder.setPriority(priority);
            return this;
        }

        public ModuleConfigurationBuilder setMinPlatform(int platform) {
            baseBuilder.setMinPlatform(platform);
            return this;
        }

        public ModuleConfigurationBuilder setMaxPlatform(int platform) {
            baseBuilder.setMaxPlatform(platform);
            return this;
        }

        public ModuleConfigurationBuilder addPermissions(Permission... permissions) {
            baseBuilder.addPermissions(permissions);
            return this;
        }

        /**
         * Builds a configuration without a module class.
         *
         * @return ModuleConfiguration
         */
        public ModuleConfiguration build() {
            // id stays null unless copyFrom set it, because the builder has no id setter.
            ModuleConfigurationBase baseConfiguration = baseBuilder.build();
            return new ModuleConfiguration(
                    baseConfiguration, id,
                    null, instrumentation);
        }

        /**
         * @return module configuration with a test id and no module class, so it can be used in tests
         */
        public ModuleConfiguration buildForTest() {
            ModuleConfigurationBase baseConfiguration = baseBuilder.build();
            return new ModuleConfiguration(
                    baseConfiguration, "test-id",
                    null, instrumentation);
        }
    }
}
