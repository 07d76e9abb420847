package com.ralrora.scm.common.util;

import com.ralrora.scm.common.acl.AdminPrivilege;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.GroupId;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.valueobject.LoginUserVO;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class is mainly for ease of getting to know the administrator's 
 * category.
 */
public class AdminUtils {

	/**
	 * This method checks to see whether the administrator is System 
	 * Administrator. Internally, the administrator belongs to the System 
	 * Administrator has the root administrator as its parent.
	 */
	public static boolean isSysAdmin(SemAdministrator admin) {
		// The administrator is not valid here.
		if (admin == null) { return false; }
		
		// Just avoid the bad smell of the SDM behaviors.
		checkAdminState(admin);

		// The System Administrators' parents should always be instance of 
		// the SysAdministratorArray. This is just defensive.
		return admin.getParent() instanceof SysAdministratorArray;
	}

	
    /**
     * This method checks to see whether the administrator is Domain 
     * Administrator. Internally, the administrator should be both the instance
     * of AdminContext and have the Domain Administrator privileges for now.
     * 
     * @see AdminPrivilege#isDomainAdminPrivilege
     */
    public static boolean isDomainAdmin(SemAdministrator admin) {
        // The administrator is not valid here.
        if (admin == null) { return false; }
        
        // Just avoid the bad smell of the SDM behaviors.
        checkAdminState(admin);

        // A system administrator is not a domain administrator.
        if (isSysAdmin(admin)) { return false; }

        // System administrators' parents should NEVER be instance of the 
        // AdminContext. This is just defensive.
        if (!(admin.getParent() instanceof AdminContext)) { return false; }
        
        // Check to see whether has domain administrator privileges.
        return AdminPrivilege.isDomainAdminPrivilege(((AdminContext)admin.getParent()).getSemAdminPrivilege());
    }

    
	/**
	 * This method checks to see whether the administrator is domain limited 
	 * Administrator. 
	 */
	public static boolean isLimitedAdmin(SemAdministrator admin) {
        // The administrator is not valid here.
        if (admin == null) { return false; }
        
        // Anything that is neither system nor domain counts as limited. Both checks call
        // checkAdminState, so a parent of any other type throws IllegalStateException instead of
        // returning true.
        return !(isSysAdmin(admin) || isDomainAdmin(admin));
	}

	
	/**
	 * Do some defensive works here.
	 * 
	 * @param admin
	 * @throws IllegalStateException
	 */
	static void checkAdminState(SemAdministrator admin) {
        // Null is tolerated here because every public caller has already handled it.
        if (admin == null) { return; }
        
        // Administrators' parents should always be instance 
        // of the SysAdministratorArray or the AdminContext.
        // This is just defensive.
        if (! (   admin.getParent() instanceof SysAdministratorArray
                || admin.getParent() instanceof AdminContext)) {
            // Unchecked, so it propagates out of isSysAdmin, isDomainAdmin and isLimitedAdmin.
            throw new IllegalStateException(
                    "The SemAdministrator's parent is incosistant!");
        }
	}

    /**
     * Grants access to the root group when a non-domain administrator has no client group ACL.
     */
	public static void updateClientGroupACLIfNeed(AdminContext context, String rootGroupId) {
	    if (context == null) { return; }
	    
	    // Domain administrator privileges are left untouched; only non-domain privileges get the
	    // root group fallback.
	    if (AdminPrivilege.isDomainAdminPrivilege(context.getSemAdminPrivilege())) { return; }
	    
	    updateClientGroupACLIfNeed(context.getSemAdminPrivilege(), rootGroupId);
	}
	
	
    /**
     * Adds the root group as allowed group when no allowed, disallowed or read-only group is set.
     */
    public static void updateClientGroupACLIfNeed(SemAdminPrivilege privilege, String rootGroupId) {
        // With a null privilege or an empty root id, nothing changes.
        if (privilege == null || StringUtilities.isEmpty(rootGroupId)) { return; }
        // A list counts as empty when none of its entries has content. Blank entries may therefore
        // remain, and they are removed before the root group is added.
        if (AdminUtils.isAllowedGroupEmpty(privilege) && AdminUtils.isDisallowedGroupEmpty(privilege)
            && AdminUtils.isReadonlyGroupEmpty(privilege)) {
            // Remove invalid item in group-id element first.
            AdminUtils.deleteInvalidChildren(privilege.getAllowedClientGroup());
            
            // The root group becomes the allowed group, so an administrator with no group rules
            // can reach the root.
            GroupId groupId = new GroupId();
            groupId.setOptContent(rootGroupId);
            privilege.getAllowedClientGroup().addGroupId(groupId);
        }
    }
    

