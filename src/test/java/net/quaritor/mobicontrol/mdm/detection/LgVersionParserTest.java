package net.quaritor.mobicontrol.mdm.detection;

import net.quaritor.mobicontrol.mdm.DeviceModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The LG plugin's version names the LG MDM level: each level covers versions from its own up to
 * the next one, the newest only versions starting with 6.2.1.
 */
public class LgVersionParserTest {

    private final LgVersionParser parser = new LgVersionParser();

    @Test
    public void versionsMapToTheLevelWhoseRangeHoldsThem() {
        assertEquals(DeviceModel.LG_MDM1, parser.parseMdm("1.9.9").get());
        assertEquals(DeviceModel.LG_MDM2, parser.parseMdm("2").get());
        assertEquals(DeviceModel.LG_MDM23, parser.parseMdm("2.3").get());
        assertEquals(DeviceModel.LG_MDM31, parser.parseMdm("6.2.0.9").get());
        assertEquals(DeviceModel.LG_MDM621, parser.parseMdm("6.2.1.15").get());
    }

    @Test
    public void versionsOutsideEveryRangeAreUnknown() {
        assertFalse(parser.parseMdm("0.9").isPresent());
        assertFalse(parser.parseMdm("6.3").isPresent());
        assertFalse(parser.parseMdm("").isPresent());
    }
}
