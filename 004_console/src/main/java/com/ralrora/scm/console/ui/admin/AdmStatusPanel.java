/*
 * Renders the console pane that shows one administrator as two HTML tables and sends the user's
 * actions to the owning AdminPanel. getRightTableContent stores the selected AdminObject in the
 * admin field, fetches its state and login configuration, and builds the property rows. The
 * private helpers and handleException read that field, so they describe whichever administrator
 * was last rendered. getLeftTableContent emits action links whose URL fragments linkActivated maps
 * to AdminPanel calls, while getTaskList builds menu entries whose integer IDs executeTask maps to
 * the same calls. Which entries appear depends on the current administrator's role, the license,
 * and the selected administrator's authentication method, lock state and reminder flag.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.CompanyInformationHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminStateObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LoginConfigObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

/**
 * AdmStatusPanel is derived from AdminBasePanel. It is to
 * display administrator properties.
 *
 */

public class AdmStatusPanel extends AdminBasePanel {
	
	private static final long serialVersionUID = 1L;
    
    /**
     * Both singletons are fetched once, when the class loads, and are shared by every instance of
     * the panel.
     */
    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
    private static final MessageResources MRS = MessageResources.getInstance();

    /**
     * Written by getPanelName on each call; every other read of the title goes through that
     * method's return value.
     */
    private String panelName ;
    private AdminPanel adminPanel;
    /**
     * Shared state: getRightTableContent assigns this field before anything else, and the
     * authentication helpers, getOnlineStatusString and handleException all read it. Calling those
     * before a right-table render dereferences null.
     */
    private AdminObject admin;

    /**
     * Task IDs from 1 to 10 link the TaskObject entries built in getTaskList to the switch in
     * executeTask, so each value must stay distinct and must match in both places.
     */
    private final static int EDIT = 1;
    private final static int RENAME = 2;
    private final static int DELETE = 3;
    private final static int ADD_SYS_ADMIN = 4;
    private final static int ADD_ADMIN = 5;
    private final static int ADD_DOMAIN = 6;
    private final static int CHANGE_PWD = 7;
    private final static int UNLOCK = 8;
    // Only offered to the current administrator: resets the policy copy reminder.
    private final static int RESET_REMINDER = 9;
    private final static int CONFIGURE_PASSWORD_REQUIREMENTS = 10;

    /**
     * constructor
     */
    public AdmStatusPanel(){
        super();
    }

    /**
     * @return content sensitive help token
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_administrators";
    }

    /**
     * get pane title
     * @param item object to retrieve title
     * @return an String of the pane title
     */
    protected String getPanelName(Object item){
        // A null item or one that is not an AdminObject gets the general management title. Only a
        // system administrator gets the system title.
        if((item != null) && (item instanceof AdminObject) && Manager.isSystemAdmin(((AdminObject)item).getSemAdmin())){
            panelName = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.systemAdminManagement");
        }else{
            panelName = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.adminManagement");
        }
        return panelName;
    }

    /**
     * get HTML table source
     * @param item object to retrieve the string
     * @return an String of table source code
     */
    protected String getLeftTableContent(Object item){
    	// getSystem gives the system label for a system administrator and an empty string
    	// otherwise. It is the single argument passed to MessageFormat for the add, delete and
    	// rename captions.
    	Object[] obj = {getSystem((AdminObject)item)};

        String msg1 = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.add_admin");
        String msg2 = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.delete_admin");
        String msg3 = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.rename_admin");
        String fm1 = MessageFormat.format(msg1, obj);
        String fm2 = MessageFormat.format(msg2, obj);
        String fm3 = MessageFormat.format(msg3, obj);

        String fm4  = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.setPassword");
        String fm5  = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.resetAccountLock");
        String fm6  = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.editProperties");
        String fm7  = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.edit_password_requirements");

        // Each link's href ends in a fragment such as ADD or LOCK. linkActivated dispatches on
        // that fragment alone, so these fragments and the strings compared there must change
        // together.
        String STARTROW = "<TR><TD>";
        String ENDROW   = "</A></TD></TR>";

        // The reset-lock link appears only while AdminHandler reports the administrator as locked.
        // Every other link appears for every administrator.
        return STARTROW + HTMLUtilities.img(URL_ACTION) +"<A href='http://localhost/a.html#ADD'>" + fm1 + ENDROW +
               STARTROW + HTMLUtilities.img(URL_ACTION) +"<A href='http://localhost/a.html#DEL'>" + fm2 + ENDROW + 
               STARTROW + HTMLUtilities.img(URL_RENAME_ACTION) +"<A href='http://localhost/a.html#REN'>" + fm3 + ENDROW + 
               STARTROW + HTMLUtilities.img(URL_PWD_ACTION) + "<A href='http://localhost/a.html#PWD'>" + fm4 + ENDROW + 
               ((AdminHandler.isAdminLocked((AdminObject)item)) ?
               		   STARTROW + HTMLUtilities.img(URL_ACTION) + "<A href='http://localhost/a.html#LOCK'>" + fm5 + ENDROW :
               		   "") + 
			   STARTROW + HTMLUtilities.img(URL_ACTION) + "<A href='http://localhost/a.html#PROPERTIES'>" + fm6 + ENDROW + 
				HTMLUtilities.img(URL_CONFIGURE) + "<A href='http://localhost/a.html#CONFIGPWDREQ'>" + fm7 + ENDROW +
                STARTROW; 
    }