    /**
     * Removes every non-null GroupId. It is only reached when none of them has content.
     */
    private static void deleteInvalidChildren(AllowedClientGroup allowedClientGroup) {
        if (allowedClientGroup == null) { return; }
        for (Object g : allowedClientGroup.getGroupId()) {
            if (g == null) { continue; }
            
            allowedClientGroup.removeGroupId((GroupId) g);
        }
    }


	/**
	 * A null privilege or a missing element counts as empty. Entries with null or empty content
	 * are ignored.
	 */
	private static boolean isAllowedGroupEmpty(SemAdminPrivilege privilege) {
	    if (privilege == null || privilege.getAllowedClientGroup() == null) { return true; }
	    
	    boolean result = true;
	    for (Object g : privilege.getAllowedClientGroup().getGroupId()) {
	        if (!StringUtilities.isEmpty(((GroupId) g).getOptContent())) {
	            result = false;
	            break;
	        }
	    }
	    
	    return result;
	}


    /**
     * Same rule as isAllowedGroupEmpty, applied to the optional read-only group.
     */
    private static boolean isReadonlyGroupEmpty(SemAdminPrivilege privilege) {
        if (privilege == null || privilege.getOptReadOnlyClientGroup() == null) { return true; }
        
        boolean result = true;
        for (Object g : privilege.getOptReadOnlyClientGroup().getGroupId()) {
            if (!StringUtilities.isEmpty(((GroupId) g).getOptContent())) {
                result = false;
                break;
            }
        }
        
        return result;
    }


	/**
	 * Same rule as isAllowedGroupEmpty, applied to the optional disallowed group.
	 */
	private static boolean isDisallowedGroupEmpty(SemAdminPrivilege privilege) {
        if (privilege == null || privilege.getOptDisallowedClientGroup() == null) { return true; }
        
        boolean result = true;
        for (Object g : privilege.getOptDisallowedClientGroup().getGroupId()) {
            if (!StringUtilities.isEmpty(((GroupId) g).getOptContent())) {
                result = false;
                break;
            }
        }
        
        return result;
    }


    public static String getUserName(LoginUserVO loginUser) {
        // loginUser must not be null.
        String userName = loginUser.getUserName();
        // An empty name, or "DBA" in any letter case, is replaced by the first administrator name
        // from the template.
        if(StringUtilities.isEmpty(userName)|| userName.equalsIgnoreCase("DBA")){
        	System.out.println("AdminUtils > getUserName>> Login user-name is null or empty or 'DBA', setting to default user-name.");
            userName = getDefaultUsername();
        }
        return userName;
    }
 
    /**
     * @return name of the first administrator in the system administrator template, or "" on error
     */
    public static String getDefaultUsername(){
        InputStream saaIS = null;
        try {
            // The resource name is resolved relative to the package of TemplateManager.
            saaIS = TemplateManager.class.getResourceAsStream("SysAdministratorArray_template.xml");
            Template saaTmpl = TemplateManager.getTemplate(saaIS);
            SysAdministratorArray sysAdminArray = (SysAdministratorArray)AbstractSchema.readXML(saaTmpl.getXML());
            // Index 0 is the first administrator in the template; that is the default user.
            SemAdministrator sysAdmin = sysAdminArray.getSemAdministrator(0);
            return sysAdmin.getName();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ValidationException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on success and on every caught exception.
            IOUtilities.closeInputStream(saaIS);
        }
        // Reached only after one of the caught exceptions; callers get "" rather than null.
        return "";
    }
    
