package com.ralrora.scm.util.systemlockdown.fileparser;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlainTextHashFileParserTest {

    /** An empty file has no first line, so neither plain-text format accepts it. */
    @Test
    void emptyFileIsNotAPlainTextHashList(@TempDir Path dir) throws Exception {
        // Files.createFile makes a zero-byte file and throws if the name already exists; each test
        // gets a fresh temporary directory.
        Path empty = Files.createFile(dir.resolve("empty.txt"));
        assertFalse(new PlainTextSha256FileParser(empty).isValidFileFormat());
        assertFalse(new PlainTextMd5FileParser(empty).isValidFileFormat());
    }
}
