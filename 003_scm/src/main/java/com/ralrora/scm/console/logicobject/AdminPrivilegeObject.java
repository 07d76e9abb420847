package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.acl.AdminPrivilege;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.ServerPrivilege;
import com.ralrora.scm.common.configobject.schema.ServerPrivilegeSet;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.console.ui.admin.dlg.PolicyTypeRightsPanel;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A <tt>LogicObject</tt> used to express an administrator's rights and
 * privileges with regards to the console. This is used mainly in conjunction
 * with the <tt>AdminObject</tt>. The <tt>AdminObject</tt>'s
 * <tt>getAdminPrivilege</tt> method will return an <tt>AdminPrivilegeObject</tt>
 * that can then be checked for various levels of privileges for the administrator.
 * @see AdminObject
 */

public class AdminPrivilegeObject
{
    /**
     * Constructs an instance of this class using the data provided in
     * <tt>adminPrivilege</tt>. Initializes the <tt>adminPrivilege</tt> state
     * variable with a new instance of <tt>AdminPrivilege</tt> using the data
     * provided.
     * @param adminPrivilege contains all the administrator's rights and
     *        privileges.
     * @see AdminPrivilege
     */

    private AdminPrivilegeObject(SemAdminPrivilege adminPrivilege) {

        // The schema data is wrapped in a new AdminPrivilege; all getters and setters below go
        // through it.
        this.adminPrivilege = AdminPrivilege.newInstance(adminPrivilege);
    }

    /**
     * Used by the factory methods that build a domain or limited admin privilege from scratch.
     */
    private AdminPrivilegeObject(AdminPrivilege adminPrivilege) {
        this.adminPrivilege = adminPrivilege;
    }

    /**
     * Returns a newly allocated instance of this class which contains
     * a new instance of <tt>AdminPrivilege</tt>.
     * @param adminPrivilege contains all the administrator's rights and
     *        privileges.
     * @return a newly allocated <tt>AdminPrivilegeObject</tt>.
     * @see AdminPrivilege
     */

    public static AdminPrivilegeObject newInstance(
        SemAdminPrivilege adminPrivilege)
    {
        AdminPrivilegeObject obj = new AdminPrivilegeObject(adminPrivilege);
        return obj;
    }

    public static AdminPrivilegeObject newInstanceForDomainAdmin() {
        AdminPrivilegeObject object =
            new AdminPrivilegeObject(AdminPrivilege.newDomainAdminPrivilege());
        return object;
    }

    public static AdminPrivilegeObject newInstanceForLimitedAdmin() {
        AdminPrivilegeObject object =
            new AdminPrivilegeObject(AdminPrivilege.newLimitedAdminPrivilege());
        return object;
    }

    public static AdminPrivilegeObject getCurrentAdminPrivilegeObject() {
        return AdminObject.retrieveCurrentAdminObject().getAdminPrivilege();
    }

    public static SemAdminPrivilege createDomainAdminPrivilege() {
        return AdminPrivilege.createDomainAdminPrivilege();
    }

    public void grantTypeOfLimitedAdminPrivilege() {
        // Changes the schema object this instance wraps, so the effect is seen through every
        // getter here.
        AdminPrivilege.grantTypeOfLimitedAdminPrivilege(getSemAdminPrivilege());
    }

    public static SemAdminPrivilege createLimitedAdminPrivilege() {
        return AdminPrivilege.createLimitedAdminPrivilege();
    }

    /**
     * Returns whether the administrator who is currently logged on to the
     * console has the right to view and/or modify the
     * access specified by <tt>policyType</tt>. System and domain system
     * administrators always have this right. Only the policy types
     * "0x22" through "0x28" are recognized.
     * @param policyType string representing the policy type for which to
     *        check access.
     * @return whether the administrator ("current") has access to change and
     *         view polices specified by <tt>policyType</tt>.
     */

    public static boolean isCurrentAdminHasPolicyTypePrivilege
                                                      (String policyType)
    {
        AdminObject admin = AdminObject.retrieveCurrentAdminObject();

        // With no current admin object the check grants access rather than denying it; system and
        // domain system admins skip every per-type check.
        if ((admin == null) || admin.isSysAdmin() || admin.isDomainSysAdmin()) {
            return true;
        }
        else {

            // The top-level policy permission is a gate: without it no single type is granted,
            // whatever the pane set holds.
            if(isCurrentAdminHasPolicyPrivilege())
                return isHasPolicyTypePrivilege( admin.getAdminPrivilege(),
                                                  policyType);
            else
                return false;
        }
    }

    /**
     * Returns whether the administrator who is currently logged on to the
     * console has the rights to view and/or modify all policy types.
     * @return whether the administrator ("current") has access to view and
     *         change all policy types.
     */

    public static boolean isCurrentAdminHasAllPoliciesTypesPrivilege() {

        // The list leaves out SNAC types; "0x28" is handled separately below depending on the
        // license.
        String types[] = ConstantValue.getAllPoliciesTypesWithoutSnac();

        for (int i = 0, size = types.length; i < size; i++) {
            if (!isCurrentAdminHasPolicyTypePrivilege(types[i])) {
                return false;
            }
        }

        // Type "0x28" is required in addition to the listed types unless the license is SAV-only
        // or SB, in which case it is ignored.
        if ((!LicenseObject.getInstance().isSAVOnlyProduct() &&
             !LicenseObject.getInstance().isSBProduct())      &&
            !isCurrentAdminHasPolicyTypePrivilege("0x28")) {

            return false;
        }

        return true;
    }

    /**
     * Returns whether the administrator whose privileges are contained in
     * <tt>adminPrivilegeObject</tt> has rights the modify and
     * access the specified policy type. Only the policy types
     * "0x22" through "0x28" are recognized; any other value yields false.
     * @param adminPrivilegeObject an administrator's list of rights and
     *        privileges.
     * @param policyType string representing a policy type.
     * @return whether the administrator has access to modify and view polices
     *         specified by <tt>policyType</tt>.
     */