    /**
     * get HTML for right side show
     * @param item object to get the string
     * @return an String of table source code
     */
    protected String getRightTableContent(Object item){
        StringBuffer strTableContent = new StringBuffer();
       
        // The field is assigned before retrieveState runs. If retrieval fails, handleException's
        // not-found branch can then name and remove this same administrator.
        admin = (AdminObject) item;
        // The login configuration is attached to the fetched state and also read directly for the
        // alert and verification threshold rows. Those rows therefore still render when the state
        // is null.
        LoginConfigObject loginConfig = admin.getLoginConfig(true);
        AdminStateObject adminState = null;
        try {
        	// Any failure here leaves adminState null after handleException has shown or logged
        	// the error. Every state-based row below then prints an empty cell instead of
        	// throwing.
        	adminState = admin.retrieveState();
        	if (adminState != null) {
            	adminState.setLoginConfig(loginConfig);
        	}
        } catch (Exception ex) {
        	adminState = null;
        	handleException(ex);
        }
		
        String str[] = {MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.adminName"),
        				MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.fullName"),
        				MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.email"),
        				MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.attemptThreshold"),
        				MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.onLineStatus"),
        				MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.creationTime"),
        				MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.lockStatus"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.lockTime"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.lastLoginIP"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.lastLoginTime"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.lastLogoffTime"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.failedLoginAttempt"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.lastPasswordChangeTime"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.passwordEffectiveTime"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.enableOrDisable"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.AuthenticationMethod"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.passwordVerificationFailureThreshold"),
						MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.failedPasswordVerificationAttempts")
						};		         

        // Odd-numbered rows start with trWithBackground() and the rows between them with a plain
        // TR, which gives alternating row shading. Inserting or removing a row shifts the shading
        // of every row after it.
        strTableContent.append(trWithBackground() + "<TD>" + str[0] + "</TD><TD>" +
                               HTMLUtilities.filterAndConvertNewLines(admin.getName()) + "</TD></TR>");
        strTableContent.append("<TR><TD>" + str[1] + "</TD><TD>" +
                                HTMLUtilities.filterAndConvertNewLines(admin.getFullName())  + "</TD></TR>");

        strTableContent.append(trWithBackground() + "<TD>" + str[2] + "</TD><TD>" +
        					   HTMLUtilities.filterAndConvertNewLines(admin.getEmail()) + "</TD></TR>");        

        strTableContent.append("<TR><TD>" + str[3] + "</TD><TD>" +
        	Integer.toString(loginConfig.getAttemptThresholdBeforeAlert()) + "</TD></TR>");        

        strTableContent.append(trWithBackground() + "<TD>" + str[4] + "</TD><TD>" + getOnlineStatusString(adminState) + "</TD></TR>");        

        strTableContent.append("<TR><TD>" + str[5] + "</TD><TD>" + admin.getCreationTimeDisplayString() + "</TD></TR>");

        strTableContent.append(trWithBackground() + "<TD>" + str[6] + "</TD><TD>" +
        	(adminState == null ? "" : adminState.getLockStatusDisplayString()) + "</TD></TR>");
        strTableContent.append("<TR><TD>" + str[7] + "</TD><TD>" +
        	(adminState == null ? "" : adminState.getLockTimeDisplayString()) + "</TD></TR>");

        strTableContent.append(trWithBackground() + "<TD>" + str[8] + "</TD><TD>" + 
        	(adminState == null ? "" : Utility.shortenIpv6Address(adminState.getLastLoginIpAddress())) + "</TD></TR>");
        strTableContent.append("<TR><TD>" + str[9] + "</TD><TD>" +
        	(adminState == null ? "" : adminState.getLastLoginTimeDisplayString()) + "</TD></TR>");

        strTableContent.append(trWithBackground() + "<TD>" + str[10] + "</TD><TD>" +
        	(adminState == null ? "" : adminState.getLastLogoffTimeDisplayString()) + "</TD></TR>");
        strTableContent.append("<TR><TD>" + str[11] + "</TD><TD>" +
		    (adminState == null ? "" : adminState.getFailedLoginAttemptNumberDisplayString()) + "</TD></TR>");

        // Labels 14 and 15 are emitted before 12 and 13 on purpose. The password-change rows (12,
        // 13) come last so the early return below can drop them.
        strTableContent.append(trWithBackground() + "<TD>" + str[14] + "</TD><TD>" + admin.getEnabledDisplayString() + "</TD></TR>");

        strTableContent.append("<TR><TD>" + str[15] + "</TD><TD>" + getAuthenticationMethodString() + "</TD></TR>");

        // Smartcard administrators get no password verification threshold row. Every other
        // authentication method shows the default threshold from the login configuration.
        if (!isAuthenticatedBySmartcard()) {
        	strTableContent.append(trWithBackground() + "<TD>" + str[16] + "</TD><TD>" +
        			Integer.toString(loginConfig.getLoginConfig().getDefAttemptThresholdForPasswordVerification().intValue()) + 
        				"</TD></TR>");
        }
        // Without state the failed-verification row always shows Unknown, even for a smartcard
        // administrator. With state it appears only for non-smartcard methods.
        if (adminState == null) {
        	strTableContent.append("<TR><TD>" + str[17] + "</TD><TD>Unknown</TD></TR>");        	
        } else {
        	if (!isAuthenticatedBySmartcard()) {
			    // The optional attempt count wins when it is set; otherwise the default count is
			    // shown. For example, an optional value of null and a default of 2 prints 2.
			    strTableContent.append("<TR><TD>" + str[17] + "</TD><TD>" +
			    	Integer.toString((adminState.getAdministratorState().getOptFailedPasswordVerificationAttemptNumber() == null ?
															adminState.getAdministratorState().getDefFailedPasswordVerificationAttemptNumber() :
															adminState.getAdministratorState().getOptFailedPasswordVerificationAttemptNumber()).intValue()) + "</TD></TR>");
        	}
        }

        // SECURID, DIRECTORY and SMARTCARD administrators return here without the
        // last-password-change and password-age rows. System administrators still get the company
        // row first.
        if (isAuthenticatedByRSA() || isAuthenticatedByAD() ||
        	isAuthenticatedBySmartcard()) {
        	if (Manager.isSystemAdmin(admin.getSemAdmin())) {
        		strTableContent.append(getCompanyRow());
        	}
        	return strTableContent.toString();
        }

        strTableContent.append(trWithBackground() + "<TD>" + str[12] + "</TD><TD>" +
        						(adminState == null ? "" : adminState.getLastPasswordChangeTimeDisplayString()) + "</TD></TR>");        

        strTableContent.append("<TR><TD>" + str[13] + "</TD><TD>" + getPasswordAgeString(adminState) + "</TD></TR>");

        // Both branches return the same buffer; the only difference is the company-name row, which
        // is appended for system administrators alone.
        if (Manager.isSystemAdmin(admin.getSemAdmin())) {
            strTableContent.append(getCompanyRow());
            return strTableContent.toString();
        }
        return strTableContent.toString();
    }

