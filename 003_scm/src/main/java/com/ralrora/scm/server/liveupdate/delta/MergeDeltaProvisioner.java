/*
 * Produces the merged delta zip for one request, either by running the merged generator directly
 * or by splitting the work into sub-requests through MergeDecomposer. process() holds the request
 * object's monitor for the whole run, so other threads locking the same request wait and then see
 * the finished file. It records whether the output file already exists, picks the path, and then
 * turns a successful result into an error if the output is not smaller than the full zip for the
 * destination revision. Every exception becomes a result with a fixed error code plus a server
 * system log record.
 */
package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.FileUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class MergeDeltaProvisioner extends AsyncDeltaProvisioner<MergedXDeltaGenerator, MergeDeltaRequest, MergeDeltaResult>
{
    /**
     * When false, even decomposable requests take the single-generator path in processRequest().
     */
    private final boolean isDecompositionEnabled;
    
    /**
     * The request is validated before any field is set, so anything validate() throws leaves
     * construction and no provisioner is made.
     */
    public MergeDeltaProvisioner(ContentDeltaManager luManager, MergeDeltaRequest request, boolean isDecompositionEnabled)
    {
        super(luManager, new MergedXDeltaGenerator(), request);
        request.validate();
        this.isDecompositionEnabled = isDecompositionEnabled;
    }

    @Override
    public MergeDeltaResult process()
    {
        MergeDeltaResult result = null;
        MergeDeltaRequest request = getRequest();
        try 
        {
            // processRequest() synchronizes on this same request again; Java monitors are
            // reentrant, so the nested lock does not block.
            synchronized (request)
            {
                // The output may have been produced while waiting for the lock,
                // so check whether the output file exists while holding it.
                boolean isOutputAvailable = new File(request.getMergeDeltaZipOutputPath()).exists();
                request.setOutputAvailable(isOutputAvailable);
                // Both the constructor flag and the request must allow decomposition; otherwise
                // the whole merge runs through one generator call.
                if (isDecompositionEnabled && request.isDecomposable())
                    result = processDecomposableRequest();
                else
                    result = processRequest();
                
                // A merged delta that is not smaller than the full zip is not delivered
                if (result.result == 0)
                {
                    // A destination sequence number that is not numeric throws
                    // NumberFormatException, which the catch below turns into an error result.
                    Integer revision = Integer.parseInt(request.getDstSeqNo());
                    File fullFile = new File(luManager.getFullPath(revision, true));
                    File mergedDeltaFile = new File(request.getMergeDeltaZipOutputPath());
                    // The check applies only when both files exist and the full zip is non-empty;
                    // for example, with a 1000-byte full zip, a 1000-byte merged delta is rejected
                    // and a 999-byte one is kept, and a missing full zip keeps the delta.
                    if (fullFile.exists() && fullFile.length() > 0 
                        && mergedDeltaFile.exists() && mergedDeltaFile.length() >= fullFile.length())
                    {
                        String forcedErrorMsg = String.format("MergeDelta file size (%s:%d Bytes) is equal to or more than full.zip (%s:%d Bytes)",
                                mergedDeltaFile.getAbsolutePath(), mergedDeltaFile.length(),
                                fullFile.getAbsolutePath(), fullFile.length());
                        ServerLogger.debugThreadWarning("Avoiding merge delta delivery: " + forcedErrorMsg);
                        if (!mergedDeltaFile.delete()) 
                            ServerLogger.debugThreadWarning("Unable to delete big merge delta file: " + mergedDeltaFile.getAbsolutePath());
                            
                        // Leaving through this exception releases the request lock and hands over
                        // to the catch below, so the caller gets an error result instead of the
                        // deleted file.
                        throw new Exception(forcedErrorMsg);
                    }
                }
            }
        } 
        catch (Exception ex) 
        {
            // processRequest() catches its own exceptions and returns its error result without a
            // system log record, so this block only sees failures from this method and from the
            // decomposable path.
            result = new MergeDeltaResult(request, ex, -533397504);
            ServerLogger.debugThreadSevere("Merge processing error: " + result);
            String eventDesc = LogEventDescription.getServerSystemEventLogs().get(5634).toString();
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(5634, eventDesc);
            ServerLogger.log(systemRecord);
        }

        return result;
    }

    /**
     * Creates the output folder for the merged delta if it does not exist yet.
     */
    private synchronized void prepareFolders() 
    {        
        ServerLogger.debugThreadFine("MergeDeltaProvisioner.prepareFolders() started");
        MergeDeltaRequest request = getRequest();

        File outputFile = new File(request.getMergeDeltaZipOutputPath());
        File outputFolder = new File(outputFile.getParent());
        if (!outputFolder.exists()) {
          ServerLogger.debugThreadInfo("MergeDeltaProvisioner created output folder: " + outputFolder);
          // A failure to create the folder is only logged; the caller goes on to generate anyway.
          if (!outputFolder.mkdirs())
          {
            ServerLogger.debugThreadWarning("Output folder cannot be created");
          }
        }
        ServerLogger.debugThreadFine("MergeDeltaProvisioner.prepareFolders() completed");
    }
    
    
    /**
     * Generates the output only when process() found no file, then marks it available so later
     * calls on the same request object touch the file instead of regenerating. Exceptions end up
     * in the returned result, with the same error code process() uses, rather than being thrown.
     */
    private MergeDeltaResult processRequest()
    {
        MergeDeltaResult result = null;
        try 
        {
            ServerLogger.debugThreadInfo("Merge processing awaiting for request lock:@" + request.hashCode());
            synchronized (request)
            {
                ServerLogger.debugThreadInfo("Merge request lock acquired");
                if (!request.isOutputAvailable())
                {
                    prepareFolders();
                    generator.generate(request);
                    request.setOutputAvailable(true);
                }
                else
                {
                    ServerLogger.debugThreadInfo("Merge delta is available now");
                    FileUtils.touch(new File(request.getMergeDeltaZipOutputPath()));
                }
            }
            result = new MergeDeltaResult(request, null, 0);
            ServerLogger.debugThreadInfo("Merge processing completed: " + result);
        } 
        catch (Exception ex)
        {
            result = new MergeDeltaResult(request, ex, -533397504);
            ServerLogger.debugThreadSevere("Merge processing error: " + result);
        }
        
        return result;
    }
    
    /**
     * Unlike processRequest(), failures here are thrown and become an error result in process().
     */
    private  MergeDeltaResult processDecomposableRequest() throws Exception
    {
        if (!request.isDecomposable())
            throw new IllegalStateException("processDecomposableRequest() called on non-decompostable Merge Request");
        
        MergeDeltaResult result = null;
        if (!request.isOutputAvailable())
        {
            // The decomposer is given this provisioner along with the manager; a null sub-request
            // pair means the request cannot be split, and that is treated as an error.
            MergeDecomposer mergeDecomposer = new MergeDecomposer(luManager, this);
            ImmutablePair<List<DeltaContentRequest>, File> subRequests = mergeDecomposer.getSubRequests();

            if (subRequests == null) 
                throw new IllegalStateException("Cannot decompose merge request!" + request);

            result = mergeDecomposer.process();
        }
        else // No need to rerun delta generator if the file is here.
        {
            ServerLogger.debugThreadInfo("Merge delta is available now");
            FileUtils.touch(new File(request.getMergeDeltaZipOutputPath()));
            result = new MergeDeltaResult(request, null, 0);
            ServerLogger.debugThreadInfo("Merge processing completed: " + result);
        }
        
        return result;
    }

}