    public static boolean isHasPolicyTypePrivilege(
        AdminPrivilegeObject adminPrivilegeObject,
        String policyType
    ) {

        if ((adminPrivilegeObject == null) ||
            (policyType           == null) ||
            (policyType.trim().length() == 0) ) {

            return false;
        }

        // Matching is exact and case-sensitive, unlike the command checks, so "0X22" or " 0x22"
        // falls through to false; the pane set is read with radix 16.
        if (policyType.equals ("0x22") || policyType.equals ("0x23") ||
            policyType.equals ("0x24") || policyType.equals ("0x25") ||
            policyType.equals ("0x26") || policyType.equals ("0x27") ||
            policyType.equals ("0x28") ) {

            IntegerSet is = adminPrivilegeObject.getDisallowedPaneIntegerSet();
            // A type is granted unless it appears in the disallowed pane set, so an empty set
            // grants every recognized type.
            return !is.contains (policyType, 16);
        }

        return false;
    }

    /**
     * Determines whether the currently logged on administrator has access to
     * view reports. Returns true if the user has access to view reports, else
     * it returns false.
     */
    public static boolean isCurrentAdminHasReportPrivilege(){

	AuthorizationManager am = AuthorizationManager.getInstance();
	PrivilegeContext pc =
	    DataobjectManager.getInstance().getCurrentPrivilegeContext();

	return  am.checkPermission
	    (pc, AuthorizationManager.TopLevelPermission.VIEW_REPORTS);

    }

    /**
     * Determines whether the currently logged on administrator
     * has access to manage policies.
     * Returns true if the user has access to modify policies, else
     * it returns false.
     */
    public static boolean isCurrentAdminHasPolicyPrivilege(){

	AuthorizationManager am = AuthorizationManager.getInstance();
	PrivilegeContext pc =
	    DataobjectManager.getInstance().getCurrentPrivilegeContext();

	return  am.checkPermission
	    (pc, AuthorizationManager.TopLevelPermission.MANAGE_POLICIES);

    }

    /**
     * Determines whether the currently logged on administrator
     * has access to manage groups.
     * Returns true if the user has access to modify groups, else
     * it returns false.
     */
    public static boolean isCurrentAdminHasComputerUserPrivilege(){

	AuthorizationManager am = AuthorizationManager.getInstance();
	PrivilegeContext pc =
	    DataobjectManager.getInstance().getCurrentPrivilegeContext();

	return  am.checkPermission
	    (pc, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS);

    }

    /**
     * Returns whether the administrator who is currently logged on to the
     * console has the rights to view the Client Browser panel of the GUI.
     * @return whether the administrator ("current") has access to view the
     *         Client Browser panel.
     */

    public static boolean isCurrentAdminHasClientPanelPrivilege() {

	AuthorizationManager am = AuthorizationManager.getInstance();
	PrivilegeContext pc =
	    DataobjectManager.getInstance().getCurrentPrivilegeContext();

	// Access is the absence of the all-groups-no-access permission, so the check is inverted.
	return !am.checkPermission(pc,
	      AuthorizationManager.SpecialPermission.ALL_GROUP_NO_ACCESS);
    }


    /**
     * Returns whether the administrator who is currently logged on to the
     * console has the rights to run the specified <tt>commandType</tt> in the
     * Client Browser panel. The recognized command types are
     * "0xF1" through "0xF12" as accepted by {@link #validCommandType(String)}.
     * @param commandType string representing the type of command of which
     *        to check access.
     * @return whether the administrator ("current") has access to run the
     *         command specified by <tt>commandType</tt>.
     * @see AdminPrivilege
     */

    public static boolean hasCommandPrivilege(String commandType)
    {
    	AdminObject adminObject = AdminObject.retrieveCurrentAdminObject();
        return hasCommandPrivilege(adminObject, commandType);
    }

    /**
     * adminObject must not be null for a valid command type, as it is dereferenced without a
     * check.
     */
    protected static boolean hasCommandPrivilege(AdminObject adminObject, String commandType){

        boolean allowed = false;

        //step 1: check if command is valid
        if (!validCommandType(commandType)) {
            allowed = false;
        }
        else if((adminObject.isSysAdmin()||
		         adminObject.isDomainSysAdmin()) && adminObject.getName() != null) {
		        	allowed = true;
        }
        else if(adminObject.getAdminPrivilege() == null) {
        	allowed =false;
        }
        else {
        	//step 2: check if admin has the group pane access
        	IntegerSet allowedPane =
	            adminObject.getAdminPrivilege().getAllowedPaneIntegerSet();

        	// Command access needs the group pane, given by either "0x10" or "0x30" in the allowed
        	// pane set; without both, a nameless admin still goes on to the command check.
        	if ((!allowedPane.contains("0x10", 16)) &&
	            (!allowedPane.contains("0x30", 16)) &&
	            (adminObject.getName() != null)){
	        	allowed = false;
        	}
            else {
            	//step 3: check if admin has command access if any
        		if("0xF3".equalsIgnoreCase(commandType))
                    allowed =
                        ( hasCommandPrivilege (adminObject, "0xF1") &&
                          hasCommandPrivilege (adminObject, "0xF2") );
                else {
            		IntegerSet is =
		                adminObject.getAdminPrivilege().getDisallowedCommandSet();
            		// Beyond the pane check, a command is granted unless it appears in the
            		// disallowed command set, read with radix 16.
            		allowed = !is.contains(commandType, 16);
		    }
            }
        }

        // SNAC-only products may not run these commands
        boolean isSNACOnlyProduct =
            LicenseObject.getInstance().isSNACOnlyProduct();

        // This license check runs last and overrides every earlier grant, including the one given
        // to system admins.
        if (isSNACOnlyProduct &&
            (commandType.equalsIgnoreCase ("0xF1")   ||
             commandType.equalsIgnoreCase ("0xF3")   ||
             commandType.equalsIgnoreCase ("0xF5")   ||
             commandType.equalsIgnoreCase ("0xF6")   ||
             commandType.equalsIgnoreCase ("0xF7")   ||
             commandType.equalsIgnoreCase ("0xF9")   ||
             commandType.equalsIgnoreCase ("0xFA")   ||
             commandType.equalsIgnoreCase ("0xF10")  ||
             commandType.equalsIgnoreCase ("0xF8")   ||
             commandType.equalsIgnoreCase ("0xF12")  )
        ) {

            allowed = false;
        }

        return allowed;
    }