    /**
     * Returns an empty string when no state could be fetched. Otherwise it returns the localized
     * online or offline label.
     */
    private String getOnlineStatusString(AdminStateObject adminState) {
    	String onlineStatusString = "";
    	String onlineStatus = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","AdminStateObject.statusOnline");
    	String offlineStatus = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","AdminStateObject.statusOffline");
    	AdminObject currentAdmin = AdminObject.retrieveCurrentAdminObject();
    	if (null != adminState) {
    		// The administrator viewing the console is always reported online, whatever its stored
    		// checkpoint says.
    		if (admin.getId().equalsIgnoreCase(currentAdmin.getId())) {
    			onlineStatusString = onlineStatus;
    		} else if (adminState.getLastCheckpointTime() == -1 ||
    					adminState.isOffline()) {
    			onlineStatusString = offlineStatus;
    		} else {
    			long lastCheckpoint = adminState.getLastCheckpointTime();
    			long currentTime = TimeUtil.getServerTime();
    			// A checkpoint counts as online for 2*60*1000+60*1000 = 180000 ms, which is three
    			// minutes. A checkpoint 100 s old gives online, and one 200 s old gives offline.
    			if (currentTime - lastCheckpoint <= (2*60*1000+60*1000)) {
    				onlineStatusString = onlineStatus;
    			} else {
    				onlineStatusString = offlineStatus;
    			}
    		}
    	}
    	return onlineStatusString;
    }
    /**
     * The company name comes straight from CompanyInformationHandler and is inserted without HTML
     * filtering, unlike the name, full name and email rows.
     */
    private String getCompanyRow() {
        String labelCompanyName = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.CompanyName");
    	return trWithBackground() + "<TD>" + labelCompanyName + "</TD><TD>" + CompanyInformationHandler.getCompanyName() + "</TD></TR>";    	
    }
    /**
     * An empty cell when the state is unknown; the never-expires label when the state says so;
     * otherwise the state's own duration text.
     */
    private String getPasswordAgeString(AdminStateObject adminState) {
    	if (adminState == null) {
    		return "";
    	}
		if (adminState.isPasswordNeverExpires()) {
			return MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.passwordNeverExpire");			
		} else {
			return adminState.getPasswordDurationDisplayString();
		}
    }
	/**
	 * These four checks compare a constant against the optional authentication method with equals
	 * called on the constant. An unset method therefore yields false from each of them.
	 */
	private boolean isAuthenticatedByRSA() {
		return SemAdministrator.SECURID.equals(admin.getSemAdmin().getOptAuthenticationMethod());
	}
	private boolean isAuthenticatedByAD() {
		return SemAdministrator.DIRECTORY.equals(admin.getSemAdmin().getOptAuthenticationMethod());
	}
	private boolean isAuthenticatedBySmartcard() {
		return SemAdministrator.SMARTCARD.equals(admin.getSemAdmin().getOptAuthenticationMethod());
	}
	private boolean isAuthenticatedByVip() {
		return SemAdministrator.VIP.equals(admin.getSemAdmin().getOptAuthenticationMethod());
	}
	/**
	 * The checks run in a fixed order and the first match wins. A method matching none of them,
	 * including an unset one, falls through to the default authentication label.
	 */
	private String getAuthenticationMethodString() {
		if (isAuthenticatedByRSA()) {
			return MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.rsaAuthentication");
		} else if (isAuthenticatedByAD()) {
			return MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.directoryAuthentication");		
		} else if (isAuthenticatedBySmartcard()) {
			return MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.smartcardAuthentication");			
		} else if (isAuthenticatedByVip()) {
			return MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.vipAuthentication");						
		} else {
			return MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.defaultAuthentication");						
		}
	}
    private String getSystem(AdminObject admin) {
        return ((Manager.isSystemAdmin(admin.getSemAdmin())) ?
                MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.system") : "" );
    }

    /**
     * callback when user click links of this html page
     * @param e link activation event
     */
    protected void linkActivated(HyperlinkEvent e) {
        // Nothing happens when no AdminPanel can be resolved from the event. A fragment matching
        // none of the compared strings is also ignored.
        adminPanel  = getAdminPanel(e);

        if (adminPanel != null) {
            // The fragment comparison is exact and case-sensitive against the hrefs built in
            // getLeftTableContent.
            if ("ADD".equals(e.getURL().getRef()))
                adminPanel.addAdmin();
            else if ("DEL".equals(e.getURL().getRef()))
                adminPanel.delAdmin();
            else if ("REN".equals(e.getURL().getRef()))
                adminPanel.renameAdmin();
            else if ("PWD".equals(e.getURL().getRef()))
                adminPanel.setAdminPwd();
            else if ("LOCK".equals(e.getURL().getRef()))
                adminPanel.resetAdminLock();
			else if ("PROPERTIES".equals(e.getURL().getRef()))
				adminPanel.editAdmin();
            else if ("CONFIGPWDREQ".equals(e.getURL().getRef()))
                adminPanel.configurePasswordRequirements();
        }
    }

    /**
     * exception processing method
     * @param ex exception
     */
    public void handleException(Exception ex){
        // Only a ConsoleException reaches the user as a dialog. Any other exception is just
        // logged.
        if (ex instanceof ConsoleException) {
            int errorCode = ((ConsoleException)ex).getErrorCode();
            // A session needing relogin first shows the error and then returns the frame to the
            // login panel, so the dialog is seen before the switch.
            if(((ConsoleException)ex).needRelogin()){
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.consoleError"), JOptionPane.ERROR_MESSAGE);
                Manager.getFrame().showLoginPanel();
            }
            else {
                // error code for an administrator that no longer exists
                if (errorCode == ErrorCode.OBJECT_NOT_FOUND) {
                    // The message names the administrator held in the admin field. After the user
                    // dismisses the dialog, that name is removed from the selection in the admin
                    // panel, so the view stops showing a deleted account.
                    Object[] obj = {admin.getName()};
                    String msg = MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.theAdmin_NotExist");
                    String fm = MessageFormat.format(msg, obj);
                    JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                        MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.consoleError"), JOptionPane.ERROR_MESSAGE);

                    getAdminPanel().removeSelectedAdmin(admin.getName());
                }
                else
                    JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.consoleError"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Do the task of menu item within this control
     * @param taskID the task id to indicate what should do.
     * @param obj current selected object
     */
    public void executeTask(int taskID, Object obj){
        // The AdminPanel is resolved on every call rather than cached.
        adminPanel = getAdminPanel();

        switch (taskID) {
            // ADD_SYS_ADMIN and ADD_ADMIN both open the same add dialog. getTaskList offers the
            // first to system administrators and the second to domain system administrators.
            case AdmStatusPanel.ADD_SYS_ADMIN:
                adminPanel.addAdmin();
                break;

            case AdmStatusPanel.EDIT:
                adminPanel.editAdmin();
                break;

            case AdmStatusPanel.RENAME:
                adminPanel.renameAdmin();
                break;

            case AdmStatusPanel.DELETE:
                adminPanel.delAdmin();
                break;

            case AdmStatusPanel.ADD_ADMIN:
                adminPanel.addAdmin();
                break;

            case AdmStatusPanel.ADD_DOMAIN:
                adminPanel.addDomain();
                break;

            case AdmStatusPanel.CHANGE_PWD:
                adminPanel.setAdminPwd();
                break;

            case UNLOCK:
                adminPanel.resetAdminLock();
                break;
                
            case RESET_REMINDER:
                adminPanel.resetReminder();
                break;
                
            case CONFIGURE_PASSWORD_REQUIREMENTS:
                adminPanel.configurePasswordRequirements();
                break;

            // Unrecognized task IDs are ignored.
            default:
        }
    }

    /**
     * The listener is accepted and not stored, and getTableSelectedItem below always reports 0.
     */
    public void addTableSelectionListener(ListSelectionListener lsl) {
    }

    public int getTableSelectedItem() {
        return 0;
    }
    
    /**
     * get the task list for this panel
     * @param obj the tree item object of current panel
     * @return the task object list
     */
    public List<List<TaskObject>> getTaskList(TreeItem obj) {
        // The menu depends on who is logged in, not on who is selected. The current administrator
        // is wrapped in an AdminObject only to ask its role.
        SemAdministrator semAdmin = DataobjectManager.getInstance().getCurrentAdministrator();
        AdminObject adminObj = new AdminObject(semAdmin);

        List<List<TaskObject>> taskList = new ArrayList<List<TaskObject>>();

		// Any tree item that is not an AdminObject gets an empty task list.
		if (obj instanceof AdminObject) {
			AdminObject selectedAdminObj = (AdminObject)obj;
			// Set Password is offered only when the selected administrator uses the DEFAULT or VIP
			// method. Directory, SECURID and smartcard accounts never get it.
			boolean isDefAuthMethod = selectedAdminObj.getAuthenticationMethod().intValue() == SemAdministrator.DEFAULT.intValue();
			boolean isVipAuthMethod = selectedAdminObj.getAuthenticationMethod().intValue() == SemAdministrator.VIP.intValue();
        
	        // A system administrator gets two groups: per-account actions, then add and
	        // configure-password-requirements. Rename and Set Password are left out when
	        // LIC_OBJ.isSBProduct() is true.
	        if (adminObj.isSysAdmin()) {
				List<TaskObject> firstList = new ArrayList<TaskObject>();
				if (!LIC_OBJ.isSBProduct()) {
					firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.rename"), AdmStatusPanel.RENAME, renameIcon));
					if (isDefAuthMethod || isVipAuthMethod) {
						firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.setPassword"), AdmStatusPanel.CHANGE_PWD, pwdIcon));
					}
				}
				firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.editProperties"), AdmStatusPanel.EDIT, editAdminIcon));
				firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.delete"), AdmStatusPanel.DELETE, deleteIcon));
				taskList.add(firstList);

				List<TaskObject> secondList = new ArrayList<TaskObject>();
				secondList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.add_new_admin"), AdmStatusPanel.ADD_SYS_ADMIN, addAdminIcon));
				secondList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.configure_password_requirements"), AdmStatusPanel.CONFIGURE_PASSWORD_REQUIREMENTS, configIcon));
				taskList.add(secondList);
	        }
	        else if (adminObj.isDomainSysAdmin()) {
				List<TaskObject> firstList = new ArrayList<TaskObject>();
				firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.rename"), AdmStatusPanel.RENAME, renameIcon));
				if (isDefAuthMethod || isVipAuthMethod) {
					firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.setPassword"), AdmStatusPanel.CHANGE_PWD, pwdIcon));
				}
				firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.editProperties"), AdmStatusPanel.EDIT, editAdminIcon));
				firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.delete"), AdmStatusPanel.DELETE, deleteIcon));
				taskList.add(firstList);

				List<TaskObject> secondList = new ArrayList<TaskObject>();
				secondList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.add_new_admin"), AdmStatusPanel.ADD_ADMIN, addAdminIcon));
				taskList.add(secondList);
	        }
	        else {
				List<TaskObject> firstList = new ArrayList<TaskObject>();
				if (!LIC_OBJ.isSBProduct()) {
					if (isDefAuthMethod || isVipAuthMethod) {
						firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.setPassword"), AdmStatusPanel.CHANGE_PWD, pwdIcon));
					}
				}
				firstList.add(new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.editProperties"), AdmStatusPanel.EDIT, editAdminIcon));
				taskList.add(firstList);
			}
				
			// Every branch above has added a first group by now, so the helpers' taskList.get(0)
			// always finds a list here.
			TaskObject unlockAction = new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin","AdmStatusPanel.resetAccountLock"), AdmStatusPanel.UNLOCK, unlockIcon);
			AdminObject admObj = (AdminObject) obj;
			// The unlock entry is added only while the selected administrator is locked. The
			// remove call only takes effect if the first list already holds an equal TaskObject.
			if (AdminHandler.isAdminLocked(admObj)) {
				addTaskIntoFirstList(unlockAction, taskList);
			} else {
				removeTaskFromFirstList(unlockAction, taskList);
			}          
            
			// Only provide the action to Reset Reminder for current administrator.
			TaskObject resetReminderAction = new TaskObject(MRS.getString("com.ralrora.scm.console.ui.admin.admin", "AdmStatusPanel.resetPolicyCopyReminder"), AdmStatusPanel.RESET_REMINDER, resetReminderIcon);
			// The reset-reminder entry needs both conditions: the selected administrator is the
			// one logged in, and that account has disabled the copy-policy reminder.
			if (Manager.isCurrentAdmin(admObj.getId()) && admObj.isDisableCopyPolicyReminder()) {
				addTaskIntoFirstList(resetReminderAction, taskList);
			} else {
				removeTaskFromFirstList(resetReminderAction, taskList);
			}			
		}

        return taskList;
    }

	/**
	 * Appends to the first group only, and skips the task when List.contains finds an equal entry
	 * already there. This stops repeated calls from duplicating an entry.
	 */
	private void addTaskIntoFirstList(TaskObject task, List<List<TaskObject>> taskList) {

		if (taskList == null) return;
		
		// The outer list must not be empty, or get(0) throws IndexOutOfBoundsException. A null
		// outer list is simply ignored.
		List<TaskObject> firstList = taskList.get(0);

		if (firstList != null && !firstList.contains(task)) {
			firstList.add(task);
		}			
	}
	

	/**
	 * Removes one equal entry from the first group. A task that is absent leaves the list
	 * unchanged.
	 */
	private void removeTaskFromFirstList(TaskObject task, List<List<TaskObject>> taskList) {

		if (taskList == null) return;
		
		List<TaskObject> firstList = taskList.get(0);;
		
		if (firstList != null && firstList.contains(task)) {
			firstList.remove(task);
		}			
	}
	
}
