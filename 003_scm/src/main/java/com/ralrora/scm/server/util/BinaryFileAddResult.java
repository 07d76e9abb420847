package com.ralrora.scm.server.util;

import com.ralrora.scm.server.liveupdate.LuContentFacade;

/**
 * Outcome of adding a LiveUpdate content file (full zip or delta) to the binary file table: the
 * values the PhysicalFile object is built from, and the return code of the add.
 */
public class BinaryFileAddResult {

    /**
     * Immutable: every field is final and set once by the constructor. fileSize is kept as text
     * and is not parsed here.
     */
    public final String binaryFileID;
    public final String fileName;
    public final String fileChecksum;
    public final String fileSize;
    public final LuContentFacade.FILE_TYPE fileType;
    public final boolean isContentUpdatedSuccessfully;
    public final boolean foundPreExistingContentInDatabase;
    public final int returnCode;

    public BinaryFileAddResult(String binaryFileID, String fileName, String fileChecksum, String fileSize,
            LuContentFacade.FILE_TYPE fileType, boolean isContentUpdatedSuccessfully,
            boolean foundPreExistingContentInDatabase, int returnCode) {
        this.binaryFileID = binaryFileID;
        this.fileName = fileName;
        this.fileChecksum = fileChecksum;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.isContentUpdatedSuccessfully = isContentUpdatedSuccessfully;
        this.foundPreExistingContentInDatabase = foundPreExistingContentInDatabase;
        this.returnCode = returnCode;
    }

    @Override
    public String toString() {
        // fileChecksum is left out of the text.
        return "BinaryFileAddResult [id=" + binaryFileID + ", name=" + fileName + ", size=" + fileSize + ", type=" + fileType
                + ", updated=" + isContentUpdatedSuccessfully + ", preExisting=" + foundPreExistingContentInDatabase
                + ", returnCode=" + returnCode + "]";
    }
}
