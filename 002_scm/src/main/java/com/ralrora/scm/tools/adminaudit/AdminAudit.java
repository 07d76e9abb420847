/*
 * Writes a CSV audit of administrator accounts to logs/AdminAuditReport.csv under the server home.
 * main requires exactly one argument, sets up logging and constructs the tool, whose constructor
 * initializes the database and calls generateReport. The report first maps domain IDs to names. It
 * then writes one row per system administrator and one per administrator in each domain, appending
 * login and lock details from each account's AdministratorState. Static helpers turn null values
 * into empty cells and keep field text from breaking the CSV columns.
 */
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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class AdminAudit extends SepmTool {
	private final static String logFilename = "AdminAuditTool.log";
	private final static String reportFileName = "AdminAuditReport.csv";

	/**
	 * Creating an instance performs the whole audit: initDb runs first, then generateReport reads
	 * configuration through ConfigManager.
	 */
	public AdminAudit(final String serverHome) {
		logger.log(Level.INFO, "SEPM Server Home: " + serverHome);
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");
		generateReport(serverHome);
		logger.log(Level.INFO, "Finished.");
	}

	public static void main(final String[] args) {
		try {
			// Any argument count other than one prints usage text and exits with code 1, so
			// args[0] below is present.
			switch (args.length) {
			case 1:
				// args[0] -ServerHome path of SEPM
				break;
			default:
				System.err.println("["+args.length+"] parameters received. Max 1 parameter is supported.");
				System.err.println("Supported parameter:");
				System.err.println("[tomcat server home] >> compulsory");
				System.exit(1);
			}

			// The logger is set up before the constructor runs, since the constructor and the
			// report code log through it.
			initLogger(args[0], logFilename);
			new AdminAudit(args[0]);
		} catch (final Exception e) {
			System.err.print("Error occurred.");
			e.printStackTrace();
			System.exit(1);
		}
	}

	private void generateReport(final String serverHome) {
		final ConfigManager cm = ConfigManager.getReadonlyConfigManager();

		BufferedWriter writer = null;
		try {
			// The report is written in the platform default charset, and an existing report is
			// replaced because the stream is opened without append.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(serverHome
					+ File.separator + "logs" + File.separator + reportFileName), Charset
					.defaultCharset()));
			// The header names twelve columns and ends without a newline; each data row starts
			// with newLine, so the file has no trailing line break.
			writer
					.write("User ID,Full Name,Role,Authentication Method,Allowed SEPM Domain,Enabled,"
							+ "Last Login Time,Last Login SEPM Domain,Last Login IP Address," + "Last Logoff Time,Online Status,Lock Status");
			final SemConfigRoot cr = cm.getSemConfigRootObject();
			final SemDomainArray sdArray = cr.getSemDomainArray();
			// sdCount is zero when the domain array is missing, which keeps the second domain loop
			// below from touching a null sdArray.
			final int sdCount = (sdArray == null) ? 0 : sdArray.getObjReferenceCount();
			// Filled once here and used only to turn each admin's last-login domain ID into a
			// domain name.
			final Map<String, String> domainIDttoNameMap = new HashMap<String, String>();

			if (sdArray != null) {
				for (int cntSD = 0; cntSD < sdCount; cntSD++) {
					final String domainID = sdArray.getObjReference(cntSD).getTargetId();
					final SemDomain semDomain = cm.getSemDomainObject(new GUID(domainID));
					if (semDomain != null) {
						domainIDttoNameMap.put(domainID, semDomain.getName());
					} else {
						logger.log(Level.INFO, "There is no SemDomain schema object with ID :"
								+ domainID);
					}
				}
			} else {
				logger.log(Level.INFO, "There are no SEPM Domains");
			}

			final SysAdministratorArray saArray = cm.getSysAdministratorArray();
			if (saArray != null) {
				// Process System Admin
				final int saCount = saArray.getSemAdministratorCount();
				logger.log(Level.INFO, "Total number of System admins: " + saCount);
				for (int cntSA = 0; cntSA < saCount; cntSA++) {
					final SemAdministrator sa = saArray.getSemAdministrator(cntSA);
					final String saID = sa.getId();
					writer.newLine();
					final StringBuffer lineBuff = new StringBuffer();
					// The first six cells of a system admin row: the role is fixed as "System" and
					// the allowed domain as "N/A".
					lineBuff.append(csvField(sa.getName())).append(',').append(csvField(getFormattedString(sa.getOptFullName())))
							.append(',').append("System").append(',').append(
									getFormattedString(sa.getOptAuthenticationMethodValue()))
							.append(',').append("N/A").append(',').append(getEnabledStatus(sa));

					// The state object is looked up by the admin's ID and the simple class name;
					// when it is missing, the row keeps only its first six cells.
					final AdministratorState sas = (AdministratorState) cm.getStateObject(new GUID(
							saID), AdministratorState.class.getSimpleName(), null);
					if (sas != null) {
						writeAdminStateInfoToBuffer(sas, lineBuff, domainIDttoNameMap);
					} else {
						logger.log(Level.INFO, "AdministratorState is null for System admin :"
								+ sa.getName());
					}
					writer.write(lineBuff.toString());
					// Flushing after each row keeps every finished row on disk even if a later
					// admin fails.
					writer.flush();
				}
			}
			// Process the admins in each domain
			for (int cntSD = 0; cntSD < sdCount; cntSD++) {
				final String domainID = sdArray.getObjReference(cntSD).getTargetId();
				final GUID sdGuid = new GUID(domainID);
				final SemDomain sd = cm.getSemDomainObject(sdGuid);
				if (sd != null) {
					// Each admin context carries its SemAdministrator and is also passed to
					// getRole to choose between "Domain" and "Limited".
					final ArrayList<AdminContext> acArray = AdminUtil
							.getAdminContextsWithPasswords(sdGuid, null);
					final int acCount = acArray.size();
					logger.log(Level.INFO, "Total number of admins in the domain " + sd.getName()
							+ " :" + acCount);
					final Iterator<AdminContext> acItr = acArray.iterator();
					while (acItr.hasNext()) {
						final AdminContext curac = acItr.next();
						final SemAdministrator ac = curac.getSemAdministrator();
						final String acId = ac.getId();
						writer.newLine();
						final StringBuffer lineBuff = new StringBuffer();
						lineBuff.append(csvField(ac.getName())).append(',').append(
								csvField(getFormattedString(ac.getOptFullName()))).append(',').append(
										getRole(curac)).append(',').append(
												getFormattedString(ac.getOptAuthenticationMethodValue()))
												.append(',').append(csvField(sd.getName())).append(',').append(
														getEnabledStatus(ac));

						final AdministratorState as = (AdministratorState) cm.getStateObject(
								new GUID(acId), AdministratorState.class.getSimpleName(), null);
												
						if (as != null) {
							writeAdminStateInfoToBuffer(as, lineBuff, domainIDttoNameMap);
						} else {
							logger
									.log(Level.INFO,
											"AdministratorState is null for Domain/Limited admin "
													+ ac.getName() + " in the domain "
													+ sd.getName());
						}
						writer.write(lineBuff.toString());
						writer.flush();
					}
				} else {
					logger.log(Level.INFO, "There is no SemDomain object with id :" + domainID);
				}
			}
		} catch (Exception e) {
			// Any exception while reading configuration or writing the file is logged, and the
			// process exits with code 1.
			logger.log(Level.SEVERE, "Error occurred.", e);
			exitSystem(1);
		} finally {
			IOUtilities.closeWriter(writer);
		}
	}

	private void writeAdminStateInfoToBuffer(final AdministratorState adminState,
			final StringBuffer lineBuff, final Map<String, String> domainIDttoNameMap)
			throws ValidationException {
		// Appends the last six cells, each preceded by a comma. The last-login domain ID is
		// translated through domainIDttoNameMap, so an ID not in the map gives an empty cell.
		// Times go through getFormattedTime, while IP address, online status and lock status are
		// written as returned.
		lineBuff.append(',').append(
				getFormattedTime(adminState.getOptLastLoginTime())).append(',').append(
				csvField(getFormattedString(domainIDttoNameMap.get(getFormattedString(adminState
						.getOptLastLoginDomain()))))).append(',').append(
				getFormattedString(adminState.getOptLastLoginIpAddress())).append(',').append(
				getFormattedTime(adminState.getOptLastLogoffTime()))
				.append(',').append(getFormattedString(adminState.getOptOnlineStatusValue()))
				.append(',').append(getFormattedString(adminState.getOptLockStatusValue()));
	}

	private static String getFormattedString(final String o) {
		return (o == null) ? "" : o.toString();
	}

	private static String csvField(final String value) {
		// Null values and text without a comma, quote, CR or LF pass through unchanged; other text
		// is wrapped in quotes with inner quotes doubled, e.g. Smith, "Jo" becomes "Smith,
		// ""Jo""".
		if ((value == null) || ((value.indexOf(',') < 0) && (value.indexOf('"') < 0)
				&& (value.indexOf('\n') < 0) && (value.indexOf('\r') < 0))) {
			return value;
		}
		return '"' + value.replace("\"", "\"\"") + '"';
	}

	private static String getFormattedTime(final Long time) {
		// Null or zero means no recorded time and gives an empty cell; commas in the formatted
		// date become spaces so the value stays in one column.
		final String returnTime = ((time != null) && (time != 0)) ? DateUtilities
				.formatDate(time) : "";
		return returnTime.replaceAll(",", " ");
	}

	private static String getEnabledStatus(final SemAdministrator semAdmin) {
		// The optional enable flag wins; when it is unset the schema default is used, printed as
		// true or false.
		Boolean enabled = semAdmin.getOptEnable();
		if (enabled == null) {
			enabled = semAdmin.getDefEnable();
		}
		return enabled.toString();
	}

	private static String getRole(final AdminContext ac) throws Exception {
		return (AdminUtil.hasDomainAdminPrivilege(ac) ? "Domain" : "Limited");
	}

	private static void exitSystem(final int errorCode) {
		System.exit(errorCode);
	}
}
