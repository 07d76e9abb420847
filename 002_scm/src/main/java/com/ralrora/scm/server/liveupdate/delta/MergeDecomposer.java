package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.server.task.DeltaContentTask;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.mutable.MutableLong;
import org.apache.commons.lang3.tuple.ImmutablePair;

public class MergeDecomposer {
	
	private final MergeDeltaProvisioner provisioner;
	private final MergeDeltaRequest request;
	private final ContentDeltaManager luManager;
	private final ImmutablePair<List<DeltaContentRequest>, File> subRequests; //Partitioned sub-requests: left side - partitioned merge requests, right side: last odd incremental delta file if applicable
	
	public MergeDecomposer(ContentDeltaManager luManager, MergeDeltaProvisioner provisioner) throws Exception {
		
		if( luManager == null || provisioner == null )
			throw new IllegalArgumentException("One or more argument is null");
		
		this.provisioner = provisioner;
		this.request = provisioner.getRequest();
		this.luManager = luManager;
		// Decomposition runs eagerly, so an undecomposable chain fails here with an exception.
		// subRequests stays null only when the request reports itself as not decomposable.
		this.subRequests = decompose();
	}
	
	//Splits the delta chain into partitions of source/destination revisions that can be merged separately.
	//Returns null if the chain cannot be decomposed; the right side holds the remaining odd incremental delta file, if any.
	public static ImmutablePair<List<ImmutablePair<Integer, Integer>>, String> decomposeAsMergeSubRequests(List<ImmutablePair<String, Long>> deltaFileDetails) {
		
		ServerLogger.debugThreadFine("MergeDecomposer.decomposeAsMergeSubRequests> Decomposing:" + deltaFileDetails );
		
		// At least three files are required, because the first file only opens a chain and the
		// last may be left over as the odd file.
		if( deltaFileDetails.size() <= 2 )
			throw new IllegalStateException("Cannot decompose merge request (delta files count <= 2)");
		
		List<ImmutablePair<String, Long>> tempDeltaFileDetails = new ArrayList<>(deltaFileDetails);
		List<ImmutablePair<Integer,Integer>> decomposedRevisions = new ArrayList<>();
		
		Integer srcRevision = null;
		Integer destRevision = null;
		
		//The MutableXXX objects change its values after adding the contents of MutableXXX (or primitive numbers).
		MutableLong cumulativeDeltasSize = new MutableLong(0);
		int currentPartitionFileCount = 0; 
		
		// Example with files 1->2, 2->3, 3->4, 4->5: file 1->2 sets src=1. If only the check at
		// 3->4 passes, (1,3) is closed and src becomes 3. At 4->5, a failing check gives (3,5) and
		// no odd file; a passing check gives (3,4) and leaves 4->5 as the odd file.
		while( !tempDeltaFileDetails.isEmpty() ) {
			
			int remainingDeltasToMerge = tempDeltaFileDetails.size();
			boolean isLastDelta = remainingDeltasToMerge == 1? true:false;
			
			//Fetch current delta file
			ImmutablePair<String, Long> deltaFile = tempDeltaFileDetails.get(0);
			String curDeltaFilePath = deltaFile.left;
			Long deltaFileSize = deltaFile.right;
			
			ImmutablePair<Integer, Integer> deltaRevision = ContentDeltaManager.getRevisionsFromFilePath(curDeltaFilePath);
			if( deltaRevision == null )
				throw new IllegalStateException("Unable to determine revisions for:" +  curDeltaFilePath);
			
			cumulativeDeltasSize.add(deltaFileSize);
			currentPartitionFileCount++;
			boolean isDecomposable = MergeDeltaRequest.isDecomposableAsMergeRequests(currentPartitionFileCount, cumulativeDeltasSize.getValue());
			
			//Lookahead decomposition check with the next delta file in the list
			if( !isLastDelta && !isDecomposable ) {
				//Check for decomposition (with respect to the next delta file)
				ImmutablePair<String, Long> nextDeltaFile = tempDeltaFileDetails.get(1);
				Long nextDeltaFileSize = nextDeltaFile.right;
				// The lookahead passes the next file's size alone, not the running total, together
				// with the current count.
				isDecomposable = MergeDeltaRequest.isDecomposableAsMergeRequests(currentPartitionFileCount, nextDeltaFileSize);
			}
			
			//Determine source/destination revision boundaries for decomposable merge requests
			if( srcRevision == null ) {
				srcRevision = deltaRevision.left;
			}
			else {
				// Only a last file that cannot start a chain of its own is absorbed, so the
				// partition runs to that file's destination revision. In every other case the
				// boundary is the current file's source revision, and the file opens the next
				// chain.
				if( isLastDelta && !isDecomposable ) //The last delta file in the last partitioned list
					destRevision = deltaRevision.right;
				else  // A delta file in the middle of the list 
					destRevision = deltaRevision.left;
			
				if( isDecomposable || isLastDelta ) {
					decomposedRevisions.add(new ImmutablePair<>(srcRevision, destRevision));
					//Set the new source as destination - before moving to the next partitioned delta chain
					srcRevision = destRevision;
					destRevision = null;
					cumulativeDeltasSize.setValue(0);
					// The current file is carried into the next chain, so the count restarts at 1,
					// but its size is not carried over because the running total was reset to 0.
					currentPartitionFileCount = 1; //Consider last processed delta file to be part of the next chain
					
					// Breaking before the removal below keeps the last file in the list, so it
					// becomes the odd incremental delta. The partition just closed ends at that
					// file's source revision, and the file itself is appended to the final merge
					// on its own.
					if( isLastDelta && isDecomposable )
						break;
				}
			}
			
			tempDeltaFileDetails.remove(0);
		}
		
		String incDelta = null;
		if( !tempDeltaFileDetails.isEmpty() ) {
			ImmutablePair<String, Long> lastOddDeltaFile = tempDeltaFileDetails.get(0);
			incDelta = lastOddDeltaFile.left;
		}
		
		ImmutablePair<List<ImmutablePair<Integer, Integer>>, String> pair = null;
		// Fewer than two partitions and no odd file leave nothing to split, so null is returned
		// instead of throwing. createPartitionedMergeRequests rejects that null with
		// IllegalArgumentException.
		if( decomposedRevisions.size() < 2 && incDelta == null ) {
			ServerLogger.debugThreadWarning("Cannot decomposed Merge Request (decomposedRevisions < 2 && incDelta = null) :" + deltaFileDetails );
		}
		else {
			// One partition plus an odd file is accepted, since it still yields two merge inputs.
			// An odd file with no partition at all is not accepted.
			if( decomposedRevisions.isEmpty() ) 
				throw new IllegalStateException("Unable to decompose Merge Request (decomposedRevisions is empty) :" + deltaFileDetails );
				
			pair = new ImmutablePair<>(decomposedRevisions, incDelta);
			ServerLogger.debugThreadWarning("MergeDecomposer.decomposeAsMergeSubRequests> Decomposed Revisions:\n" + pair );
		}
		
		return pair;
	}
	
