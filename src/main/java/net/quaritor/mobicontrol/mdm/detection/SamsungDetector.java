package net.quaritor.mobicontrol.mdm.detection;

/**
 * Detector of the Samsung management APIs (the legacy MDM API, Knox, the ELM licence).
 */
public interface SamsungDetector extends MdmSupportProvider {
}
