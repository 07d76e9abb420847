/*
 * Covers three paths of the launch service: masking a password in the logged return text, giving
 * back a request token when reading the task's input stream fails, and returning null when a reply
 * is too short to hold the IV. The setup lays out a server home and makes sure an empty launch
 * service properties file exists there.
 */
package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The launch service's return text as it is written to the server log. */
class SemLaunchServiceTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
        Path properties = Paths.get(System.getProperty("catalina.home"), "etc", "semlaunchsrv.properties");
        if (!Files.exists(properties)) {
            // An empty file is enough; the token count is set through the properties class in the
            // test.
            Files.write(properties, new byte[0]);
        }
    }

    @Test
    void commandLinePasswordIsMaskedForTheLog() {
        // The text between '#' and '@' in the username, 7 characters here, becomes five asterisks
        // in the expected output.
        assertEquals("returnCode=0;expectCounter=1;retMessage=Launching of these task(s) is successful: "
                + "JExportMsi.exe -username=admin#*****@ -domain=Default -message=Import;",
            SemLaunchService.getCommandLineWithMaskedPassword("returnCode=0;expectCounter=1;retMessage="
                + "Launching of these task(s) is successful: "
                + "JExportMsi.exe -username=admin#Secret1@ -domain=Default -message=Import;"));
    }

    @Test
    void failedInputReadReleasesTheRequestToken() throws Exception {
        SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.RsaSecurId", "1");
        SemLaunchService service = SemLaunchService.getInstance();
        // Rereads the counts so the task starts with the single token just set.
        service.refreshRequestTokenMap();
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read failed");
            }
        };
        for (int i = 0; i < 2; i++) { // the second call needs the token the first one took
            // With one token, a token kept by the first failed call would leave the second
            // waiting; the 5-second limit turns that wait into a failure.
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(IOException.class, () -> service
                .execute(SemLaunchService.TASK_NAME_RSA_SECUR_ID, new ArrayList<>(), failing, -1, false, null, null)));
        }
    }

    @Test
    void replyShorterThanTheIvIsNotDecrypted() throws Exception { // as when semlaunchsrv closes without a reply
        Method aesDecrypt = SemLaunchService.class.getDeclaredMethod("aesDecrypt", String.class, byte[].class);
        aesDecrypt.setAccessible(true);
        for (String reply : new String[] { "", "AAAA" }) {
            assertNull(aesDecrypt.invoke(SemLaunchService.getInstance(), reply, new byte[16]), reply);
        }
    }
}
