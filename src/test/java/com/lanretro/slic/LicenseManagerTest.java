package com.lanretro.slic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanretro.slic.ipl.GeneralError;

import java.net.URL;

import org.junit.jupiter.api.Test;

class LicenseManagerTest {

    /** Without the native licensing library no manager can be made, so no licence is ever valid. */
    @Test
    void noLicenseManagerWithoutTheNativeLibrary() {
        assertThrows(LinkageError.class, LicenseManager::new);
        assertThrows(LinkageError.class, TemporaryLicenseManager::new);
    }

    @Test
    void downloadUrlMustBeHttp() {
        GeneralError error = assertThrows(GeneralError.class,
            () -> LicenseManager.setLicensingDownloadURL(new URL("ftp://licensing.example.com/ipl")));
        assertEquals(GeneralError.Reason.INVALID_REQUEST, error.getReason());
    }
}
