package net.quaritor.mobicontrol.xmlstage;

import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import net.quaritor.mobicontrol.device.DeviceException;
import net.quaritor.mobicontrol.util.AssetsManager;
import net.quaritor.mobicontrol.util.IoUtils;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * MX XML stage documents: templates bundled with the agent and the reading of the device's answer.
 */
public class XmlStageManager {

    private static final String[] ERROR_ELEMENTS = {"characteristic-error", "parm-error"};

    private final AssetsManager assets;

    @Inject
    public XmlStageManager(final AssetsManager assets) {
        this.assets = assets;
    }

    /**
     * @return the template text, a {@link String#format} pattern
     */
    public String loadTemplate(final String name) throws DeviceException {
        try (InputStream stream = assets.open(name)) {
            return IoUtils.readToString(stream, StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new DeviceException("Cannot load XML stage template " + name, e);
        }
    }

    /**
     * @return true when the answer is a document reporting no characteristic or parm error
     */
    public static boolean isSuccessful(final String result) {
        if (result == null || result.trim().isEmpty()) {
            return false;
        }
        try {
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(result)));
            for (final String element : ERROR_ELEMENTS) {
                if (document.getElementsByTagName(element).getLength() > 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
