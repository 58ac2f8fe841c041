/*
 * Checks that two resource packages built by aapt name exactly the resources their R classes
 * declare, at the same ids. Each R's nested classes are read by reflection into a map from hex id
 * to "package:type/name". The package file is dumped with aapt and its spec lines are parsed into
 * a map of the same shape. Both one-sided differences must then be empty. aapt must be on the path
 * and the package files already built under target.
 */
package com.fentenix.ipaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Each R class and the resource package that aapt builds for it name the same resources at the same numbers. */
public class ResourceIdsTest {
    /**
     * Group 1 is the eight-digit id and group 2 the qualified name, as in "spec resource
     * 0x7f040000 pkg:string/app_name:".
     */
    private static final Pattern SPEC = Pattern.compile("spec resource (0x[0-9a-f]{8}) ([\\w.]+:\\w+/\\w+):");

    @Test
    public void sdkPackageMatchesSdkR() throws Exception {
        assertPackageMatches("target/ipaysdk.ap_", com.fentenix.ipaysdk.R.class);
    }

    @Test
    public void appPackageMatchesAppR() throws Exception {
        assertPackageMatches("target/dangemeng.ap_", com.midelio.dangemeng.R.class);
    }

    private static void assertPackageMatches(String apk, Class<?> r) throws Exception {
        Map<String, String> expected = new TreeMap<>();
        for (Class<?> type : r.getClasses()) {
            for (Field field : type.getFields()) {
                // Lowercase eight-digit hex makes keys equal aapt's text, so 2130968576 becomes
                // 0x7f040000; a later field with the same id replaces the earlier one.
                expected.put(String.format("0x%08x", field.getInt(null)),
                        r.getPackage().getName() + ":" + type.getSimpleName() + "/" + field.getName());
            }
        }
        Map<String, String> dumped = new TreeMap<>();
        // Merging stderr into stdout leaves one stream to drain, and error lines never match SPEC.
        Process aapt = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(aapt.getInputStream()))) {
            for (String line; (line = out.readLine()) != null; ) {
                Matcher spec = SPEC.matcher(line);
                if (spec.find()) {
                    dumped.put(spec.group(1), spec.group(2));
                }
            }
        }
        // Waiting only after the stream is read to its end; a nonzero exit fails with the command
        // in the message.
        assertEquals("aapt dump resources " + apk, 0, aapt.waitFor());
        Map<String, String> onlyInR = new TreeMap<>(expected);
        // Entry removal compares key and value, so one id with different names lands in both
        // differences.
        onlyInR.entrySet().removeAll(dumped.entrySet());
        Map<String, String> onlyInPackage = new TreeMap<>(dumped);
        onlyInPackage.entrySet().removeAll(expected.entrySet());
        assertTrue("only in R: " + onlyInR + "; only in " + apk + ": " + onlyInPackage,
                onlyInR.isEmpty() && onlyInPackage.isEmpty());
    }
}
