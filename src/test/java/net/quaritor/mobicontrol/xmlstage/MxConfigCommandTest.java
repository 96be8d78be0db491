package net.quaritor.mobicontrol.xmlstage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "mxconfig" hands the MX document to the device and succeeds only when the device reports no error.
 */
@RunWith(RobolectricTestRunner.class)
public class MxConfigCommandTest {

    private final MxConfigCommand command = new MxConfigCommand(new XmlStageProcessor(RuntimeEnvironment.getApplication()));

    @Test
    public void documentSplitIntoScriptArgumentsIsApplied() {
        final String[] args = {"<wap-provisioningdoc><characteristic", "type=\"Clock\"><parm", "name=\"TimeZone\"",
                "value=\"GMT+1\"/></characteristic></wap-provisioningdoc>"};

        assertEquals(ScriptResult.OK_RESULT, command.execute(args));
    }

    @Test
    public void malformedOrMissingDocumentFails() {
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"<wap-provisioningdoc>"}));
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[0]));
    }

    @Test
    public void answerWithAnErrorElementOrNoDocumentIsNotSuccessful() {
        assertTrue(XmlStageManager.isSuccessful("<wap-provisioningdoc><characteristic type=\"CertMgr\"/></wap-provisioningdoc>"));
        assertFalse(XmlStageManager.isSuccessful("<wap-provisioningdoc><characteristic type=\"CertMgr\">"
                + "<parm-error name=\"CertAlias\" desc=\"bad\"/></characteristic></wap-provisioningdoc>"));
        assertFalse(XmlStageManager.isSuccessful(""));
        assertFalse(XmlStageManager.isSuccessful("not xml"));
    }
}
