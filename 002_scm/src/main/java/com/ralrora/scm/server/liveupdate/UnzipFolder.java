package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A content folder unpacked from its full zip. The zip is extracted into a sibling temp folder
 * that is then renamed, so the folder appears complete or not at all.
 */
public class UnzipFolder {

    private final String folderPath;
    private final String zipFilePath;

    public UnzipFolder(String folderPath, String zipFilePath) {
        if (folderPath == null || folderPath.isEmpty() || zipFilePath == null || zipFilePath.isEmpty()) {
            throw new IllegalArgumentException("folder/zip path argument is null or empty");
        }
        this.folderPath = folderPath;
        this.zipFilePath = zipFilePath;
    }

    /** @return whether the folder exists and holds content. */
    public boolean isGenerated() {
        // list() gives null when the path is missing or not a folder. An empty folder counts as
        // not generated.
        String[] items = new File(folderPath).list();
        return items != null && items.length > 0;
    }

    public void create() throws IOException {
        File zipFile = new File(zipFilePath);
        if (!zipFile.isFile()) {
            throw new FileNotFoundException("Zip file not found: " + zipFilePath);
        }
        File folder = new File(folderPath);
        // Unpacking goes into a sibling temp folder. A leftover one from an interrupted run is
        // removed first.
        File tempFolder = new File(folderPath + ".unzip.tmp");
        if (tempFolder.exists()) {
            Utility.deleteDir(tempFolder.getPath());
        }
        // The target is removed so the rename onto it can succeed. After any later failure neither
        // folder exists.
        if (folder.exists()) {
            Utility.deleteDir(folder.getPath());
        }
        if (!tempFolder.mkdirs()) {
            throw new IOException("Cannot create folder: " + tempFolder);
        }
        if (!ZipUtil.unzipFile(zipFile, tempFolder.getPath())) {
            // The partial output is removed so only complete folders ever appear at either path.
            Utility.deleteDir(tempFolder.getPath());
            throw new IOException("Cannot unzip " + zipFilePath + " to " + tempFolder);
        }
        if (!tempFolder.renameTo(folder)) {
            Utility.deleteDir(tempFolder.getPath());
            throw new IOException("Cannot rename " + tempFolder + " to " + folder);
        }
        ServerLogger.debugThreadInfo("UnzipFolder> unzipped " + zipFilePath + " to " + folderPath);
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }
}
