/*
 * Checks that copyLUSettingsFromWindowsToMacSection carries an explicit FALSE for
 * UseLiveUpdateServer from a Windows LiveUpdate policy into the Mac section's content source.
 */
package com.ralrora.scm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacLuPolicy;

import org.junit.jupiter.api.Test;

class LUPolicyUtilsTest {

    /** A Windows policy that does not use the LiveUpdate server passes that choice on to the Mac section. */
    @Test
    void macSectionTakesTheWindowsUseLiveUpdateServerOff() {
        LuPolicy windows = new LuPolicy();
        LuContentSourceInfo windowsSource = new LuContentSourceInfo();
        windowsSource.setOptUseLiveUpdateServer(Boolean.FALSE);
        windows.setOptLuContentSourceInfo(windowsSource);

        MacLuPolicy mac = new MacLuPolicy();
        // A fresh source with the flag never set, so a FALSE afterwards can only come from the
        // copy.
        mac.setOptLuContentSourceInfo(new LuContentSourceInfo());

        LUPolicyUtils.copyLUSettingsFromWindowsToMacSection(windows, mac);
        assertEquals(Boolean.FALSE, mac.getOptLuContentSourceInfo().getOptUseLiveUpdateServer());
    }
}
