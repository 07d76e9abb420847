package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.Utility;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class is used by the JFileChooser.  It only accepts .dat files
 *
 *
 */

public class ExportFileFilter extends FileFilter
{
    /**
     * Created per instance; the description is looked up in the admin bundle whenever
     * getDescription is called.
     */
    MessageResources msgRes = MessageResources.getInstance();

    /**
     *  This method returns true if the file is a directory or if it ends in .dat
     *
     *
     *  @return    true if accepted, false if not
     */
    public boolean accept(File f)
    {
        // Directories are accepted so that the file chooser can still navigate into them.
        if (f.isDirectory())
        {
            return true;
        }

        String extension = Utility.getFileExtension(f);

        // The comparison is case-sensitive, so a file ending in ".DAT" is rejected; a file with no
        // extension yields null and is rejected as well.
        if (extension != null && extension.equals("dat"))
        {
            return true;
        }

        return false;
    }

    /**
     *  This method returns the description of this filter.
     *
     *
     *  @return    the description
     */
    public String getDescription()
    {
        return msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.FileFilterDescription");
    }

}
