package com.ralrora.scm.console.ui.monitoring.dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and the files ending in one of its extensions
 * (given without the dot, matched ignoring case). Without a description set, the description
 * lists the extensions, e.g. "*.xml".
 */
public class LogFileFilter extends FileFilter
{
    private final List<String> extensions = new ArrayList<String>();

    private String description;

    /**
     * Until an extension is added, only directories pass and the generated description is empty.
     */
    public LogFileFilter()
    {
    }

    public LogFileFilter(String extension)
    {
        this(extension, null);
    }

    public LogFileFilter(String extension, String description)
    {
        addExtension(extension);
        setDescription(description);
    }

    public void addExtension(String extension)
    {
        if (extension != null)
        {
            // Stored lower-cased to match the lower-cased file name in accept. A null extension is
            // ignored.
            extensions.add(extension.toLowerCase());
        }
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean accept(File f)
    {
        // Directories always pass so the chooser can still open them.
        if (f.isDirectory())
        {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String ext : extensions)
        {
            // The dot is required: "log" matches "a.log" but not "catalog".
            if (name.endsWith("." + ext))
            {
                return true;
            }
        }
        return false;
    }

    public String getDescription()
    {
        if (description != null)
        {
            return description;
        }
        StringBuilder sb = new StringBuilder();
        for (String ext : extensions)
        {
            if (sb.length() > 0)
            {
                sb.append(", ");
            }
            sb.append("*.").append(ext);
        }
        return sb.toString();
    }
}
