package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.server.task.DeltaContentTask;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;

/**
 * Locking on the task instance serializes only calls made on this same task.
 */
class XDeltaContentTask extends DeltaContentTask 
{
    @Override
    protected Object getSynchronizationLockObject() 
    {
        return this;
    }

    /**
     * Builds the path of the patch file for an XDelta request, creating its folder when missing.
     *
     * @param xdeltaContentReq incoming delta request from client
     * @return path of the patch file
     */
    @Override
    public String getDeltaFileName(final DeltaContentRequest xdeltaContentReq) {
        // Only method 4 requests are expected. The check runs only when assertions are enabled.
        assert xdeltaContentReq.getMethod() == 4;
        String patchFolder = ContentDeltaManager.getContentDir(xdeltaContentReq.getMoniker(),
                Integer.valueOf(xdeltaContentReq.getSrcSeqNo()));
        // Ensure that the output folder is present
        File patchFolderOutPath = new File(patchFolder);
        // A creation failure is only logged, and the path is still returned.
        if (!patchFolderOutPath.exists() && !patchFolderOutPath.mkdirs())
            ServerLogger.debugThreadSevere("Error creating patch folder " + patchFolder);

        // The folder string is used as a prefix with no separator added.
        return patchFolder + IncrementalXDeltaGenerator.getOutputFileName(xdeltaContentReq.getSrcSeqNo(), xdeltaContentReq.getDstSeqNo());
    }
}
