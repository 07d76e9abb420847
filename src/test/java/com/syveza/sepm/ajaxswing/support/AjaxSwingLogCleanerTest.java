package com.syveza.sepm.ajaxswing.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The web console's log clean-up command, run as the scheduled job runs it: a JVM of its own. */
class AjaxSwingLogCleanerTest {

    /**
     * Runs the cleaner's main in a new JVM, with CATALINA_HOME pointing at the given folder, and
     * returns its exit code.
     */
    private static int run(Path catalinaHome, String... args) throws Exception {
        String[] cmd = new String[4 + args.length];
        cmd[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        cmd[1] = "-cp";
        // The only classpath entry is the folder or jar that holds AjaxSwingLogCleaner, so the
        // cleaner cannot use classes from any other location.
        cmd[2] = Path.of(AjaxSwingLogCleaner.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        cmd[3] = AjaxSwingLogCleaner.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("CATALINA_HOME", catalinaHome.toString());
        Process p = pb.start();
        // Stderr is merged into stdout, and the output is drained before waiting, so a full pipe
        // cannot stall the child.
        p.getInputStream().readAllBytes();
        // waitFor returns false after 60 seconds, which fails the test instead of letting it hang.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue();
    }

    private static File log(Path dir, String name, int daysOld) throws Exception {
        File f = Files.createFile(dir.resolve(name)).toFile();
        // 86400000 ms is one day. The long literal keeps the product from overflowing int: 400
        // days is 34,560,000,000 ms.
        f.setLastModified(System.currentTimeMillis() - daysOld * 86400000L);
        return f;
    }

    @Test
    void deletesOnlyOldServerLogsPastTheRetention(@TempDir Path home) throws Exception {
        Path logs = Files.createDirectory(home.resolve("logs"));
        // With a retention of 7 days, only sepm_ .log and .out files older than that go. The 2-day
        // file, catalina.out and the .gz file stay.
        File oldLog = log(logs, "sepm_3.log", 8);
        File oldOut = log(logs, "sepm_12.out", 30);
        File recent = log(logs, "sepm_4.log", 2);
        File otherName = log(logs, "catalina.out", 30);
        File zipped = log(logs, "sepm_5.log.gz", 30);

        assertEquals(0, run(home, "7"));
        assertFalse(oldLog.exists());
        assertFalse(oldOut.exists());
        assertTrue(recent.exists() && otherName.exists() && zipped.exists());
    }

    @Test
    void refusesBadArgumentsAndAMissingLogFolder(@TempDir Path home) throws Exception {
        File kept = log(Files.createDirectory(home.resolve("logs")), "sepm_1.log", 400);
        // A missing argument or a non-numeric one exits with 1 and deletes nothing. A
        // CATALINA_HOME without a logs folder also exits with 1.
        assertEquals(1, run(home));
        assertEquals(1, run(home, "seven"));
        assertTrue(kept.exists());
        assertEquals(1, run(home.resolve("nowhere"), "7"));
    }
}
