/*
 * Lets the user pick an export location, showing only directories through FolderFilter. The file
 * name field starts with the path of the current directory. setCurrentDirectory and
 * getSelectedFile retry any path that cannot be made canonical by resolving it under the user home
 * directory.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.util.UIText;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class ExportFolderChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;
    private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.ui.client.dlg.clientdialog");
    
    public ExportFolderChooser() {
        super();
        this.initDialog();
    }

    public ExportFolderChooser(String strCurrentDir) {
        super(strCurrentDir);
        this.initDialog();
    }

    private void initDialog() {
        FolderFilter filter = new FolderFilter();
        this.setFileFilter(filter);
        this.setFileSelectionMode(FILES_AND_DIRECTORIES);

        ((BasicFileChooserUI) this.getUI()).setFileName(this.getCurrentDirectory().getAbsolutePath());
        setApproveButtonText(UIText.get(3584));

        this.setDialogTitle(MessageResources.getInstance().
            getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg.browseDlgTitle"));

        // With the accept-all filter removed, FolderFilter is the only choice, so regular files
        // stay hidden even though the selection mode allows files.
        this.setAcceptAllFileFilterUsed(false);

        //Set this property for Ajaxswing
        putClientProperty("ajaxswing.browseClient", false);
    }

    public void setCurrentDirectory(File dir) {
        // Fall back to a path under the user home when the path cannot be resolved
        super.setCurrentDirectory(dir);
        // If getCanonicalPath throws IOException, the directory's path is joined to the user home.
        // The field shows that joined path only if it exists; otherwise the field is cleared.
        try{
            ((BasicFileChooserUI)this.getUI()).setFileName(getCurrentDirectory().getCanonicalPath());
        } catch (IOException e) {
            String currentPath = getPathForNonSystemFile(getCurrentDirectory());
            File currentFile = new File(currentPath);
            if (currentFile.exists()) {
                ((BasicFileChooserUI)this.getUI()).setFileName(currentPath);
            } else {
                ((BasicFileChooserUI)this.getUI()).setFileName("");
            }
        }
    }
    
    public File getSelectedFile() {
        // Fall back to a directory under the user home when the path cannot be resolved
        File selectedFile = super.getSelectedFile();
        if (selectedFile != null) {
            try {
                // Called only to test whether the path resolves; the result is discarded. On
                // IOException the fallback replaces the selection only when it exists and is a
                // directory; in every other case the original file is returned.
                selectedFile.getCanonicalPath();
            } catch (IOException e) {
                String selectedPath = getPathForNonSystemFile(selectedFile);
                File newSelectedFile = new File(selectedPath);
                if (newSelectedFile.exists() && newSelectedFile.isDirectory()) {
                    selectedFile = newSelectedFile;
                }
            }
        }
        return selectedFile;
    }
    
    /**
     * For example, with user.home set to /home/user and a file whose path string is " exports ",
     * the trimmed name gives /home/user/exports on a system that uses a slash separator.
     */
    private String getPathForNonSystemFile(File f) {
        String userHome = System.getProperty("user.home");
        return userHome + File.separator + f.toString().trim();
    }
    
    static class FolderFilter extends FileFilter {
        @Override
        public boolean accept(File f) {
            // Only directories pass; all other files are hidden from the list.
            if (f.isDirectory()) {
                return true;
            }
            return false;
        }

        @Override
        public String getDescription() {
            return res.getString("ExportFolderChooser.allFolders");
        }
    }    

}