	//Note: unlike Merge tasks, full task could be forward or backward
	//Attempt to decompose the partitioned FULL requests as full requests 
	public static List<ImmutablePair<Integer,Integer>> decomposeAsFullSubRequests(List<ImmutablePair<String, Long>> deltaFileDetails) {
		
		if( deltaFileDetails.size() < 2 )
			throw new IllegalStateException("Cannot decompose FULL request any futher (deltas < 2)");
		
		ServerLogger.debugThreadFine("MergeDecomposer.decomposeAsFullSubRequests> Decomposing:" + deltaFileDetails );
		
		List<ImmutablePair<String, Long>> tempDeltaFileDetails = new ArrayList<>(deltaFileDetails);
		List<ImmutablePair<Integer,Integer>> decomposedRevisions = new ArrayList<>();
		
		Integer srcRevision = null;
		Integer destRevision = null;
		
		while( !tempDeltaFileDetails.isEmpty() ) {
			
			int remainingDeltasToMerge = tempDeltaFileDetails.size();
			boolean isLastDelta = remainingDeltasToMerge == 1? true:false;
			
			//Fetch current delta file
			ImmutablePair<String, Long> deltaFile = tempDeltaFileDetails.get(0);
			String curDeltaFilePath = deltaFile.left;
			Long deltaFileSize = deltaFile.right;
			
			ImmutablePair<Integer, Integer> deltaRevision = ContentDeltaManager.getRevisionsFromFilePath(curDeltaFilePath);
			if( deltaRevision == null )
				throw new IllegalStateException("Unable to determine revisions for:" +  curDeltaFilePath);
			
			//Note: unlike merge tasks, full request could be forward or backward: 10->20, 30->50, 40->20
			if( srcRevision == null )
				srcRevision = deltaRevision.left;
			
			// The destination always moves to the current file's end, so a closed partition spans
			// from its first file's source to its last file's destination.
			destRevision = deltaRevision.right;
			
			boolean isDecomposable = MergeDeltaRequest.isDecomposableAsFullRequests(deltaFileSize);
			//Lookahead decomposition check with the next delta file in the list
			if( !isLastDelta && !isDecomposable ) {
				//Check for decomposition (with respect to the next delta file)
				ImmutablePair<String, Long> nextDeltaFile = tempDeltaFileDetails.get(1);
				Long nextDeltaFileSize = nextDeltaFile.right;
				isDecomposable = MergeDeltaRequest.isDecomposableAsFullRequests(nextDeltaFileSize);
			}
			
			//If full mediation request is decomposable or is at the end of the list, close the current partition
			if( isLastDelta || isDecomposable ) {
				// A partition whose files return to its starting revision, e.g. 10->20 then
				// 20->10, would produce a delta from a revision to itself.
				if( srcRevision.equals(destRevision) ) 
					throw new IllegalStateException("Src and Dest cannot be same for decomposition:" + curDeltaFilePath);
	
				decomposedRevisions.add(new ImmutablePair<>(srcRevision, destRevision));
				// Resetting to null makes the next partition start at the next file's source
				// revision. Example with 10->20, 20->30, 30->40 and a close after the second file:
				// this gives (10,30), then (30,40).
				srcRevision = null; //reset source for next decomposition
			}  
			
			tempDeltaFileDetails.remove(0);
		}
				
		if( decomposedRevisions.isEmpty() )
			throw new IllegalStateException("Unable to decompose Merge Request:" + deltaFileDetails );
		
		ServerLogger.debugThreadWarning("MergeDecomposer.decomposeAsFullSubRequests> Decomposed Revisions:\n" + decomposedRevisions );

		return decomposedRevisions;
	}

