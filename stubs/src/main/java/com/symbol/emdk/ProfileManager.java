// Stand-in for the Zebra EMDK profile manager (vendor SDK, not served): SET applies each MX provisioning document
// given as extra data, keeping the parm values per characteristic type; a document that does not parse is refused
// with CHECK_XML and a response carrying a characteristic-error. The response of an applied document is the document.
package com.symbol.emdk;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ProfileManager {

    public enum PROFILE_FLAG {
        SET,
        GET,
        RESET
    }

    private final Map<String, String> parms = new HashMap<>();

    ProfileManager() {
    }

    public synchronized EMDKResults processProfile(final String profileName, final PROFILE_FLAG flag, final String[] extraData) {
        if (profileName == null || flag == null) {
            return new EMDKResults(EMDKResults.STATUS_CODE.NULL_POINTER, "");
        }
        if (flag == PROFILE_FLAG.RESET) {
            parms.clear();
            return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS, "");
        }
        final StringBuilder response = new StringBuilder();
        for (final String xml : extraData == null ? new String[0] : extraData) {
            final Document document;
            try {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            } catch (Exception e) {
                return new EMDKResults(EMDKResults.STATUS_CODE.CHECK_XML,
                        "<wap-provisioningdoc><characteristic-error type=\"\" desc=\"" + e.getMessage() + "\"/></wap-provisioningdoc>");
            }
            if (flag == PROFILE_FLAG.SET) {
                final NodeList parmNodes = document.getElementsByTagName("parm");
                for (int i = 0; i < parmNodes.getLength(); i++) {
                    final Element parm = (Element) parmNodes.item(i);
                    final String type = ((Element) parm.getParentNode()).getAttribute("type");
                    parms.put(type + "/" + parm.getAttribute("name"), parm.getAttribute("value"));
                }
            }
            response.append(xml);
        }
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS, response.toString());
    }
}
