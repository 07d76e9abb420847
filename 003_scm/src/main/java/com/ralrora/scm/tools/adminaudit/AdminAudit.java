package com.ralrora.scm.tools.adminaudit;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 *  This tool lists details of the administrators for a specified SEPM site.
 *  It provides details about the enabled status, last login time, last login ip address, last logoff time
 *  last login domain, online and lock status.
 * */
public class AdminAudit extends SepmTool {

    private static final String logFilename = "AdminAuditTool.log";

    private static final String reportFileName = "AdminAuditReport.csv";

    /**
     * Initializes the database and invokes to generate the report.
     */
    public AdminAudit(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home: " + serverHome);
        // Init database
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        generateReport(serverHome);

        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Main method
     *
     * @param args
     *            [0] : [tomcatHome]
     */
    public static void main(String[] args) {
        try {
            // Exactly one argument is accepted. Any other count prints the usage text and exits
            // with status 1.
            switch (args.length) {
                case 1:
                    // ok
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 1 parameter is supported.");
                    System.err.println("Supported parameter:");
                    System.err.println("[tomcat server home] >> compulsory");
                    System.exit(1);
            }
            initLogger(args[0], logFilename);
            new AdminAudit(args[0]);
        } catch (Exception exception) {
            System.err.print("Error occurred.");
            exception.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Generates the csv report under logs directory in the tomcat server home for
     * all administrators in the database.
     *
     * @param serverHome
     */
    private void generateReport(String serverHome) {
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(serverHome 	+ File.separator + "logs" + File.separator + reportFileName)));
            // Fill the buffer with the header
            bufferedWriter.write("User ID,Full Name,Role,Authentication Method,Allowed SEPM Domain,Enabled,Last Login Time,Last Login SEPM Domain,Last Login IP Address,Last Logoff Time,Online Status,Lock Status");
            // Retrieve Semconfig root object from database.
            SemConfigRoot semConfigRoot = manager.getSemConfigRootObject();
            SemDomainArray domainArray = semConfigRoot.getSemDomainArray();
            // A missing domain array counts as zero domains, so the later per-domain loop is
            // skipped and domainArray is never dereferenced there.
            int domainCount = domainArray == null ? 0 : domainArray.getObjReferenceCount();
            // Maps domain ID to domain name. It is filled before any admin row is written so the
            // last login domain column can show a name rather than a GUID.
            Map <String, String> domainIdNameTable = new HashMap <String, String>();
            if (domainArray != null){
                for (int index = 0; index < domainCount; index++) {
                    // Retrieve the SemDomain object for each domainID
                    String domainID = domainArray.getObjReference(index).getTargetId();
                	SemDomain semDomain = manager.getSemDomainObject(new GUID(domainID));
                	if(semDomain != null){
                		// Domains whose object cannot be loaded are left out of the map, so a last
                		// login in such a domain prints an empty column.
                		domainIdNameTable.put(domainID, semDomain.getName());
                	}else
                		logger.log(Level.INFO, "There is no SemDomain schema object with ID :"+domainID);
                }
            }else
        		logger.log(Level.INFO, "There are no SEPM Domains");

            // Retrieve all SysAdministrator objects from database.
            SysAdministratorArray sysAdminArray = manager.getSysAdministratorArray();
            // System admins are written first and carry the fixed role "System" and "N/A" as the
            // allowed domain, since they are not tied to one domain.
            if (sysAdminArray != null) {
            	// get number of system admins
                int sysAdminCnt = sysAdminArray.getSemAdministratorCount();
                logger.log(Level.INFO, "Total number of System admins: " + sysAdminCnt);
                for (int index = 0; index < sysAdminCnt; index++) {
                    SemAdministrator sysAdmin = sysAdminArray.getSemAdministrator(index);
                    String semAdminID = sysAdmin.getId();
                    // The newline goes before each row, so the file never ends with an empty line
                    // after the last admin.
                    bufferedWriter.newLine();
                    StringBuffer buffer = new StringBuffer();
                    // get the commonly used data for both system and domain
                    // admins.
                    buffer.append(sysAdmin.getName()).append(',').append(getFormattedString(sysAdmin.getOptFullName()))
                            .append(',').append("System").append(',').append(getFormattedString(sysAdmin.getOptAuthenticationMethodValue())).append(',')
                            .append("N/A").append(',').append(getEnabledStatus(sysAdmin));

                    // Get the state object for the SysAdmin
                    AdministratorState sysAdminState = (AdministratorState) manager.getStateObject(new GUID(semAdminID), "AdministratorState",
                            null);
                    // Without a state object the row stops after the Enabled column, so that row
                    // has six fewer fields than the header.
                    if (sysAdminState != null) {
                        writeAdminStateInfoToBuffer(sysAdminState, buffer, domainIdNameTable);
                    } else {
                        logger.log(Level.INFO, "AdministratorState is null for System admin :" + sysAdmin.getName());
                    }
                    bufferedWriter.write(buffer.toString());
                    // Flushing after each row keeps every row written so far in the file if a
                    // later admin throws and the process exits.
                    bufferedWriter.flush();
                }
            }
            // Run through each Domain in SEPM
            for (int index = 0; index < domainCount; index++) {
                // get the domain guid of an SEPM domain
                String domainID = domainArray.getObjReference(index).getTargetId();
                GUID domainGUID = new GUID(domainID);

                // Retrieve the semDomain object for the given domainID.
                SemDomain semDomain = manager.getSemDomainObject(domainGUID);
                if(semDomain !=null){
                  // get all domain and limited admins of this domain
            	  ArrayList<AdminContext> domainAdmins = AdminUtil.getAdminContextsWithPasswords(domainGUID, null);
            	  int adminCount = domainAdmins.size();
            	  logger.log(Level.INFO, "Total number of admins in the domain " + semDomain.getName() + " :"+ adminCount);
                  for (AdminContext adminContext : domainAdmins) {
                      SemAdministrator semAdministrator = adminContext.getSemAdministrator();
                      String semAdminID = semAdministrator.getId();
                      bufferedWriter.newLine();
                      StringBuffer buffer = new StringBuffer();
                      // get the commonly used data for both system and domain
                      // admins.
                      buffer.append(semAdministrator.getName()).append(',').append(getFormattedString(semAdministrator.getOptFullName()))
                              .append(',').append(getRole(adminContext)).append(',').append(getFormattedString(semAdministrator.getOptAuthenticationMethodValue())).append(',')
                              .append(semDomain.getName()).append(',').append(getEnabledStatus(semAdministrator));

                      // Get the state object for the admin.
                      AdministratorState adminState = (AdministratorState) manager.getStateObject(new GUID(semAdminID), "AdministratorState", null);
                      if(adminState !=null){
                          writeAdminStateInfoToBuffer(adminState, buffer, domainIdNameTable);
                      }else{
                    	  logger.log( Level.INFO, "AdministratorState is null for Domain/Limited admin " + semAdministrator.getName() +
                    			  " in the domain " + semDomain.getName());
                      }
                      bufferedWriter.write(buffer.toString());
                      bufferedWriter.flush();
                  }
                }else
                	logger.log(Level.INFO, "There is no SemDomain object with id :"+domainID);
            }
        } catch (Exception e) {
            // Any failure ends the process with status 1. The finally block still closes the
            // writer first, so rows already flushed stay in the report.
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        } finally {
            IOUtilities.closeWriter(bufferedWriter);
        }
    }