	public MergeDeltaResult process() throws Exception {

		MergeDeltaResult result = null;

		// Null here means request.isDecomposable() was false at construction.
		if( subRequests == null ) {
    		throw new IllegalStateException("Cannot decompose merge request!" + this.request);
    	}
    	
    	//Process the partitioned requests
    	if( request.isFullMediationRequired() ) {
    		result = processDecomposedFullRequest(subRequests); //process as a full mediation task
    	}
    	else {
    		result = processDecomposedMergeRequest(subRequests); //process as a merge task
    	}

    	return result;
	}
	
	private ImmutablePair<List<DeltaContentRequest>, File> decompose() throws Exception {
		
		ServerLogger.debugThreadWarning("MergeDecomposer.decompose> Decomposing:" + request.getSrcSeqNo() + "->" + request.getDstSeqNo()  );
		
		ImmutablePair<List<DeltaContentRequest>, File> subRequests = null;
		
		if( !request.isDecomposable() ) {
			return subRequests;
		}
		
		ServerLogger.debugThreadWarning("MergeDecomposer.decompose> Revisions To Merge:" +  request.getRevisionsToMerge().size() + " : " + request.getRevisionsToMerge() );
		
		List<ImmutablePair<String, Long>> deltaFileDetails = request.fetchDeltaFileDetails();
		if( request.isFullMediationRequired() ) {
			
			// A full request needs at least two delta files to form more than one partition.
			if( request.getDeltaPaths().size() < 2 )
				throw new IllegalStateException("Cannot decompose FULL request any futher (deltaFiles < 2)");
			
			List<ImmutablePair<Integer,Integer>> decomposedRevisions = null;
			if( !request.isForward() ) {
				//Backward full request must be decomposed into more than one revision
				decomposedRevisions = decomposeAsFullSubRequests(deltaFileDetails);
				// One partition covering the whole backward chain would be the original request
				// again.
				if( decomposedRevisions.size() == 1 )
					throw new IllegalStateException("Reversed FullMediationRequired-request get only one decomposed revision:" + deltaFileDetails );
			}
			else { //forward full request
				//Decompose using the delta files of the reverse request
				MergeDeltaRequest reverse = request.getReverse(luManager);
				deltaFileDetails = reverse.fetchDeltaFileDetails();
				decomposedRevisions = decomposeAsFullSubRequests(deltaFileDetails); //try to decompose as full request if possible
				// A single forward partition is tolerated when the reverse request can be merged
				// without full mediation.
				if( decomposedRevisions.size() == 1 && reverse.isFullMediationRequired() )
					throw new IllegalStateException("Forward FullMediationRequired-request get only one decomposed revision:" + deltaFileDetails );
			}
			subRequests = createPartitionedFullRequests(decomposedRevisions);
		}
		else {
			
			// Merge decomposition needs more than two files, matching the check in
			// decomposeAsMergeSubRequests.
			if( request.getDeltaPaths().size() <= 2 )
				throw new IllegalStateException("Cannot decompose merge request any futher (deltaFiles<=2)");

			ImmutablePair<List<ImmutablePair<Integer, Integer>>, String> decomposedRevisions = decomposeAsMergeSubRequests(deltaFileDetails);
			subRequests = createPartitionedMergeRequests(decomposedRevisions);
		}
		
		return subRequests;
	}
	