    /**
     * @return e-mail address of the default system administrator, or "" if none is set
     */
    public static String getSysAdminEmailAddress(Connection dbConn, String type) {
    	
    	String adminEmailAddress = "";
    	// Only an entry with this id supplies the address.
    	String defaultAdminId = "AF3C39A10A320801000000DBF200C60A";
    	
    	AbstractSchema schemaObject = geSysAdminArray(dbConn, type);
    	
    	if(schemaObject == null) {
    		System.out.println("AdminsUtils> getSysAdminEmailAddress>> SysAdministratorArray object retrieved from database is null.");
    	} else {
    		SysAdministratorArray sysAdministratorarray = (SysAdministratorArray) schemaObject;

	    	// An entry with this id but an empty address does not stop the scan. A later entry
	    	// with the same id can still supply the address.
	    	for(int i = 0; i < sysAdministratorarray.getSemAdministratorCount(); i++) {
	    		SemAdministrator sysAdmin = sysAdministratorarray.getSemAdministrator(i);
	    			    		
	    		if (sysAdmin != null && defaultAdminId.equals(sysAdmin.getId())) {
	    			
	    			String emailAddr = sysAdmin.getOptEmailAddress();
	    			
	    			if (StringUtilities.isEmpty(emailAddr)) {
	    				continue;
	    			} else {
	    				adminEmailAddress = emailAddr;	
	    				break;
	    			}
	    		} 
	    	} 
	    	
    	}
    	// "" when the array could not be read or no matching entry has an address.
    	return adminEmailAddress;
    }
    
    /**
     * Reads the SysAdministratorArray of the given type from the database.
     * 
     * @return the schema object, or null if not found or on error
     */
    private static AbstractSchema geSysAdminArray(Connection dbConn, String type) {

    	long startTime = System.currentTimeMillis();
    	AbstractSchema schemaObject = null;  
    	String SYS_ADMINISTRATOR_ARRAY_SQL = "SELECT CONTENT FROM BASIC_METADATA WHERE ID = ? AND TYPE = ?";
    	
    	PreparedStatement statement = null;
    	ResultSet resultSet = null;
    	InputStream inputStream = null;
    	
    	try {
    		statement = dbConn.prepareStatement(SYS_ADMINISTRATOR_ARRAY_SQL);
            // The row is selected by this fixed metadata id plus the given type; only the first
            // row is read.
            statement.setString(1, "3396C0130AC860A001FABA46BDDD21E2");
            statement.setString(2, type);
            resultSet = statement.executeQuery();

            if(resultSet.next()) {
            	inputStream	= resultSet.getBinaryStream(1);
            	// Stays null when no row matches.
            	schemaObject = AbstractSchema.readXML(inputStream);
            }
    	} catch(Throwable t) {
    		// Any Throwable, errors included, is logged here and the method returns null, so
    		// callers must handle null.
    		System.out.println("AdminUtils> getAbstractSchemaObject>> Error while trying to retrieve TopLevelObject from database. Exception message: " +t.getMessage());
    		t.printStackTrace();
    	} finally {
    		// The binary stream is closed before the result set and statement it came from.
    		IOUtilities.closeInputStream(inputStream);
    		if(resultSet != null) {
    	    	try {
    	    		resultSet.close();
    			} catch(SQLException e) {
    				e.printStackTrace();
    			}
    	    }
    	    if(statement != null) {
    	    	try {
    	    		statement.close();
    			} catch(SQLException e) {
    				e.printStackTrace();
    			}
    	    }
    	    // Time is logged on success and on failure alike.
    	    System.out.println("AdminUtils > getAbstractSchemaObject>> Time taken to get value from DB: " +(System.currentTimeMillis() - startTime) + " milli seconds.");
    	}
    	return schemaObject;
    }
}
