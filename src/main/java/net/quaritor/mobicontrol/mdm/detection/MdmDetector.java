package net.quaritor.mobicontrol.mdm.detection;

/**
 * A yes/no check of something a device offers.
 */
public interface MdmDetector {

    boolean detect();
}
