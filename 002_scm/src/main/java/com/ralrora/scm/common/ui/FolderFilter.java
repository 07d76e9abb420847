package com.ralrora.scm.common.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that lists folders only.
 */
public class FolderFilter extends FileFilter {

    public boolean accept(File f) {
        return f.isDirectory();
    }

    public String getDescription() {
        // This text is fixed in English and is not read from the message bundle.
        return "Folders";
    }
}