    /**
     * Returns whether the administrator represented by this instance
     * has the right to run the specified <tt>commandType</tt> in the
     * Client Browser panel. The recognized command types are
     * "0xF1" through "0xF12" as accepted by {@link #validCommandType(String)}.
     * @param commandType string representing the type of command of which
     *        to check access.
     * @return whether the administrator has access to run the
     *         command specified by <tt>commandType</tt>.
     * @see AdminPrivilege
     */

    public boolean getCommandPrivilege(String commandType)
    {
        boolean allowed = false;

        //step 1: check if command Type is valid
        if (!validCommandType(commandType)) {
            allowed = false;
        }
        //step 2: check if admin has command access if any
        else if(hasPrivilege()){
        	IntegerSet set = getDisallowedCommandSet();
        	allowed = !set.contains(commandType, 16);
        }

        boolean isSNACOnlyProduct =
            LicenseObject.getInstance().isSNACOnlyProduct();

        // The license check runs after the privilege lookup and can only turn a grant into a
        // denial.
        if (isSNACOnlyProduct &&
            (commandType.equalsIgnoreCase ("0xF1")   ||
             commandType.equalsIgnoreCase ("0xF3")   ||
             commandType.equalsIgnoreCase ("0xF5")   ||
             commandType.equalsIgnoreCase ("0xF6")   ||
             commandType.equalsIgnoreCase ("0xF7")   ||
             commandType.equalsIgnoreCase ("0xF9")   ||
	     commandType.equalsIgnoreCase ("0xFA")   ||
	     commandType.equalsIgnoreCase ("0xF10")  ||
	     commandType.equalsIgnoreCase ("0xF8")   ||
	     commandType.equalsIgnoreCase ("0xF11")  ||
	     commandType.equalsIgnoreCase ("0xF12")  )
        ) {
                allowed = false;
        }

        return allowed;
    }


    /**
     * Returs whether <tt>commandType</tt> is valid or not.
     * @param commandType command type to validate.
     * @return whether the value of <tt>commandType</tt> is valid.
     */

    public static boolean validCommandType(String commandType)
    {
        boolean valid = false;

        //step 1: check if command Type is valid
        if ((null == commandType) || (commandType.trim().length() <= 0)) {
            valid = false;
        }
        else {
          // Comparison ignores case, so "0xf1" is accepted as well as "0xF1".
          valid =
            ( commandType.equalsIgnoreCase ("0xF1")   ||
              commandType.equalsIgnoreCase ("0xF2")   ||
              commandType.equalsIgnoreCase ("0xF3")   ||
              commandType.equalsIgnoreCase ("0xF4")   ||
              commandType.equalsIgnoreCase ("0xF5")   ||
              commandType.equalsIgnoreCase ("0xF6")   ||
              commandType.equalsIgnoreCase ("0xF7")   ||
              commandType.equalsIgnoreCase ("0xF9")   ||
              commandType.equalsIgnoreCase ("0xFA")   ||
              commandType.equalsIgnoreCase ("0xF10")  ||
              commandType.equalsIgnoreCase ("0xF8")   ||
              commandType.equalsIgnoreCase ("0xF11")  ||
              commandType.equalsIgnoreCase ("0xF12")
	    );
        }

        return valid;
    }

    /**
     * Sets the command privilege rights for the specified command to the
     * specified value.
     * <p>Example of usage:</p>
     * <li><code>setCommandPrivilege("0xF1", true);</code></li>
     * @param commandType string representing the command type, one of the
     *        values accepted by {@link #validCommandType(String)}.
     * @param hasRight whether the admin represented by this instance will
     *        have access to the command specified by <tt>commandType</tt>.
     * @see #getCommandPrivilege(String)
     */
    public void setCommandPrivilege(String commandType, boolean hasRight)
    {

        //step 1: check if command Type is valid
        if (!validCommandType(commandType)) {
        	return;
        }

        //step 2: check if admin has group pane access and set command access
       if(!hasPrivilege()) {
	    return;
        }
	else{
		IntegerSet set = getDisallowedCommandSet();
		if (hasRight) {
		    // Granting removes the command from the disallowed set; denying adds it. Each branch
		    // checks first so the set holds no duplicates.
		    if (set.contains(commandType, 16)) {
			IntegerRange ir = new IntegerRange(commandType, 16);
			set.delete(ir);
		    }
		}
		else {
		    if (!set.contains(commandType, 16)) {
			set.add(commandType, 16);
		    }
		}
		// The set is written back in its string form on every call, even when it did not change,
		// so the stored value always reflects the set.
		adminPrivilege.setOptDisallowedCommand(set.toString());
        }
    }

    /**
     * Sets all the Client Browser command privilege rights to the specified
     * value.
     * <p>Example of usage:</p>
     * <li><code>setAllCommandPrivilege(true);</code></li>
     * @param hasRight whether the admin represented by this instance will
     *        have access to the commands.
     * @see #getCommandPrivilege(String)
     */

