package com.ralrora.scm.common.util;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.util.ErrorMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is a simple version of the singleton pattern.
 * 
 * It serves as a container for all the group names to be consumed
 * by the business logic components.
 * 
 * The internal variables are populated from the SemClientGroupTree and
 * then passed on to ErrorMsg.
 * 
 * Intended for consumption by the business logic classes, where the
 * ClientGroupManager is not available to provide such information.
 */
public class BundledGroupNamesObject {	
	
    private String globalGroupName;
    
	private String[] temporaryGroupNames;
	
	private String defaultGroupName;
			
	/**
	 * The first caller's tree builds the instance. Trees passed later are ignored until clear() is
	 * called.
	 */
	private static BundledGroupNamesObject inst = null;
	
	/**
	 * Thread safe singleton getter.
	 */
	public static synchronized BundledGroupNamesObject getInstance(SemClientGroupTree clientGroupTree) {
	    
	    if (inst == null) {
	        inst = new BundledGroupNamesObject(clientGroupTree);
	    }
	    
		return inst;
	}
	
	/**
	 * Clears the singleton. 
	 */
	public static synchronized void clear() {
	    // The next getInstance rebuilds from the tree it is given and pushes the names to ErrorMsg
	    // again.
	    inst = null;
	}
    
	/**
	 * @return group name of global group
	 */
	public String getGlobalGroupName() {
		return globalGroupName;
	}
	
	/**
	 * @return group names of temporary groups
	 */
	public String[] getTemporaryGroupNames() {
	    
	    // Hand out a copy so callers cannot change the internal array
	    if (temporaryGroupNames != null) {
	        // A copy, so callers cannot change the shared array. Null when the tree has no
	        // temporary groups.
	        return Arrays.copyOf(temporaryGroupNames, temporaryGroupNames.length);
	    }
		return null;
	}
	
	/**
     * @return group name of the default group
     */
	public String getDefaultGroupName() {
		// Null when there are no temporary groups, because initialize returns before setting it.
		return defaultGroupName;
	}

    /**
     * The simple constructor. It invokes the initialize method which does
     * a scan-and-populate operation on the SemClientGroupTree object.
     * 
     * @param clientGroupTree
     */
    private BundledGroupNamesObject(SemClientGroupTree clientGroupTree) {	
    	
		// Must run first so ErrorMsg receives the filled fields. Without temporary groups it
		// receives a null array and a null default.
		initialize(clientGroupTree);
		
		// pass the group names on to ErrorMsg
		ErrorMsg.updateGlobalTempProperties(globalGroupName, temporaryGroupNames, defaultGroupName);
	}
	
	
	/**
	 * Helper method for sifting only the temporary type
     * group items from the provided SemClientGroupTree object  
	 * 
	 * @param clientGroupTree
	 * @return A list of temporary type group
	 */
	private List<SemClientGroup> getTemporaryGroups(SemClientGroupTree clientGroupTree)
    {
	    List<SemClientGroup> tempGrpList = new ArrayList<SemClientGroup>(2);
	    // Only the direct children of the global group are scanned, not deeper levels.
	    for (SemClientGroup semClientGroup : clientGroupTree.getSemClientGroup().getSemClientGroup())
        {
	        Integer type = semClientGroup.getOptType();
	        // Compares intValue because == on two Integer objects compares references.
	        if (! (type == null) && type.intValue() == SemClientGroup.TEMPORARY.intValue())
            {
	            tempGrpList.add(semClientGroup);
            }
        }
	    
	    return tempGrpList;
	    
    }
	
	/**
	 * Helper initialize method to init. the internal variables
	 * 
	 * @param clientGroupTree
	 */
	private void initialize(SemClientGroupTree clientGroupTree) {
	    
	    SemClientGroup global = clientGroupTree.getSemClientGroup();
	    globalGroupName = global.getName();
        
	    
	    List<SemClientGroup> tempGrpList = getTemporaryGroups(clientGroupTree);
	    // Leaves temporaryGroupNames and defaultGroupName null.
	    if (tempGrpList.size() == 0)
        {
	        return;
        }
	    
	    SemClientGroup firstTempGroup = tempGrpList.get(0);
	    
	    
	    temporaryGroupNames = new String[tempGrpList.size()];
	    int i = 0;
	    for (SemClientGroup group : tempGrpList)
        {
	        temporaryGroupNames[i++] = group.getName();
        }
	    
            	    
        // The default id is looked up among the same direct children, and the default group need
        // not be temporary. An id that is not found falls back to the first temporary group.
        String defaultGrpId = clientGroupTree.getOptDefaultGroupId();

        // Use the default group property if provided, else use the first temp group
        if (defaultGrpId != null) {
          
            for (SemClientGroup semClientGroup : clientGroupTree.getSemClientGroup().getSemClientGroup())            
            {
                if (semClientGroup.getId().equals(defaultGrpId))
                {
                    defaultGroupName = semClientGroup.getName();
                    break;
                }
            }
        }
        
        if (defaultGroupName == null)
        {
            defaultGroupName = firstTempGroup.getName();
        }
            
	}
	
	
}
