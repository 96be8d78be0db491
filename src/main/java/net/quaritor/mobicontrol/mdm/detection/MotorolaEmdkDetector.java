/*
 * Detects which Motorola Solutions EMDK MX level, or MSI model, a device supports. detectMdm and
 * supportedMdms both go through detectForBrand with an empty brand code. detectByBrandCode picks
 * MSI for brand code "1" and otherwise probes the EMDK. The probe checks by reflection which
 * marker methods the EMDK multi-user manager interface exposes, and takes the highest model whose
 * marker exists. Both branches of detectByBrandCode return INCOMPATIBLE unless the provider is
 * system-signed.
 */
package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static net.quaritor.mobicontrol.mdm.DeviceModel.INCOMPATIBLE;
import static net.quaritor.mobicontrol.mdm.DeviceModel.MOTOROLA_MX10;
import static net.quaritor.mobicontrol.mdm.DeviceModel.MOTOROLA_MX11;
import static net.quaritor.mobicontrol.mdm.DeviceModel.MOTOROLA_MX12;
import static net.quaritor.mobicontrol.mdm.DeviceModel.MOTOROLA_MX134;
import static net.quaritor.mobicontrol.mdm.DeviceModel.MOTOROLA_MX321;
import static net.quaritor.mobicontrol.mdm.DeviceModel.MSI_PLUS;

public class MotorolaEmdkDetector extends BrandMdmDetector {
    private static final Logger LOG = LoggerFactory.getLogger(MotorolaEmdkDetector.class);

    private static final String EMDK_PACKAGE = "com.motorolasolutions.emdk.proxyframework";
    public static final String MULTIUSER_INTERFACE = "com.motorolasolutions.emdk.multiuser.IMultiUserManager";

    private static final String MSI_BRAND_CODE = "1";
    private static final String NO_BRAND_CODE = "";

    public MotorolaEmdkDetector(final Context context) {
        super(Vendor.MOTOROLA, EMDK_PACKAGE, context.getApplicationContext());
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        // Wraps the single detected model, which may be INCOMPATIBLE, in a set.
        return EnumSet.of(detectForBrand(providerSystemSigned, NO_BRAND_CODE));
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return detectForBrand(providerSystemSigned, NO_BRAND_CODE).listSupportedMdms();
    }

    @Override
    protected DeviceModel detectByBrandCode(final boolean providerSystemSigned, final String brandCode) {
        // The compare ignores case, so only the code "1" selects MSI. The empty code passed by
        // this class's own callers always takes the Motorola path.
        if (MSI_BRAND_CODE.equalsIgnoreCase(brandCode)) {
            LOG.debug("Device is MSI brand. Are we system-signed? {}", providerSystemSigned);
            // MSI is usable only when the provider is system-signed; otherwise the device is
            // reported INCOMPATIBLE.
            return providerSystemSigned ? MSI_PLUS : INCOMPATIBLE;
        }

        LOG.debug("Device is Motorola brand");
        return detectMotorolaMdm(providerSystemSigned);
    }

    protected DeviceModel detectMotorolaMdm(final boolean providerSystemSigned) {
        // isEmdkPresent is evaluated only when system-signed, so an unsigned provider never probes
        // the EMDK.
        return providerSystemSigned && isEmdkPresent() ? detectEmdkMdm() : INCOMPATIBLE;
    }

    protected static DeviceModel detectEmdkMdm() {
        // All five probes run eagerly while the array is built, and then the first
        // non-INCOMPATIBLE entry wins. The array runs from the highest-numbered model down. A
        // device exposing getServerCredentials and getActiveUser, but none of the three later
        // markers, resolves to MOTOROLA_MX11. With no marker at all the result is INCOMPATIBLE.
        return ArrayStream.of(new DeviceModel[]{detectMx321(), detectMx134(), detectMx12(), detectMx11(), detectMx10()})
                .findFirst(notIncompatiblePredicate()).or(INCOMPATIBLE);
    }

    private static DeviceModel detectMx10() {
        // Each detectMx probe maps one marker method name on the multi-user interface to one
        // model.
        return hasMethod(MULTIUSER_INTERFACE, "getActiveUser") ? MOTOROLA_MX10 : INCOMPATIBLE;
    }

    private static DeviceModel detectMx11() {
        return hasMethod(MULTIUSER_INTERFACE, "getServerCredentials") ? MOTOROLA_MX11 : INCOMPATIBLE;
    }

    private static DeviceModel detectMx12() {
        return hasMethod(MULTIUSER_INTERFACE, "enableDataSeparation") ? MOTOROLA_MX12 : INCOMPATIBLE;
    }

    private static DeviceModel detectMx134() {
        return hasMethod(MULTIUSER_INTERFACE, "closeActiveUserApplications") ? MOTOROLA_MX134 : INCOMPATIBLE;
    }

    private static DeviceModel detectMx321() {
        return hasMethod(MULTIUSER_INTERFACE, "getAdbDebugMode") ? MOTOROLA_MX321 : INCOMPATIBLE;
    }

    /**
     * Class.forName loads and initialises the class. getMethod finds only public methods,
     * inherited ones included, with exactly the given parameter types, which here are always none.
     * Only a missing class or missing method counts as absent; other errors, such as a linkage
     * failure, propagate.
     */
    private static boolean hasMethod(final String className, final String methodName,
                                     final Class<?>... params) {
        LOG.debug("{}.{}", className, methodName);
        try {
            final Class<?> clazz = Class.forName(className);
            clazz.getMethod(methodName, params);
            LOG.debug("{}.{} - detected!", className, methodName);
            return true;
        } catch (final ClassNotFoundException cnfe) {
            LOG.debug("{}.{} - failed! - no class found", className, methodName);
            return false;
        } catch (final NoSuchMethodException nsme) {
            LOG.debug("{}.{} - failed! - no method found", className, methodName);
            return false;
        }
    }

    /**
     * apply and test delegate to the same check, so the predicate behaves the same whichever one
     * findFirst calls.
     */
    private static ArgumentCheck<DeviceModel> notIncompatiblePredicate() {
        return new ArgumentCheck<DeviceModel>() {
            @Override
            public Boolean apply(final DeviceModel value) {
                return isNotIncompatible(value);
            }

            public Boolean test(final DeviceModel value) {
                return isNotIncompatible(value);
            }

            public Boolean isNotIncompatible(final DeviceModel value) {
                return value != INCOMPATIBLE;
            }
        };
    }
}
