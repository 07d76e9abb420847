package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The launch service's return text as it is written to the server log. */
class SemLaunchServiceTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
        Path properties = Paths.get(System.getProperty("catalina.home"), "etc", "semlaunchsrv.properties");
        if (!Files.exists(properties)) {
            Files.write(properties, new byte[0]);
        }
    }

    @Test
    void commandLinePasswordIsMaskedForTheLog() {
        assertEquals("returnCode=0;expectCounter=1;retMessage=Launching of these task(s) is successful: "
                + "JExportMsi.exe -username=admin#*****@ -domain=Default -message=Import;",
            SemLaunchService.getCommandLineWithMaskedPassword("returnCode=0;expectCounter=1;retMessage="
                + "Launching of these task(s) is successful: "
                + "JExportMsi.exe -username=admin#Secret1@ -domain=Default -message=Import;"));
    }
}
