package com.ralrora.scm.server.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.server.report.logicalobject.HTMLObject;
import com.ralrora.scm.server.util.TestServerHome;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

class ReportWriterTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /** An inline script opened and closed on one line drops that script only, not the rest of the report. */
    @Test
    void oneLineScriptKeepsTheRestOfTheReport() throws Exception {
        // The script opens and closes on the same line, and content follows it.
        String html = "<html>\n<script>var a = 1;</script>\n<p>after the script</p>\n</html>\n";
        // Made without its constructor, which reads a setting from the server configuration.
        ReportWriter writer = (ReportWriter) ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(ReportWriter.class, Object.class.getDeclaredConstructor()).newInstance();
        HTMLObject report = writer.writeHTMLReport(
            new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));
        // The body is the failure message, so a failure shows what was kept.
        assertTrue(report.getHTMLbody().contains("after the script"), report.getHTMLbody());
    }

    /** An image reference is replaced from its own attribute, leaving an earlier tag on the line whole. */
    @Test
    void referenceIsReplacedFromItsOwnAttribute() throws Exception {
        ReportWriter writer = (ReportWriter) ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(ReportWriter.class, Object.class.getDeclaredConstructor()).newInstance();
        // The method is private and is reached by reflection.
        Method replaceRef = ReportWriter.class.getDeclaredMethod("replaceRef", String.class, String.class, HashSet.class, HashSet.class);
        replaceRef.setAccessible(true);
        HashSet<String> generated = new HashSet<String>();
        // Only the reference ending in ".png" is rewritten. The .gif tag earlier on the same line
        // must stay as it is.
        String line = (String) replaceRef.invoke(writer, "<img src=\"/img/logo.gif\"><td background=\"/temp/chart.png\">",
            ".png", generated, new HashSet<String>());
        assertEquals("<img src=\"/img/logo.gif\"><td background=\"cid:chart.png\">", line);
        // The generated set records the bare file name, without its directory.
        assertEquals(Set.of("chart.png"), generated);
    }
}
