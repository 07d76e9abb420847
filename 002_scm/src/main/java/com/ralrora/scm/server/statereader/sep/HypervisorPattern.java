/*
 * Holds one hypervisor detection rule: up to three case-insensitive regexes for BIOS serial
 * number, motherboard manufacturer and BIOS manufacturer, plus the vendor id they map to. match
 * succeeds only when every regex that is set is found in its field; a regex that is not set
 * matches any value, even null.
 */
package com.ralrora.scm.server.statereader.sep;

import com.ralrora.scm.common.configobject.rpc.BIOS;
import com.ralrora.scm.common.configobject.rpc.Motherboard;

import java.util.regex.Pattern;

public class HypervisorPattern {

    /**
     * Null means the field places no constraint on a match.
     */
    private Pattern pattern_bios_serialnumber = null;
    private Pattern pattern_motherboard_manufacturer = null;
    private Pattern pattern_bios_manufacturer = null;

    private int vendor_id = 0;

    /**
     * Null or empty texts leave their pattern null; compile throws PatternSyntaxException for
     * invalid regex text, which the caller catches.
     */
    public HypervisorPattern(String bios_serialnumber,
            String motherboard_manufacturer, String bios_manufacturer,
            int vendor) {

        if (bios_serialnumber != null && !bios_serialnumber.isEmpty()) {
            pattern_bios_serialnumber = Pattern.compile(bios_serialnumber,
                    Pattern.CASE_INSENSITIVE);
        }
        if (motherboard_manufacturer != null
                && !motherboard_manufacturer.isEmpty()) {
            pattern_motherboard_manufacturer = Pattern.compile(
                    motherboard_manufacturer, Pattern.CASE_INSENSITIVE);
        }
        if (bios_manufacturer != null && !bios_manufacturer.isEmpty()) {
            pattern_bios_manufacturer = Pattern.compile(bios_manufacturer,
                    Pattern.CASE_INSENSITIVE);
        }
        vendor_id = vendor;
    }

    /**
     * Example: a rule whose only pattern is "abc" matches a BIOS manufacturer of "XABCY", because
     * the search ignores case and may match anywhere; the serial number and motherboard are then
     * not checked.
     */
    public boolean match(BIOS bios, Motherboard motherboard) {
        // bios and motherboard themselves are dereferenced, but the values their getters return
        // may be null, and that is handled below.
        String bios_serialnumber = bios.getOptSerialNumber();
        String motherboard_manufacturer = motherboard.getOptManufacturer();
        String bios_manufacturer = bios.getOptManufacturer();
        boolean matched_bios_serialnumber = false;
        boolean matched_motherboard_manufacturer = false;
        boolean matched_bios_manufacturer = false;

        // When a pattern is set but the field is null or empty, the flag stays false and the whole
        // rule fails.
        if (pattern_bios_serialnumber != null) {
            if (bios_serialnumber != null && !bios_serialnumber.isEmpty()) {
                // find() succeeds on a match anywhere in the value; a rule needs ^ and $ to
                // require the whole value to match.
                matched_bios_serialnumber = pattern_bios_serialnumber.matcher(
                        bios_serialnumber).find();
            }
        } else {
            matched_bios_serialnumber = true;
        }

        if (pattern_motherboard_manufacturer != null) {
            if (motherboard_manufacturer != null
                    && !motherboard_manufacturer.isEmpty()) {
                matched_motherboard_manufacturer = pattern_motherboard_manufacturer
                        .matcher(motherboard_manufacturer).find();
            }
        } else {
            matched_motherboard_manufacturer = true;
        }

        if (pattern_bios_manufacturer != null) {
            if (bios_manufacturer != null && !bios_manufacturer.isEmpty()) {
                matched_bios_manufacturer = pattern_bios_manufacturer.matcher(
                        bios_manufacturer).find();
            }
        } else {
            matched_bios_manufacturer = true;
        }

        // All three must hold, so a rule with no patterns at all matches every machine.
        return matched_bios_serialnumber && matched_motherboard_manufacturer
                && matched_bios_manufacturer;
    }

    public int get_vendor_id() {
        return vendor_id;
    }
}
