package com.ralrora.scm.server.licensemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.license.LicenseException;
import com.ralrora.scm.server.util.TestServerHome;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server's licence state (LicenseManager) and the licence of exported client packages
 * (ClientPackageLicenseHelper) when licence files lie in the licence folder but the native licence
 * library is missing: nothing counts as licensed.
 */
class LicenseManagerTest {

    /**
     * The licence files laid in the licence folder; the same names are removed after all tests.
     */
    private static final String[] FILES = {"sep.slf", "sep_od.slf", "sep_NE.slf"};
    private static Path licenseDir;

    @BeforeAll
    static void licenceFilesWithoutLibrary() throws Exception {
        TestServerHome.lay();
        // TestServerHome.lay must have set catalina.home; the licence folder is created if
        // missing.
        licenseDir = Files.createDirectories(Paths.get(System.getProperty("catalina.home"), "etc", "license"));
        for (String name : FILES) {
            // Each file holds only two properties; without the native library no file is read as a
            // licence.
            Files.write(licenseDir.resolve(name), "product_code=sepe_x\nlicense_category=2\n".getBytes("UTF-8"));
        }
    }

    @AfterAll
    static void removeLicenceFiles() throws Exception {
        for (String name : FILES) {
            // deleteIfExists lets cleanup go on when a file is already gone; the folder itself
            // stays.
            Files.deleteIfExists(licenseDir.resolve(name));
        }
    }

    @Test
    void serverIsNotLicensed() {
        LicenseManager manager = LicenseManager.getInstance();
        assertEquals("UNKNOWN", manager.getProductType());
        assertFalse(manager.isSBProduct() || manager.isEEProduct());
        assertEquals(License.UNKNOWN, manager.getLicenseState());
        assertEquals("UNKNOWN", manager.getLicenseStateString());
        // An unknown state counts as both expired and past its end.
        assertTrue(manager.isLicenseStateExpired());
        assertTrue(manager.isLicenseEndReached());
        assertFalse(LicenseManager.isPEPLicenseActivated());
    }

    /** No licence is imported or started, and no client gets a licence or a seat. */
    @Test
    void licenceChangesAndSeatsAreRefused() {
        LicenseManager manager = LicenseManager.getInstance();
        // Each change must be refused with LicenseException rather than any other exception.
        assertThrows(LicenseException.class, () -> manager.importLicenseChain(new LicenseChain()));
        assertThrows(LicenseException.class, () -> manager.renewLicense(new LicenseChain()));
        assertThrows(LicenseException.class, () -> manager.newTrialwareLicense(new TrialwareLicense()));
        assertThrows(LicenseException.class, () -> manager.getLicenseResponseParameters("SEPE", "agent", "1"));
        assertThrows(LicenseException.class, () -> manager.assignSeat("agent"));
    }

    /** A never-expire licence file the library can't read licenses no client package. */
    @Test
    void clientPackageIsNotLicensed() {
        ClientPackageLicenseInfo info = ClientPackageLicenseHelper.getClientPackageLicenseInfo(1);
        // No licence is needed and no licence file path or name is given, so nothing
        // licence-related is exported with the package.
        assertEquals(Boolean.FALSE, info.getOptPackageNeedLicense());
        assertNull(info.getOptSrcLicenseFilePath());
        assertNull(info.getOptExportedLicenseFileName());
    }
}
