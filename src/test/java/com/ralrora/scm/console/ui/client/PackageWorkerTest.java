/*
 * Checks that cleanupTargetDirectory deletes only this console's earlier package zips next to the
 * target. Those are the files named by the setup_ prefix plus the console index, alone or followed
 * by an underscore. The target, other files, and names where the prefix runs on into more
 * characters are all kept.
 */
package com.ralrora.scm.console.ui.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.console.util.Env;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackageWorkerTest {

    @Test
    void cleanupTargetDirectoryKeepsTheUsersOtherFiles(@TempDir Path folder) throws Exception {
        String prefix = "setup_" + Env.getWebConsoleIndex();
        Path target = Files.createFile(folder.resolve(prefix + "_B2.zip"));
        Path earlierPackage = Files.createFile(folder.resolve(prefix + "_A1.zip"));
        Path earlierSingleZip = Files.createFile(folder.resolve(prefix + ".zip"));
        Path userNotes = Files.writeString(folder.resolve("notes.txt"), "keep me");
        Path userZip = Files.createFile(folder.resolve("setup.zip"));
        // The prefix runs straight into "1", not an underscore, so this name is treated as another
        // console's package and kept.
        Path otherConsole = Files.createFile(folder.resolve(prefix + "1.zip"));

        PackageWorker.cleanupTargetDirectory(target);

        assertTrue(Files.exists(target));
        assertTrue(Files.exists(userNotes));
        assertTrue(Files.exists(userZip));
        assertTrue(Files.exists(otherConsole));
        assertFalse(Files.exists(earlierPackage));
        assertFalse(Files.exists(earlierSingleZip));
    }
}