    public void setAllCommandPrivilege(boolean hasRight)
    {
        if(!hasPrivilege())
            return;

        // "0xF3" is left out on purpose: its grant is derived from "0xF1" and "0xF2" in the static
        // check, so it needs no stored entry.
        setCommandPrivilege("0xF1", hasRight);
        setCommandPrivilege("0xF2", hasRight);
        setCommandPrivilege("0xF4", hasRight);
        setCommandPrivilege("0xF5", hasRight);
        setCommandPrivilege("0xF6", hasRight);
        setCommandPrivilege("0xF7", hasRight);
        setCommandPrivilege("0xF9", hasRight);
        setCommandPrivilege("0xFA", hasRight);
        setCommandPrivilege("0xF8", hasRight);
        setCommandPrivilege("0xF10", hasRight);
        setCommandPrivilege("0xF11", hasRight);
        setCommandPrivilege("0xF12", hasRight);
    }

    /**
     * Sets the default privilege rights for the Client Browser commands.
     */
    public void setDefaultCommandPrivilege()
    {
        if(!hasPrivilege()) {
            return;
        }

        boolean isSNACOnlyProduct =
            LicenseObject.getInstance().isSNACOnlyProduct();

        // Under a SNAC-only license these commands are stored as denied, matching the denial the
        // getters apply at read time.
        if (isSNACOnlyProduct) {

            setCommandPrivilege("0xF1", false);
            setCommandPrivilege("0xF5", false);
            setCommandPrivilege("0xF6", false);
	        setCommandPrivilege("0xF7", false);
	        setCommandPrivilege("0xF9", false);
            setCommandPrivilege("0xFA", false);
            setCommandPrivilege("0xF8", false);
            setCommandPrivilege("0xF10", false);
            setCommandPrivilege("0xF11", false);
    	    setCommandPrivilege("0xF12", false);
        }
        else {

            setCommandPrivilege("0xF1", true);
            setCommandPrivilege("0xF5", true);
            setCommandPrivilege("0xF6", true);
            setCommandPrivilege("0xF7", true);
            setCommandPrivilege("0xF9", true);
            setCommandPrivilege("0xFA", true);
            setCommandPrivilege("0xF8", true);
            setCommandPrivilege("0xF10", true);
            setCommandPrivilege("0xF11", true);
     	    setCommandPrivilege("0xF12", true);
     	}

        // These two run after the branch, so "0xF2" is always granted and "0xF4" always denied,
        // whatever the license.
        setCommandPrivilege("0xF2", true);
        setCommandPrivilege("0xF4", false);
    }

    /**
     * Resets the command rights based on the group and pane rights of the
     * administrator represented by this instance. Note that if the admin
     * does not have the rights to run commands on the Client Browser panel's
     * "Group" pane, then all the commands are set to false by this method.
     */
    public void resetCommandRightsWhenNoGroupReportRights()
    {

        if(hasPrivilege()) {
            // without group pane access no command may be run
            IntegerSet allowedPane = getAllowedPaneIntegerSet();

            // Same pane rule as the static command check: either "0x10" or "0x30" keeps the
            // current command rights; lacking both clears every command.
            if ((!allowedPane.contains("0x10", 16)) &&
                (!allowedPane.contains("0x30", 16)) ) {
                setAllCommandPrivilege(false);
            }
        }
    }

    /**
     * Returns the access right of the currently logged on administrator to
     * the server specified by <tt>serverID</tt> within the local site.
     * Returns 0 for full access, 1 when the administrator lacks the site
     * privilege or no right is found, otherwise the privilege value stored
     * for the server.
     * @param serverID ID of the server for which to check access rights.
     * @return an <tt>int</tt> representing the access right, as outlined above.
     * @see AdminPrivilege
     */

    public static int isCurrentAdminHasRightToLocalSPCServer(String serverID)
    {
      // Without the site-management permission the result is 1 before any privilege data is read.
      if (!isCurrentAdminHasSitePrivilege()) {
	    return 1;
      }

      return hasAccessRightToLocalSPCServer(AdminObject
                        .retrieveCurrentAdminObject(), serverID);
    }


    private static int hasAccessRightToLocalSPCServer
                                        (AdminObject adminObject, String serverID)
    {
        if ((adminObject == null) || (serverID == null)) {
            return  (1);
        }

        // Only a system admin gets full access directly; a domain system admin goes through the
        // stored site privilege like any other admin.
        if (adminObject.isSysAdmin()) {
            return (0);
        }

        AdminPrivilegeObject privilegeObj = adminObject.getAdminPrivilege();

        if (privilegeObj != null) {

            // The site is the one the console logged into, so servers are looked up only under
            // that site's privilege.
            SitePrivilege  sitePrivilege  =
            privilegeObj.getSitePrivilegeById
                (DataobjectManager.getInstance().getLoginInformation().getSiteGUID());

            if ((sitePrivilege != null) &&
                (sitePrivilege.getOptPrivilegeValue() != null)) {

                PrivilegeValue privilegeValue = sitePrivilege.getOptPrivilegeValue();

                if (privilegeValue != null &&
                    privilegeValue.getOptPrivilege() != null) {

                    // A site value of 0 means full access to every server in it; a value of 2
                    // defers to the server list; any other value returns 1.
                    if (privilegeValue.getOptPrivilege().intValue() == 0) {
                        return 0;
                    }
                    else if (privilegeValue.getOptPrivilege().intValue() == 2) {
                        // filter for the server items
                        ServerPrivilegeSet serverPrivilegeSet =
                            sitePrivilege.getOptServerPrivilegeSet();

                        if (serverPrivilegeSet != null) {

                            // A value set on the server set as a whole wins over the per-server
                            // entries, which are then not consulted.
                            if (serverPrivilegeSet.getOptPrivilegeValue() != null &&
                                serverPrivilegeSet.getOptPrivilegeValue().getOptPrivilege() != null) {

                                return serverPrivilegeSet.getOptPrivilegeValue().
                                        getOptPrivilege().intValue();
                            }
                            else {

                            int count = serverPrivilegeSet.getServerPrivilegeCount();

                            // The first entry whose server ID matches, ignoring case, decides; an
                            // entry that matches but has no value returns 1 rather than going on.
                            for(int j=0;j<count;j++) {
                                ServerPrivilege serverPrivilege =
                                serverPrivilegeSet.getServerPrivilege(j);

                                if (serverPrivilege != null &&
                                    serverPrivilege.getRefServerId() != null &&
                                    serverID.equalsIgnoreCase
                                    (serverPrivilege.getRefServerId())) {

                                    if (serverPrivilege.getOptPrivilegeValue() != null &&
                                        serverPrivilege.getOptPrivilegeValue().getOptPrivilege() != null) {

                                        return serverPrivilege.getOptPrivilegeValue().
                                            getOptPrivilege().intValue();
                                    }
                                    else {
                                        return 1;
                                    }
                                }
                            }
                            }
                        }
                    }
                }
            }
        }

        // Any missing link in the chain, or no matching server, yields 1.
        return  (1);
    }