	//Process the decomposed requests as merges, then re-assemble their results (plus the odd incdelta, if any)
    //into the original merge request
	private MergeDeltaResult processDecomposedMergeRequest(ImmutablePair<List<DeltaContentRequest>, File> subRequests) throws Exception {
		
		if( subRequests == null || subRequests.left == null || subRequests.left.isEmpty() )
    		throw new IllegalArgumentException("Subrequest argument is invalid");
		
		List<MergeDeltaResult> mergeDeltaResults = new ArrayList<>();
		int totalItems = subRequests.left.size();
		int index = 1;
		for( DeltaContentRequest req: subRequests.left ) {
			if( req instanceof MergeDeltaRequest ) {
				ServerLogger.debugThreadWarning("Decomposed Merge Generation >>> Processing item: " + index + "/" + totalItems );
				MergeDeltaRequest mergeDeltaRequest = (MergeDeltaRequest)req;
				MergeDeltaProvisioner prov = new MergeDeltaProvisioner(luManager, mergeDeltaRequest, false);
				MergeDeltaResult mergeResult = prov.process();
				mergeDeltaResults.add(mergeResult);	
				if( mergeResult.result != 0 ) {
					ServerLogger.debugThreadSevere("Error: Decomposed Merge processing failed: " + mergeResult );
					// The first failing sub-request aborts the loop; later sub-requests are not
					// run and the original request's delta paths are left unchanged.
					throw mergeResult.exception; //abort the first error occurred
				}
				ServerLogger.debugThreadInfo( "Decomposed Merge Generation >>> Completed Item: " + index + "/" + totalItems );
				index++;
			}
			else 
				throw new IllegalStateException("processDecomposedMergeRequest>>Invalid subRequest generated: " + subRequests );
		}
		
		MergeDeltaResult aggregatedDeltaResult = null;
		
		if( !mergeDeltaResults.isEmpty() ) {
			//Update delta paths and add the remaining odd incdelta file
			request.updateMergeDeltaPaths(mergeDeltaResults);
			if( subRequests.right != null )
				request.addDeltaPath(subRequests.right.getAbsolutePath());
		
			//Re-assemble merge results as a one (final) large merge request using the default chain
			MergeDeltaProvisioner prov = new MergeDeltaProvisioner(this.luManager, this.request, false);
			aggregatedDeltaResult = prov.process();
			ServerLogger.debugThreadWarning("MergeDecomposer.processDecomposedMergeRequest> Aggregated Merge Result: \n" + aggregatedDeltaResult );
		}
		else {
			throw new IllegalStateException("processDecomposedMergeRequest>>No merge results are generated: " + subRequests);
		}
		
		return aggregatedDeltaResult;
	}
	