    /**
     * Stores the last login time, last login domain, last login ip address, last logoff time,
     * online status and lock status to the buffer.
     *
     * @param adminState
     * @param buffer
     * @param domainIdNameTable
     * @throws ValidationException
     */
    private void writeAdminStateInfoToBuffer(AdministratorState adminState, StringBuffer buffer,  Map <String, String> domainIdNameTable) throws ValidationException {
        // The six state columns are appended in the same order as the header's last six columns.
        // The stored last login domain is an ID and is turned into a name through the table; an
        // unknown ID gives an empty field.
        buffer.append(',').append(getFormattedTime(adminState.getOptLastLoginTime())).append(',').append(
                getFormattedString(domainIdNameTable.get(getFormattedString(adminState.getOptLastLoginDomain())))).append(',').append(
                (getFormattedString(adminState.getOptLastLoginIpAddress()))).append(',').append(getFormattedTime(adminState.getOptLastLogoffTime())).append(
                ',').append(getFormattedString(adminState.getOptOnlineStatusValue())).append(',').append(getFormattedString(adminState.getOptLockStatusValue()));
     }

    /**
     * Returns the value of the object or empty string instead of
     * null value
     *
     * @param csl
     * @return
     */
    private static String getFormattedString(String csl) {
        // Null becomes an empty field, so a missing optional value still keeps the column count.
        return csl == null ? "" : csl.toString();
    }

    /**
     * Returns DateTime for the time represented in long value
     *
     * @param time
     * @return
     */
    private static String getFormattedTime(Long time) {
        // Null and 0 both mean the time was never recorded and give an empty field.
        String returnTime = time == null || time == 0 ? "" : DateUtilities.formatDate(time);
        // The rows are plain comma-joined text with no quoting. A comma inside the formatted date
        // would shift every later column, so it is turned into a space.
        return returnTime.replaceAll(",", " ");
    }

    /**
     * Returns "true" if the given admin is enabled, otherwise "false"
     * 
     * @param semAdmin
     * @return
     */
    private static String getEnabledStatus(SemAdministrator semAdmin) {
        Boolean enabled = semAdmin.getOptEnable();
        // Falls back to the schema default when the admin has no explicit enable flag.
        if (enabled == null) {
            enabled = semAdmin.getDefEnable();
        }
        return enabled.toString();
    }

    /**
     * Returns the Role of a domain level admin namely Domain admin or Limited admin
     * @param adminContext
     * @return
     * @throws Exception 
     */
    private static String getRole(AdminContext adminContext) throws Exception {
        return (AdminUtil.hasDomainAdminPrivilege(adminContext)) ? "Domain" : "Limited";
    }
}
