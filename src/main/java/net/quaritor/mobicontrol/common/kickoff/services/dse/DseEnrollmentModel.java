package net.quaritor.mobicontrol.common.kickoff.services.dse;

import java.util.ArrayList;
import java.util.List;

/**
 * The DSE's answer to an EnrollInfo request, read from its JSON body: the deployment servers to
 * connect to, the enrollment rule's settings and root certificates, or the DSE's error texts. A
 * field the answer leaves out keeps its empty default, so an empty model has no servers.
 */
public class DseEnrollmentModel {
    private String[] dsList = new String[0];
    private String siteName;
    private String deviceClass;
    private String deviceName;
    private List<String> rootCertificates = new ArrayList<>();
    private int addDeviceRuleId;
    private int deviceFamily;
    private String errorLogMessage;
    private String errorUserMessage;

    public String[] getDsList() {
        return dsList == null ? new String[0] : dsList.clone();
    }

    public String getSiteName() {
        return siteName;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<String> getRootCertificates() {
        return rootCertificates == null ? new ArrayList<String>() : rootCertificates;
    }

    public int getAddDeviceRuleId() {
        return addDeviceRuleId;
    }

    public int getDeviceFamily() {
        return deviceFamily;
    }

    public String getErrorLogMessage() {
        return errorLogMessage;
    }

    public String getErrorUserMessage() {
        return errorUserMessage;
    }

    @Override
    public String toString() {
        return "DseEnrollmentModel{servers=" + getDsList().length + ", siteName=" + siteName
                + ", deviceClass=" + deviceClass + ", deviceFamily=" + deviceFamily + '}';
    }
}