	//Process the decomposed requests as full mediations and generate a delta between the first and last full
    //in the chain, according to the request direction
	private MergeDeltaResult processDecomposedFullRequest(ImmutablePair<List<DeltaContentRequest>, File> subRequests) throws Exception {
		
		if( subRequests == null || subRequests.left == null || subRequests.left.isEmpty() )
    		throw new IllegalArgumentException("Subrequest argument is invalid");
	
		MergeDeltaResult aggregatedDeltaResult = null;
		List<FullContentResult> fullResults = new ArrayList<>();
		int totalItems = subRequests.left.size();
		int index = 1;
		
		//Generate a full results		
		for( DeltaContentRequest req: subRequests.left ) {
			if( req instanceof FullContentRequest ) {
				ServerLogger.debugThreadWarning("Decomposed Merge with Full Mediation>>> Processing item: " + index + "/" + totalItems);
				FullContentRequest fullContentRequest = (FullContentRequest)req;
				FullContentProvisioner prov = new FullContentProvisioner(luManager, fullContentRequest, true);
				FullContentResult fullResult = prov.process();
				fullResults.add(fullResult);	
				if( fullResult.result != 0 ) {
					ServerLogger.debugThreadSevere("Error: Decomposed Merge with Full Mediation failed: " + fullResult );
					throw fullResult.exception; //abort the first error occurred
				}
				ServerLogger.debugThreadInfo("Decomposed Merge with Full Mediation >>> Completed Item: " + index + "/" + totalItems );
				index++;
			}
			else {
				throw new IllegalStateException("processDecomposedFullRequest>>Invalid subRequest generated: " + subRequests );
			}
		}
		
		// With at least one revision pair, createPartitionedFullRequests yields two or more
		// requests, so reaching here means every full succeeded.
		if( fullResults.size() >= 2 ) {
			//Generate a new delta between the first and last full contents in the chain
			int srcRevisionFullResultIndex = request.isForward() ? fullResults.size()-1:0;
			int destRevisionFullResultIndex = request.isForward()? 0:fullResults.size()-1;
			FullContentResult sourceFullResult = fullResults.get(srcRevisionFullResultIndex);
			FullContentResult destFullResult = fullResults.get(destRevisionFullResultIndex);
			int retCode = generateDeltaFromFull(sourceFullResult, destFullResult);
			aggregatedDeltaResult = new MergeDeltaResult(this.request, null, retCode);
			ServerLogger.debugThreadFine("MergeDecomposer.processDecomposedFullRequest> Aggregated Merge Result: \n" + aggregatedDeltaResult );
		}
		else {
			throw new IllegalStateException("processDecomposedFullRequest>>No Full results generated: " + subRequests );
		}
		
		return aggregatedDeltaResult;
	}
	
    private int generateDeltaFromFull(FullContentResult sourceFull, FullContentResult targetFull) throws ServerException {

    	String srcDir;
		String destDir;

		if( sourceFull == null || targetFull == null )
			throw new IllegalArgumentException("One of more argument is null");
		
		ServerLogger.debugThreadWarning("MergeDecomposer.generateDeltaFromFull>> Starting Delta generation for Merge request using Fulls: " + 
										sourceFull.getRequest().getDstSeqNo() + "->" + targetFull.getRequest().getDstSeqNo() );
		
		//Source and Destination folders of the two full contents just received.
    	srcDir = sourceFull.request.getFullOutputPath();
		destDir = targetFull.request.getFullOutputPath();
		
		String strPatchFilePath = request.getMergeDeltaZipOutputPath( );
		StringBuffer errBuf = new StringBuffer();
        
        // The delta is written directly to the original request's merge zip path. Only on success
        // is it signed, with the signature written alongside it as ".sig".
        int retCode = new DeltaContentTask().runXDeltaTool(strPatchFilePath, "", srcDir, destDir, errBuf); 
        String line = errBuf.toString();
        
        if( retCode == 0 ) {
            
        	ServerLogger.debugThreadWarning("MergeDecomposer.generateDeltaFromFull>> Delta generation for Merge request using Full bits succeeded");
        	
            // Delta file has been generated, sign it and write the signature next to it.
        	CertUtil SESMSigner = new CertUtil();
        	SESMSigner.signData(request.getMergeDeltaZipOutputPath(),
        						request.getMergeDeltaZipOutputPath() + ".sig", "");  // no password
        } 
        else {
        	ServerLogger.debugThreadSevere("generateDeltaFromFull>> Merge delta generation error: " + retCode + "Stdout:" + errBuf);
            // A non-zero code always throws, so the value returned to callers is always 0.
            throw new ServerException(new IOException(line));
        }
        
        return retCode;
    }
    
