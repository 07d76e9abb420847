package com.ralrora.scm.console.ui.client.networkaudit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NetworkAuditObjectTest {

    private static NetworkAuditObject line(int category, String securitySoftware, String platform) {
        // Builds a tab-separated audit line: category is the second field, security software the
        // fifth and platform the seventh.
        return new NetworkAuditObject("0\t" + category + "\t10.0.0.5(host1)\tOS\t" + securitySoftware
                + "\t\t" + platform + "\tfalse");
    }

    @Test
    void managedLoginSuccessCategoryIsALoginSuccess() {
        assertTrue(line(NetworkAuditObject.CATEGORY_TYPE_MANAGED_LOGIN_SUCCESS, "", "WIN").isLoginSuccess());
        assertFalse(line(NetworkAuditObject.CATEGORY_TYPE_MANAGED_LOGIN_FAIL, "", "WIN").isLoginSuccess());
    }

    @Test
    void macVersionIsTheTextAfterTheProductName() {
        // On MAC the version is the text after the product name, even with another product listed
        // first.
        NetworkAuditObject o = line(2, "Other AV, Symantec Endpoint Protection 12.1", "MAC");
        assertEquals("12.1", o.getSepVersion());
    }
}