    /**
     * Returns the access right of the currently logged on administrator to
     * the local site. Returns 0 for full access, 1 when the administrator
     * lacks the site privilege or no right is found, otherwise the privilege
     * value stored for the site.
     * @return an <tt>int</tt> representing the access right, as outlined above.
     * @see AdminPrivilege
     */

    public static int                      isCurrentAdminHasRightToLocalSite() {

        if (!isCurrentAdminHasSitePrivilege()) {
            return 1;
        }

        return hasAccessRightToLocalSite(AdminObject
                                         .retrieveCurrentAdminObject(),
                                         DataobjectManager.getInstance().
                                         getLoginInformation().getSiteGUID());
    }


    private static int hasAccessRightToLocalSite
                                        (AdminObject adminObject, String siteID)
    {
        if ((adminObject == null) || (siteID == null)) {
            return  (1);
        }

        // As for servers, only a system admin short-circuits to 0 here.
        if (adminObject.isSysAdmin()) {
            return (0);
        }

        AdminPrivilegeObject privilegeObj = adminObject.getAdminPrivilege();

        if (privilegeObj != null) {

            SitePrivilegeSet sitePrivilegeSet = privilegeObj.getSitePrivilegeSet();

            if (sitePrivilegeSet != null) {

                int siteCount = sitePrivilegeSet.getSitePrivilegeCount();

                for (int i = 0; i < siteCount; i++) {

                    SitePrivilege  sitePrivilege = sitePrivilegeSet.getSitePrivilege(i);

                    // The first site entry whose ID matches, ignoring case, returns its stored
                    // value as is, so values other than 0 and 1 can reach the caller.
                    if (sitePrivilege != null &&
                        sitePrivilege.getOptPrivilegeValue() != null &&
                        siteID.equalsIgnoreCase(sitePrivilege.getRefSiteId())) {

                        PrivilegeValue privilegeValue = sitePrivilege.getOptPrivilegeValue();

                        if (privilegeValue != null &&
                            privilegeValue.getOptPrivilege() != null) {

                            return privilegeValue.getOptPrivilege().intValue();
                        }
                    }
                }
            }
        }

        // No matching site, or one without a value, yields 1.
        return  (1);
    }

    /**
     * Returns whether the administrator who is currently logged on
     * has at least one right to run any commands in the
     * Client Browser panel.
     * @return whether the administrator has access to run any CLient Browser
     *         panel commands
     * @see AdminPrivilege
     */

    public static boolean hasClientCommandPrivilege(){

	    AdminObject adminObject = AdminObject.retrieveCurrentAdminObject();
       	return checkCommandPrivilege (adminObject);

    }

    /**
     * Returns whether the specified administrator, or the current one when
     * <tt>adminObject</tt> is null, has at least one right to run any
     * commands in the client command panel
     * @return whether the administrator has access to run any CLient Browser
     *         panel commands
     * @see AdminPrivilege
     */
    public static boolean hasClientCommandPrivilege(AdminObject adminObject) {
    	boolean  hasPrivilege = false;
		// A null argument means the current admin rather than "no admin".
		if (adminObject == null) {
			hasPrivilege = hasClientCommandPrivilege();
		} else {
    		hasPrivilege = checkCommandPrivilege(adminObject);
		}
    	return hasPrivilege;
    }

    private static boolean checkCommandPrivilege(AdminObject adminObject){

	    // The checks short-circuit, so evaluation stops at the first granted command; "0xF3" is
	    // not listed as it is granted only when "0xF1" and "0xF2" are.
	    boolean allowed =
            (
             hasCommandPrivilege (adminObject, "0xF1")   ||
             hasCommandPrivilege (adminObject, "0xF2")   ||
             hasCommandPrivilege (adminObject, "0xF4")   ||
             hasCommandPrivilege (adminObject, "0xF5")   ||
             hasCommandPrivilege (adminObject, "0xF11")  ||
             hasCommandPrivilege (adminObject, "0xF6")   ||
	     hasCommandPrivilege (adminObject, "0xF7")   ||
     	     hasCommandPrivilege (adminObject, "0xF9")   ||
	     hasCommandPrivilege (adminObject, "0xFA")   ||
	     hasCommandPrivilege (adminObject, "0xF10")  ||
	     hasCommandPrivilege (adminObject, "0xF12")
	    );

	    return allowed;
    }