	private ImmutablePair<List<DeltaContentRequest>, File> createPartitionedMergeRequests(ImmutablePair<List<ImmutablePair<Integer,Integer>>, String> decomposedRevisions ) throws FileNotFoundException {
		
		if( this.luManager == null || decomposedRevisions == null || decomposedRevisions.left == null )
			throw new IllegalArgumentException("One or more arguments is null");
		
		List<DeltaContentRequest> decomposedMergeRequests = new ArrayList<>();
		File lastOddIncDeltaFile = null; 
		String lastOddIncDeltaFilePath = decomposedRevisions.right;
			
		for( ImmutablePair<Integer,Integer> decomposedRevision: decomposedRevisions.left ) {
			
			Integer srcRevision = decomposedRevision.left; //src revision
			Integer destRevision = decomposedRevision.right; //destination revision
		
			// Every partition must still be one the content tree reports as needing a merge;
			// otherwise the split cannot be rebuilt by merging.
			if( !this.luManager.getContentTree().isDeltaMergeRequired(srcRevision, destRevision) ) {
				throw new IllegalStateException("MergeDecomposer.createPartitionedMergeRequests> Cannot merge : " + decomposedRevision);
			}
			
			MergeDeltaRequest subRequest = MergeDeltaRequest.createMergeDeltaRequest(this.luManager, srcRevision, destRevision);
			decomposedMergeRequests.add(subRequest);
		}
	
		if( lastOddIncDeltaFilePath != null )
			lastOddIncDeltaFile = new File(lastOddIncDeltaFilePath);
		
		if( decomposedMergeRequests.isEmpty() )
    		 throw new IllegalStateException("Unable to decompose Merge Request:" + this);
		
		//For merge must alteast contain two delta files otherwise decomposition is not possible
		//In some cases could have just one merge and one incdelta file - this is acceptable
		if( decomposedMergeRequests.size() < 2 && lastOddIncDeltaFile == null ) {
			 throw new IllegalStateException("Decomposed Merge Request does not contain IncDelta:" + this);
		}
			
		ImmutablePair<List<DeltaContentRequest>, File> pair = new ImmutablePair<>(decomposedMergeRequests, lastOddIncDeltaFile);
		ServerLogger.debugThreadWarning("MergeDecomposer.createPartitionedMergeRequests> Decomposed Requests:\n" + pair );
		
		return pair;
	}
    
	//Note: unlike merge tasks, full task could be forward or backward
	//consolidate the partitioned FULL requests as full requests 
	private ImmutablePair<List<DeltaContentRequest>, File> createPartitionedFullRequests(List<ImmutablePair<Integer,Integer>> decomposedRevisions ) throws Exception {
		
		if( this.luManager == null || decomposedRevisions == null )
			throw new IllegalArgumentException("One or more arguments is null");
		
		List<DeltaContentRequest> decomposedFullRequests = new ArrayList<>();
		Integer firstProcessedSourceRevision = null;
		Integer lastProcessedDestRevision = null;
		
		for( ImmutablePair<Integer,Integer> decomposedRevision: decomposedRevisions ) {
			Integer srcRevision = decomposedRevision.left; //src revision
			Integer destRevision = decomposedRevision.right; //destination revision
			
			// Pairs must form one contiguous chain, where each source equals the previous
			// destination.
			if( lastProcessedDestRevision != null && !lastProcessedDestRevision.equals(srcRevision))
				throw new IllegalStateException( "Last processed destination revision is not current source" );
			
			FullContentRequest subRequest = null;
			// The first request is an un-mediated full of the chain's starting revision, so n
			// revision pairs yield n+1 requests.
			if( firstProcessedSourceRevision == null ) { //Create the first full as un-mediated
				firstProcessedSourceRevision = srcRevision;
				subRequest = FullContentRequest.createFullContentRequest(this.luManager, srcRevision, false);
				decomposedFullRequests.add(subRequest);
			}
	
			//Full request for each decomposed source/destination revision pair
			subRequest = FullContentRequest.createFullContentRequest(this.luManager, srcRevision, destRevision, false);
			decomposedFullRequests.add(subRequest);
			lastProcessedDestRevision = destRevision;
		}
	
		if( decomposedFullRequests.isEmpty() )
    		 throw new IllegalStateException("Unable to decompose Merge Request:" + this);
		
		// Full decomposition never leaves an odd incremental file, so the right side is always
		// null.
		ImmutablePair<List<DeltaContentRequest>, File> pair = new ImmutablePair<>(decomposedFullRequests, null);
		ServerLogger.debugThreadWarning("MergeDecomposer.createPartitionedFullRequests> Decomposed Requests:\n" + pair );
		
		return pair;
	}

	public ImmutablePair<List<DeltaContentRequest>, File> getSubRequests() {
		return subRequests;
	}

	public MergeDeltaProvisioner getProvisioner() {
		return provisioner;
	}
	
}
