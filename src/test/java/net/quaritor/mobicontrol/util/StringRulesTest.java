package net.quaritor.mobicontrol.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringRulesTest {

    @Test
    public void stringHelpers() {
        assertArrayEquals(new String[]{"1", "2"}, StringUtils2.split(" 1, ,2,", ","));
        assertArrayEquals(new String[0], StringUtils2.split("", ","));
        assertEquals("a b", StringUtils2.normalize("  \"a b\" "));
        assertEquals("155501099", StringUtils2.digitsOnly("+1 (555) 010-99"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", StringUtils2.sha1("abc"));
        assertArrayEquals(new byte[]{1, -2, 3}, StringUtils2.decodeBytes(StringUtils2.encodeBytes(new byte[]{1, -2, 3})).get());
        assertFalse(StringUtils2.decodeBytes("%%%").isPresent());
        assertTrue(StringUtils2.containsAmbiguousUnicode("echo \u201Chi\u201D"));
        assertFalse(StringUtils2.containsAmbiguousUnicode("echo \"hi\""));
        assertEquals("name", StringUtils2.toPropertyName("Name"));
        assertEquals("URL", StringUtils2.toPropertyName("URL"));
    }

    @Test
    public void parsersAnswerAbsentInsteadOfThrowing() {
        assertEquals(Integer.valueOf(42), IntegerParser.parse(" 42 ").get());
        assertFalse(IntegerParser.parse("4x").isPresent());
        assertFalse(IntegerParser.parseLong(null).isPresent());
        assertFalse(EnumUtils.fromName(UnixPermission.class, "rwu_rwg").isPresent());
        assertEquals(UnixPermission.RWU_RWG, EnumUtils.fromName(UnixPermission.class, "RWU_RWG").get());
    }

    @Test
    public void enrollmentInputRules() {
        assertEquals("490154203237518", ImeiConverter.toImei("49015420323751"));
        assertTrue(HostNameUtils.isValidHostName("mdm.example.com:5494"));
        assertFalse(HostNameUtils.isValidHostName("-bad.example.com"));
        assertFalse(HostNameUtils.isValidHostName("host:70000"));
        assertTrue(HostNameUtils.isUrl("https://mdm.example.com/enroll"));
        assertFalse(HostNameUtils.isUrl("ftp://mdm.example.com"));
        assertEquals("ABCD1234", EnrollmentIdUtils.format("abcd-1234"));
        assertTrue(EnrollmentIdUtils.isEnrollmentId("abcd-1234"));
        assertFalse(EnrollmentIdUtils.isEnrollmentId("mdm.example.com"));
        assertTrue(PackageMatcher.matches(java.util.Arrays.asList("com.other", "com.example.*"), "com.example.mail"));
        assertFalse(PackageMatcher.matches(java.util.Collections.<String>emptyList(), "com.example.mail"));
    }
}