    /**
     * Same as the private check, with "0xF8" also counted; each call applies the full rules,
     * including the license override.
     */
    public static boolean hasCommandPrivilege(AdminObject adminObject){
		boolean allowed =
            (
             hasCommandPrivilege (adminObject, "0xF1")   ||
             hasCommandPrivilege (adminObject, "0xF2")   ||
             hasCommandPrivilege (adminObject, "0xF4")   ||
             hasCommandPrivilege (adminObject, "0xF5")   ||
             hasCommandPrivilege (adminObject, "0xF11")  ||
             hasCommandPrivilege (adminObject, "0xF6")   ||
	     hasCommandPrivilege (adminObject, "0xF7")   ||
     	     hasCommandPrivilege (adminObject, "0xF9")   ||
	     hasCommandPrivilege (adminObject, "0xFA")   ||
	     hasCommandPrivilege (adminObject, "0xF8")   ||
	     hasCommandPrivilege (adminObject, "0xF10")  ||
	     hasCommandPrivilege (adminObject, "0xF12")
	    );
	    return allowed;

	}

    /**
     * gets the optional package Privilege
     * @return optional package Privilege integer, or null if it is not set
     */
    private static Integer getOptCurrentAdminPackagePrivilege() {

        AdminObject admin = AdminObject.retrieveCurrentAdminObject();

        // System and domain system admins, and a missing admin object, report no package value,
        // which the public getter turns into full access.
        if ((admin == null) || admin.isSysAdmin() || admin.isDomainSysAdmin()) {
            return null;
        }

        AdminPrivilegeObject privilegeObj = admin.getAdminPrivilege();

        if (privilegeObj != null) {
            return (privilegeObj.getPackagePrivilege());
        }

        return null;
    }

    /**
     * Returns the administrator the privilege to manage package
     * {@link SemAdminPrivilege}.FULL ACCESS or LIMITED.
     * If the administrator's package rights are not set, it defaults to
     * the {@link SemAdminPrivilege}.FULL ACCESS.
     *
     * @return Integer constant representing the administrator's privilege
     *         to manage package.
     * @see SemAdminPrivilege
     * @see SemAdminPrivilege#FULL_ACCESS
     */
    public static Integer getCurrentAdminPackagePrivilege() {
        Integer packagePrivilege = getOptCurrentAdminPackagePrivilege();

	    // A missing value, whether unset or from a system admin, counts as full access.
	    if (packagePrivilege != null) {
	        return packagePrivilege;
	    }
	    // default is full access
	    return SemAdminPrivilege.FULL_ACCESS;
    }

    /**
     * Returns whether the administrator has the right to access and
     * modify packages. Always true for SB products.
     * <p>Use <code>isCurrentAdminHasFullAccessPackagePrivilege</code> for checking
     * if the package privilege is in full access mode.</p>
     *
     * @return whether the administrator has any degree of access to packages.
     * @see SemAdminPrivilege
     * @see LicenseObject
     * @see #isCurrentAdminHasFullAccessPackagePrivilege()
     */
    public static boolean isCurrentAdminHasPackagePrivilege() {

	    // SB licenses grant package access to every admin before any permission is checked.
	    if ((LicenseObject.getInstance().isSBProduct())) {
	        return true;
	    }

        AuthorizationManager am = AuthorizationManager.getInstance();
        PrivilegeContext pc =
            DataobjectManager.getInstance().getCurrentPrivilegeContext();

        return  am.checkPermission
            (pc, AuthorizationManager.TopLevelPermission.MANAGE_PACKAGES);

    }

    /**
     * Returns whether the administrator has the full access on the
     * packages type feature.
     * <p>
     * Same assumptions as for the
     * <code>isCurrentAdminHasPackagePrivilege</code> method
     * <p>
     *
     * @return whether the administrator has full access on the package features.
     * @see #isCurrentAdminHasPackagePrivilege()
     */
    public static boolean isCurrentAdminHasFullAccessPackagePrivilege() {

        // SB licenses grant full package access without reading the stored value.
        if ((LicenseObject.getInstance().isSBProduct())) {
	        return true;
	    }

        // limited access?
        Integer packagePrivilege = getCurrentAdminPackagePrivilege();

        if ((packagePrivilege != null) &&
           (SemAdminPrivilege.FULL_ACCESS.intValue() == packagePrivilege.intValue()) ) {

            return true;
        }

        return false;
    }

    private static boolean isCurrentAdminHasSitePrivilege() {

        AuthorizationManager am = AuthorizationManager.getInstance();
        PrivilegeContext pc =
            DataobjectManager.getInstance().getCurrentPrivilegeContext();

        return  am.checkPermission
            (pc, AuthorizationManager.TopLevelPermission.MANAGE_SITES);

    }

    /**
     * Get allowed policy types.
     * @param privilegeObj
     * @return the allowed policy types, or null if there are none
     */
    public static ArrayList<String> getAllowedPolictTypes(AdminPrivilegeObject privilegeObj) {
	// The list is created lazily, so a caller gets null, not an empty list, when no type is
	// allowed; each entry must be null-checked.
	ArrayList<String> allowedPolictTypes = null;

	String[] types = PolicyTypeRightsPanel.getPolicyprivilegetypes();
	for (int i = 0; i < types.length; i++) {
	    // A null privilege object makes every type disallowed, so the result is then null.
	    boolean disallowed = !isHasPolicyTypePrivilege(privilegeObj, types[i]);
	    if (!disallowed) {
		if (null == allowedPolictTypes) {
		    allowedPolictTypes = new ArrayList<String>();
		}
		allowedPolictTypes.add(types[i]);
	    }
	}

	return allowedPolictTypes;
    }

    /**
    * Returns the host administration rights for this admin.
    * @return the host administration rights for this admin.
    */
    public SemAdminPrivilege getSemAdminPrivilege() {
        return adminPrivilege.getSemAdminPrivilege();
    }

    /**
    * Returns a list of client groups in which this admin has full access right.
    * @return the list of client groups.
    */
    public ArrayList<String> getAllowedClientGroupList(){
    	return (ArrayList<String>)adminPrivilege.getAllowedClientGroupList();
    }

