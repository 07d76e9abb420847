package com.ralrora.scm.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.install.ui.LocalNumberPlainDocument;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.Sepm;

/**
 * Input the installer and configuration wizard read: a number field typed digit by digit, the
 * database port of a SQL Server site, the latest Mac package.
 */
public class InstallerInputTest {

    @Test
    public void numberFieldWithMinimumTakesValueTypedDigitByDigit() throws Exception {
        // The minimum here is 10. The first keystroke leaves "2", which is below it, so the field
        // has to accept a value that is not yet complete or "25" could never be typed.
        LocalNumberPlainDocument doc = new LocalNumberPlainDocument(10, 65535, true);
        doc.insertString(0, "2", null);
        doc.insertString(1, "5", null);
        assertEquals("25", doc.getText(0, doc.getLength()));
    }

    @Test
    public void sqlServerPortIsReadFromUrlWhosePortEndsWithSemicolon(@TempDir Path home) throws Exception {
        Path dir = Files.createDirectories(home.resolve("conf").resolve("Catalina").resolve("localhost"));
        // In this URL the port is followed by ";" and not "/". The parse has to stop at the
        // semicolon to give 1433.
        Files.write(dir.resolve("ROOT.xml"), ("<Context><Resource name=\"jdbc/sem5\" "
                + "url=\"jdbc:sqlserver://dbhost:1433;databaseName=sem5;selectMethod=cursor\"/>"
                + "</Context>").getBytes(StandardCharsets.UTF_8));
        assertEquals(1433, ConfigUtil.getDBServerPort(home.toString()));
    }

    @Test
    public void latestMacPackageIsChosenByVersionNumber() throws Exception {
        // Compared as text, "9.0" sorts after "10.1". Only a numeric comparison returns the newer
        // package.
        SoftwarePackage older = macPackage("9.0");
        SoftwarePackage newer = macPackage("10.1");
        assertSame(newer, Sepm.retrieveLatestSoftwarePackageByType("Mac", Arrays.asList(older, newer)));
    }

    private static SoftwarePackage macPackage(String version) {
        PackageLuInfo lu = new PackageLuInfo();
        lu.setServerProduct("SPC AntiVirus Client Mac");
        PackageInfo info = new PackageInfo();
        info.setOptPlatformType("Mac");
        // Both packages carry the JVM's own language, so version is the only difference between
        // them.
        info.setOptLanuage(Locale.getDefault().getLanguage());
        info.setVersion(version);
        info.setOptPackageLuInfo(lu);
        SoftwarePackage sp = new SoftwarePackage();
        sp.setName("Mac " + version);
        sp.setPackageInfo(info);
        return sp;
    }
}
