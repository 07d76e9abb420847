package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StylesheetCacheTest {

    private static String xsl(String text) {
        return "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:output method=\"text\"/>"
                + "<xsl:template match=\"/\">" + text + "<xsl:value-of select=\"/r\"/></xsl:template>"
                + "</xsl:stylesheet>";
    }

    private static String run(Transformer transformer) throws Exception {
        StringWriter out = new StringWriter();
        transformer.transform(new StreamSource(new StringReader("<r>42</r>")), new StreamResult(out));
        return out.toString();
    }

    /**
     * A report stylesheet is compiled once, and compiled again after it changes on disk.
     */
    @Test
    void changedStylesheetIsCompiledAgain() throws Exception {
        Path dir = Files.createTempDirectory("xsl");
        File file = dir.resolve("DailySummaryReport.xsl").toFile();
        Files.write(file.toPath(), xsl("daily ").getBytes(StandardCharsets.UTF_8));

        assertEquals("daily 42", run(StylesheetCache.newTransformer(file.getPath())));
        assertEquals("daily 42", run(StylesheetCache.newTransformer(file.getPath())));

        Files.write(file.toPath(), xsl("weekly ").getBytes(StandardCharsets.UTF_8));
        file.setLastModified(file.lastModified() + 2000);
        assertEquals("weekly 42", run(StylesheetCache.newTransformer(file.getPath())));
    }
}
