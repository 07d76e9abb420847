package com.ralrora.scm.server.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Keeps each XSL stylesheet compiled once, by file path, and compiles it again when the file has
 * changed since.
 */
public class StylesheetCache {

    private static final Map<String, Entry> cache = new HashMap<String, Entry>();

    private static class Entry {
        final Templates templates;
        final long lastModified;

        Entry(Templates templates, long lastModified) {
            this.templates = templates;
            this.lastModified = lastModified;
        }
    }

    private StylesheetCache() {
    }

    /**
     * The key is the path string as given, so two spellings of one file are compiled separately. A
     * missing file has lastModified 0.
     */
    public static synchronized Transformer newTransformer(String xslFileName) throws TransformerConfigurationException {
        File xslFile = new File(xslFileName);
        long lastModified = xslFile.lastModified();
        Entry entry = cache.get(xslFileName);
        if (entry == null || entry.lastModified != lastModified) {
            // If compiling fails, the exception leaves the old entry in place.
            Templates templates = TransformerFactory.newInstance().newTemplates(new StreamSource(xslFile));
            entry = new Entry(templates, lastModified);
            cache.put(xslFileName, entry);
        }
        // Templates is shared and a new Transformer is returned on each call, so callers never
        // share one.
        return entry.templates.newTransformer();
    }
}