    /**
    * Returns the computer names that this admin is allowed to manage.
    * @return the computer names that this admin is allowed to manage.
    */
    public String getAllowedComputer(){
    	return adminPrivilege.getAllowedComputer();
    }

    /**
    * Returns the IP addresses that this admin is allowed to manage.
    * @return the IP addresses that this admin is allowed to manage.
    */
    public String getAllowedIP(){
    	return adminPrivilege.getAllowedIP();
    }

    /**
    * Returns the legacy domains that this admin is allowed to manage.
    * @return the legacy domains that this admin is allowed to manage.
    */
    public String getAllowedLegacyDomain(){
    	return adminPrivilege.getAllowedLegacyDomain();
    }

    /**
    * Returns the legacy groups that this admin is allowed to manage.
    * @return the legacy groups that this admin is allowed to manage.
    */
    public String getAllowedLegacyGroup(){
    	return adminPrivilege.getAllowedLegacyGroup();
    }

    /**
    * Returns the legacy servers that this admin is allowed to manage.
    * @return the legacy servers that this admin is allowed to manage.
    */
    public String getAllowedLegacyServer(){
    	return adminPrivilege.getAllowedLegacyServer();
    }

    /**
    * Returns the list of panels on the console administrator is allowed to access.
    * @return the list of panels on the console administrator is allowed to access.
    */
    public IntegerSet getAllowedPaneIntegerSet(){
    	return adminPrivilege.getAllowedPaneIntegerSet();
    }

    /**
    * Returns the list of client groups this admin is prohibited to access.
    * @return the list of client groups this admin is prohibited to access.
    */
    public ArrayList<String> getDisallowedClientGroupList(){
    	return (ArrayList<String>)adminPrivilege.getDisallowedClientGroupList();
    }

    /**
    * Returns the list of commands this admin is prohibited to execute.
    * @return the list of commands this admin is prohibited to execute.
    */
    public IntegerSet getDisallowedCommandSet(){
    	return adminPrivilege.getDisallowedCommandSet();
    }

    /**
    * Returns the features this admin is prohibited to perform.
    * @return the features this admin is prohibited to perform.
    */
    public String getDisallowedFeature(){
    	return adminPrivilege.getDisallowedFeature();
    }

    /**
    * Returns the list of panels on the console administrator is prohibited to access.
    * @return the list of panels on the console administrator is prohibited to access.
    */
    public IntegerSet getDisallowedPaneIntegerSet(){
    	return adminPrivilege.getDisallowedPaneIntegerSet();
    }

    /**
    * Returns the administrator's access right to the specified client group:
    * 0 for full access, 1 for no access and 2 for read only. If the group is
    * not listed, <tt>parentConstraint</tt> is returned.
    * @param groupId The group ID whose access right is being queried.
    * @param parentConstraint access right inherited from its parent group.
    * @return an int that represents one of the possible values.
    */
    public int getGroupConstraint(String groupId, int parentConstraint){
		// The lists are checked in order full access, no access, read only, so a group listed in
		// more than one gets the first match: listed in both allowed and read-only, it returns 0.
		List<String> listAllowed = getAllowedClientGroupList();
		List<String> listDisallowed = getDisallowedClientGroupList();
		List<String> listReadOnly = getReadOnlyClientGroupList();

		if (listAllowed != null) {
			for (int i = 0; i < listAllowed.size(); i ++){
				// groupId must not be null whenever a list is non-empty, as equals is called on
				// it.
				if (groupId.equals(listAllowed.get(i)))
					return 0;
			}
		}

		if (listDisallowed != null) {
			for (int i = 0; i < listDisallowed.size(); i ++){
				if (groupId.equals(listDisallowed.get(i)))
					return 1;
			}
		}

		if (listReadOnly != null) {
			for (int i = 0; i < listReadOnly.size(); i ++){
				if (groupId.equals(listReadOnly.get(i)))
					return 2;
			}
		}

		// An unlisted group inherits its parent's value, so a caller walking down the tree passes
		// the parent's result here.
		return parentConstraint;
    }

    /**
     * Returns the actual package privilege the administrator has.
     * The calling code must perform a null check as this method can return
     * a null value indicating that the rights are not set.
     *
     * @return Integer constant or null representing the administrator's
     *         privilege to manage package
     * @see SemAdminPrivilege
     * @see SemAdminPrivilege#FULL_ACCESS
     */
    public Integer getPackagePrivilege() {
        return adminPrivilege.getPackagePrivilege();
    }

    /**
    * Returns the list of client groups the administrator is allowed to
    * modify but not execute commands.
    * @return the list of client groups the administrator is allowed to
    * modify but not execute commands.
    */
    public ArrayList<String> getReadOnlyClientGroupList(){
    	return (ArrayList<String>)adminPrivilege.getReadOnlyClientGroupList();
    }

    /**
     * gets the site privilege based on site id
     * @param siteId to use
     * @return site privillege instance if one is found
     */
    public SitePrivilege getSitePrivilegeById(String siteId) {
        return adminPrivilege.getSitePrivilegeById(siteId);
    }

    /**
     * gets the optional site privilege set of the administrator
     * @return site privilege set or null
     */
    public SitePrivilegeSet getSitePrivilegeSet(){
    	return adminPrivilege.getSitePrivilegeSet();
    }

    /**
    * Determines whether the administrator has access to the specified client
    * group.
    * @param groupId The group ID whose access right is being queried.
    * @param isParentAccessible whether the group's parent is accessible.
    * @param excludeReadOnly Whether to exclude groups whose access rights
    * is READ ONLY from consideration.
    * @return a boolean indicating whether the administrator has access to
    * the specified client group or not.
    */
    public boolean hasAccessRightToGroup(String groupId, boolean isParentAccessible,
					 boolean excludeReadOnly) {
    	return adminPrivilege.hasAccessRightToGroup(groupId, isParentAccessible,
						    excludeReadOnly);
    }

