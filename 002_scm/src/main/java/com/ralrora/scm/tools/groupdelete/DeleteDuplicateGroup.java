/*
 * Finds client groups that occur more than once by id in each domain's group tree, and removes the
 * extra copies. In detect mode it writes every repeated id, with all of its paths joined by ';',
 * to a report under logs. In fix mode it reads a file in the same "id:path" format, keeps only the
 * copy whose path comes before the first ';', removes every other copy from the tree, and sets the
 * IDENTITY_MAP name to the kept path. All work runs in one transaction that the constructor opens.
 * It is committed only in fix "work" mode; otherwise the finally block rolls it back, so detect
 * and fix "test" leave the database unchanged.
 */
package com.ralrora.scm.tools.groupdelete;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * All processing happens in the constructor, which main calls once.
 */
public class DeleteDuplicateGroup extends SepmTool
{
    /**
     * transactionId is set in the constructor and passed to every manager and database call, so
     * all reads and changes belong to that one transaction.
     */
    private ConfigManager               manager         = ConfigManager.getConfigManager();
    private GUID                        transactionId;
    /**
     * Every SemDomain object, loaded once and reused by detect and fix. Each element is cast to
     * SemDomain.
     */
    private TopLevelObject[]            domains;

    /**
     * Constructor
     *
     * @param args The arguments
     */
    public DeleteDuplicateGroup(String[] args)
    {
        String serverHome = args[0];
        boolean isToolInFixType = false;
        boolean isFixTypeInWorkMode = false;
        String fixTypeInputFilepath = null;

        // Any second argument other than "fix" (case-insensitive) selects detect mode.
        isToolInFixType = "fix".equalsIgnoreCase(args[1]);
        logger.log(Level.INFO, "SEPM server home:[" + serverHome + "]");
        logger.log(Level.INFO, "Tool type:[" + (isToolInFixType ? "FIX" : "DETECT") + "]");
        if (isToolInFixType)
        {
            // Only "work" commits; any other third argument behaves as test mode.
            isFixTypeInWorkMode = "work".equalsIgnoreCase(args[2]);
            // The input file name is resolved against <serverHome>/../Tools, not against the
            // current directory.
            fixTypeInputFilepath = serverHome + File.separator + ".." + File.separator + "Tools" + File.separator + args[3];
            logger.log(Level.INFO, "Tool mode for fix type:[" + (isFixTypeInWorkMode?"WORK":"TEST") + "]");
            logger.log(Level.INFO, "Input filepath for fix type:[" + fixTypeInputFilepath + "]");
        }

        // The database must be set up before the transaction below can start.
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try
        {
        	this.transactionId = this.manager.startTransaction();
        	this.domains = this.manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
           	// Returning here still runs the finally block, which rolls back the open transaction.
           	if (this.domains == null) {
        		logger.log(Level.INFO, "Can't find <SemDomain> objects. Return from here.");
        		return;
        	}

            if (isToolInFixType)
            {
                fix(serverHome, fixTypeInputFilepath);
            }
            else
            {
                detect(serverHome);
            }

            // Detect mode never sets this flag, so its transaction is always rolled back.
            if (isFixTypeInWorkMode) {
        		logger.log(Level.INFO, "Commit db transaction: true");
        		this.manager.commitTransaction(this.transactionId);
        		// Clearing the id stops the finally block from rolling back a committed
        		// transaction.
        		this.transactionId = null;
        	}
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            SepmTool.exitTool(1);
        }
        finally
        {
            // Reached with a non-null id in detect mode, in test mode, after an early return and
            // after an error, so the tree and IDENTITY_MAP changes are discarded in each of these
            // cases.
            if (this.transactionId != null)
            {
                try
                {
                    this.manager.rollbackTransaction(this.transactionId);
                }
                catch (ServerException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        logger.log(Level.INFO, "Finished.");
    }

    private void detect(String serverHome) throws Exception
    {
        // The report overwrites any earlier one at
        // <serverHome>/logs/DeleteDuplicateGroup-output.txt.
        String filename = serverHome + File.separator + "logs" + File.separator + "DeleteDuplicateGroup-output.txt";
        try (FileOutputStream fos = new FileOutputStream(filename);
             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")))
        {
        	// Each domain gets a "#"-prefixed header line, which getRetainedClientGroups skips
        	// when the report is reused as fix input.
        	for (TopLevelObject topObject : domains) {
                SemDomain domain = (SemDomain)topObject;
                Map<String, String> groupIdFullnameMap = generateGroupIdFullnameMap(domain);
                outputGroupIdFullnameMap(writer, domain.getName(), groupIdFullnameMap);
        	}
           
        }
    }


    /**
     * This method generates a map for groups in a domain, where
     * key is group object's id and
     * value is group's full path string.
     *
     * @param domain The domain
     * @return  Map of [groupId, fullpath]. May return an empty map.
     * @exception Exception if any error happens.
     */
    private Map<String, String> generateGroupIdFullnameMap(SemDomain domain) throws Exception
    {
    	Map<String, String> groupIdFullnameMap = new HashMap<>();

        // The tree is found by the domain's object reference target id and the domain's own id,
        // inside the current transaction.
        SemClientGroupTree groupTree = this.manager.getSemClientGroupTreeObject(
        		new GUID(domain.getObjReference().getTargetId()), new GUID(domain.getId()), this.transactionId);
        SemClientGroup myCompany = groupTree.getSemClientGroup();

        // The walk starts at the root group returned by the tree.
        traverseclientGroups(myCompany, groupIdFullnameMap);

        return groupIdFullnameMap;
    }

    /**
     * Visits the tree depth first, parent before children. When the same id is seen again, its
     * path is appended after ';'. For example, id X found at P1 and then at P2 maps to "P1;P2".
     */
    private void traverseclientGroups(SemClientGroup group, Map<String, String> map)
    {
        String groupId = group.getId();
        String groupFullPath = GroupManager.getGroupFullPath(group);

        String path = map.get(groupId);
        path = path == null?groupFullPath:(path + ";" + groupFullPath);
        map.put(groupId, path);

        for (int i = 0; i < group.getSemClientGroupCount(); i++)
        {
        	traverseclientGroups(group.getSemClientGroup(i), map);
        }
    }


    private void outputGroupIdFullnameMap(BufferedWriter writer, String domainName, Map<String, String> map)
    {
        write(writer, "####### The following is for client groups in domain:  [" + domainName + "]");

        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
        while (entries.hasNext())
        {
            Map.Entry<String, String> entry = entries.next();
            String fullPath = entry.getValue();
            // Only values containing ';' are written, meaning ids that appeared more than once.
            // Each line is "id:path1;path2", the format fix mode reads back.
            if (fullPath != null && fullPath.indexOf(";") != -1)
            {
                write(writer, entry.getKey() + ":" + fullPath);
            }
        }
    }

    private void write(BufferedWriter writer, String message)
    {
        if (writer != null)
        {
            try
            {
                writer.write(message);
                writer.newLine();
                // Flushing after every line keeps earlier lines in the file even if a later step
                // fails.
                writer.flush();
            }
            catch (IOException ex)
            {
                // Write errors are reported and ignored, so one failed line does not stop the
                // report.
                System.err.print("Error occurred in writing to report.");
                ex.printStackTrace();
            }
        }
    }

    private void fix(String serverHome, String inputFilepath) throws Exception
    {
    	// The retained map is read once and applied to every domain.
    	Map<String, String> retainGroupMap = getRetainedClientGroups(serverHome, inputFilepath);
    	for (TopLevelObject topObject : domains) {
            SemDomain domain = (SemDomain)topObject;
            deleteDuplicateGroups(retainGroupMap, domain);
            // Runs for each domain with the whole map, but the DOMAIN_ID condition limits the
            // update to that domain's rows.
            updateGroupNameInIdentityMap(retainGroupMap, domain.getId());
    	}
    }

    /**
     * Get client groups which should not be deleted
     *
     * @param serverHome
     * @param inputFilepath
     * @return A Map<String,String> in which key is the client group object id,
     *         value is the client group's full path name.
     * @throws Exception in case of error.
     */
    private Map<String, String> getRetainedClientGroups(String serverHome, String inputFilepath) throws Exception
    {
        Map<String, String> retainClientGroupsMap = new HashMap<>();
        try (FileInputStream fis = new FileInputStream(inputFilepath);
        	 BufferedReader input = new BufferedReader(new InputStreamReader(fis, "UTF-8")))
        {
            String line;
            while ((line = input.readLine()) != null)
            {
                // Comment and header lines, including the domain headers from detect mode, are
                // ignored.
                if (line.startsWith("#"))
                {
                    continue;
                }
                // Splits on the first ':' only, so a path may itself contain ':'.
                String[] splits = line.split(":", 2);
                // Skip lines without an "id:path" pair, such as blank lines
                if (splits.length < 2)
                {
                    continue;
                }
                // If the same id appears on more than one line, the later line replaces the
                // earlier entry.
                String groupId = splits[0].trim();
                String groupFullPath = splits[1].trim();
                if (groupId.length() > 0 && groupFullPath.length() > 0)
                {
                    // Only the first path is kept. For example, "X:P1;P2" retains P1 for id X, so
                    // the user chooses the survivor by putting its path first.
                    int index = groupFullPath.indexOf(";");
                    if (index > -1)
                    {
                        groupFullPath = groupFullPath.substring(0, index);
                    }
                    retainClientGroupsMap.put(groupId, groupFullPath);
                    logger.log(Level.INFO, "Retained group[id,fullpath]: " + groupId + "," + groupFullPath);
                }
            }
        }
        return retainClientGroupsMap;
    }

    private void deleteDuplicateGroups(Map<String,String> retainGroupMap, SemDomain domain) throws Exception { 
        // The tree is loaded, pruned in memory, then written back as a whole with "Overwrite" in
        // the same transaction.
        SemClientGroupTree groupTree = this.manager.getSemClientGroupTreeObject(
        		new GUID(domain.getObjReference().getTargetId()), new GUID(domain.getId()), this.transactionId);
        deleteDuplicateGroup(groupTree.getSemClientGroup(), retainGroupMap);
        this.manager.updateSemClientGroupTreeObject(groupTree, new GUID(domain.getId()), transactionId, "Overwrite");
    }
    
    private void deleteDuplicateGroup(SemClientGroup group, Map<String, String> retainGroupMap) {
    	String groupId = group.getId();
    	// Groups whose id is not in the map are kept, and their children are still checked.
    	if (retainGroupMap.containsKey(groupId)) {
    		String groupFullPath = GroupManager.getGroupFullPath(group);
    		String retainedGroupFullPath = retainGroupMap.get(groupId);
    		logger.log(Level.INFO, "Found duplicated group[id,fullpath,retainFullpath]: " + groupId + "," + groupFullPath + "," + retainedGroupFullPath);
    		// A copy whose full path differs from the retained path is removed. The copy that
    		// matches stays, and its subtree is checked.
    		if (!groupFullPath.equals(retainedGroupFullPath)) {
    			SemClientGroup parent = (SemClientGroup) group.getParent();
    			// A root group has no parent, so it is never removed even when its path does not
    			// match.
    			if (parent != null) {
    				parent.removeSemClientGroup(group);
	                parent.setModifiedTime(TimeUtil.getServerTime());
	                logger.log(Level.INFO, "Delete group: " + groupFullPath);
	                // Returning skips the removed group's subtree, since those groups leave the
	                // tree along with it.
	                return;
    			}
    		}
    	}

    	// Children are visited from last to first, so removing a child shifts no index still to visit.
    	for (int i = group.getSemClientGroupCount() - 1; i >= 0; i--) {
    		deleteDuplicateGroup(group.getSemClientGroup(i), retainGroupMap);
	    }
    }

    /**
     * Update group name in IDENTITY_MAP
     *
     * @param retainGroupMap Retained client groups
     * @throws Exception in case of error.
     */
    private void updateGroupNameInIdentityMap(Map<String, String> retainGroupMap, String domainId ) throws Exception
    {
        Connection conn = MetadataManager.getMetadataManager().getConnection(this.transactionId);
        PreparedStatement pstmt = null;
        // Ids and domain id are converted to 32-character strings for the comparison. Only rows of
        // type SemClientGroup are touched.
        String sql = "Update IDENTITY_MAP set NAME = ?,TIME_STAMP_CHANGED = ? where TYPE = 'SemClientGroup' and ID = CONVERT(CHAR(32),?) and DOMAIN_ID = CONVERT(CHAR(32),?)";
        Iterator<Map.Entry<String, String>> entries = retainGroupMap.entrySet().iterator();
        try
        {
            pstmt = conn.prepareStatement(sql);
            // One server time is shared by every row updated in this batch.
            long time = TimeUtil.getServerTime();
            while (entries.hasNext())
            {
                Map.Entry<String, String> entry = entries.next();
                pstmt.setString(1, entry.getValue());
                pstmt.setLong(2, time);
                pstmt.setString(3, entry.getKey());
                pstmt.setString(4, domainId);
                // One update per retained id is queued, each setting NAME to the retained full
                // path.
                pstmt.addBatch();
            }
            // An empty retained map executes an empty batch.
            pstmt.executeBatch();
        }
        finally
        {
            // Only the statement is closed here; the connection comes from the transaction and
            // stays open for its commit or rollback.
            DatabaseUtilities.closeStatement(pstmt);
        }
    }

    /**
     * Start DeleteDuplicateGroup tool.
     *
     * @param args  The arguments:
     *          <li> [SEPM server home]
     *          <li> <tool type: 'detect' or 'fix'>
     *          <li> [tool mode for fix type:'test' or 'work']
     *          <li> [input filename for fix type]
     */
    public static void main(String[] args)
    {
        try
        {
            // Only 2 arguments (detect) or 4 arguments (fix) are accepted; any other count prints
            // usage and calls exitTool(1).
            switch (args.length)
            {
                case 2:
                case 4:
                    break;
                default:
                {
                    System.err.println("[" + args.length + "] parameters received. 2 or 4 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.err.println("2'st :[tool type: 'detect' or 'fix'] >> compulsory");
                    System.err.println("3'st :[tool mode for fix type: 'test' or 'work'] >> compulsory");
                    System.err.println("4'st :[input filename for fix type] >> compulsory");
                    SepmTool.exitTool(1);
                    break;
                }
            }

            // The logger is set up under the server home before the constructor logs anything.
            initLogger(args[0], "DeleteDuplicateGroup.log");
            Thread.currentThread().setName("DeleteDuplicateGroup");

            // The constructor does the whole run; the instance is not kept.
            new DeleteDuplicateGroup(args);
        }
        catch (Exception ex)
        {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }
}
