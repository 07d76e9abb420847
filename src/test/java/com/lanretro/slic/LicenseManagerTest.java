package com.lanretro.slic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanretro.slic.ipl.GeneralError;

import java.net.URL;

import org.junit.jupiter.api.Test;

class LicenseManagerTest {

    @Test
    void downloadUrlMustBeHttp() {
        // A scheme other than http, such as ftp, is refused, and the reason reported is
        // INVALID_REQUEST.
        GeneralError error = assertThrows(GeneralError.class,
            () -> LicenseManager.setLicensingDownloadURL(new URL("ftp://licensing.example.com/ipl")));
        assertEquals(GeneralError.Reason.INVALID_REQUEST, error.getReason());
    }
}