    /**
    * Determines whether the administrator has access to the specified client
    * group.
    * @param groupId The group ID whose access right is being queried.
    * @param isParentAccessible whether the group's parent is accessible.
    * @return a boolean indicating whether the administrator has access to
    * the specified client group or not.
    */
    public boolean hasAccessRightToGroup(String groupId, boolean isParentAccessible){
    	return adminPrivilege.hasAccessRightToGroup(groupId, isParentAccessible);
    }

    /**
    * Returns whether the administrator has at least one of
    * the execute commands rights on the client browsing panel.
    * @return whether the administrator has at least one of
    * the execute commands rights on the client browsing panel.
    */
    public boolean hasExecuteCommandRights(){
    	return adminPrivilege.hasExecuteCommandRights();
    }

    /**
     * Checks if the administrator has any privileges for the client manager.
     * @return true if admin had a <code>SemAdminPrivilege</code>, false othewise.
     */
    public boolean hasPrivilege() {
        return adminPrivilege.hasPrivilege();
    }

    /**
    * Returns whether the administrator is a domain administrator.
    * @return whether the administrator is a domain administrator.
    */
    public boolean isDomainAdminPrivilege(){
    	return adminPrivilege.isDomainAdminPrivilege();
    }

    /**
    * Sets a list of client groups in which this admin has full access right.
    * @param fullAccessList The list of client groups.
    */
    public void setAllowedClientGroupList(ArrayList<String> fullAccessList) {
    	adminPrivilege.setAllowedClientGroupList(fullAccessList);
    }

    /**
    * Sets the computer names that this admin is allowed to manage.
    * @param str the computer names that this admin is allowed to manage.
    */
    public void setAllowedComputer(String str) {
    	adminPrivilege.setAllowedComputer(str);
    }

    /**
    * Sets the IP addresses that this admin is allowed to manage.
    * @param str the IP addresses that this admin is allowed to manage.
    */
    public void setAllowedIP(String str) {
    	adminPrivilege.setAllowedIP(str);
    }

    /**
    * Sets the legacy domains that this admin is allowed to manage.
    * @param str the legacy domains that this admin is allowed to manage.
    */
    public void setAllowedLegacyDomain(String str) {
    	adminPrivilege.setAllowedLegacyDomain(str);
    }

    /**
    * Sets the legacy groups that this admin is allowed to manage.
    * @param str the legacy groups that this admin is allowed to manage.
    */
    public void setAllowedLegacyGroup(String str) {
    	adminPrivilege.setAllowedLegacyGroup(str);
    }

    /**
    * Sets the legacy servers that this admin is allowed to manage.
    * @param str the legacy servers that this admin is allowed to manage.
    */
    public void setAllowedLegacyServer(String str) {
    	adminPrivilege.setAllowedLegacyServer(str);
    }

    /**
     * Sets the list of panels on the console administrator is allowed to
     * access.
     * @param str the list of panels on the console administrator is allowed
     * to access.
     */
    public void setAllowedPane(String str) {
        adminPrivilege.setAllowedPane(str);
    }

    /**
    * Sets the list of client groups prohibited to the administrator.
    * @param list the list of client groups prohibited to the administrator.
    */
    public void setDisallowedClientGroupList(ArrayList<String> list) {
        adminPrivilege.setDisallowedClientGroupList(list);
    }

    /**
    * Sets the features prohibited to the administrator.
    * @param str The features prohibited to the administrator.
    */
    public void setDisallowedFeature(String str) {
    	adminPrivilege.setDisallowedFeature(str);
    }

    /**
    * Sets the list of client groups the administrator is allowed to
    * read only.
    * @param list the list of client groups the administrator is allowed to
    * read only.
    */
    public void setReadOnlyClientGroupList(ArrayList<String> list) {
    	adminPrivilege.setReadOnlyClientGroupList(list);
    }
    /**
     * Gets whether a limited administrator is allowed to run commands on the
     * Read-only client group.
     * @return true if the limited administrator is allowed to run commands
     *         on a client that belongs to a Read-only client group.
     */
    public boolean getAllowReadOnlyRunCommands() {
        Boolean allowRunCommands =
            adminPrivilege.getSemAdminPrivilege().getOptAllowReadOnlyRunCommands();
        // The stored optional value wins; otherwise the schema default for the flag is used.
        return (allowRunCommands != null) ? allowRunCommands : adminPrivilege.getSemAdminPrivilege().getDefAllowReadOnlyRunCommands();

    }
    /**
     * Sets whether a limited administrator is allowed to run commands on a
     * client that belongs to a Read-only client group.
     * @param allow true if the limited administrator is allowed to run commands
     *         on clients that belong to Read-only groups
     */
    public void setAllowReadOnlyRunCommands(final boolean allow) {
        adminPrivilege.getSemAdminPrivilege().setOptAllowReadOnlyRunCommands(allow);
    }
    
    /**
     * Returns whether the current administrator may run commands on
     * a Read only group.
     * @return true if the admin is allowed to run commands on the Read only group
     *              false otherwise
     */
    public static boolean canRunCommandsForReadOnlyGroup() {
        AdminObject adminObj =
            AdminObject.retrieveCurrentAdminObject();
        // Only limited admins can qualify; every other admin type, and a missing admin, gets
        // false.
        if(adminObj != null &&
           adminObj.isLimitedAdmin()) {
            // Both the read-only flag and at least one client command grant are needed.
            return adminObj.getAdminPrivilege().getAllowReadOnlyRunCommands()
                   && AdminPrivilegeObject.hasClientCommandPrivilege
                       (adminObj);
        }
        return false;
    }
    /**
     * Every instance method relies on this being non-null; the constructors always set it.
     */
    private AdminPrivilege adminPrivilege;
}
