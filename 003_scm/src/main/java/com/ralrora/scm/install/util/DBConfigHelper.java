/*
 * Creates the ODBC data source used for reports during installation and reports any failure to the
 * user. createReportOdbcDsn unpacks the database parameters and passes them, with the two ports,
 * to createODBC. createODBC runs OdbcUtil and collects an error text, which it logs and then shows
 * in a warning dialog over the installer frame, or prints through ConfigUtil when the run is
 * automated. No failure is passed back to the caller.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.valueobject.DBParametersVO;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.server.util.OdbcUtil;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/************************************************************************************
* File		:	DBConfigHelper.java 
* Package	:	com.ralrora.scm.install.util 
* Description	:
* 
* Class to deal with the ODBC creation for report.
************************************************************************************/

public class DBConfigHelper {
	
	/**
	 * Bundle for the localized ODBC failure message; the dialog title is read from the same bundle
	 * name through MessageResources.
	 */
	private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.install.install");

	private DBConfigHelper() {
		// to avoid instantiation outside.
	}
	
	/**
	 * Creates a Report ODBC
	 * @return always true
	 */
	public static boolean createReportOdbcDsn(boolean isAutomated, boolean isFreshInstallation, DBParametersVO parameters, 
	        String serverPort, String remotePort, int prefferredCompanySize)
	{
		ServerLogger.debugThread(Level.FINEST, "DBConfigHelper> createReportOdbcDsn>> Creating and testing Report ODBC DSN...");
		// The outcome of createODBC is not checked, so this returns true even when creation
		// failed; the failure has already been shown or printed inside createODBC.
		createODBC(parameters.getDbServerName(), parameters.getDbDomain(),parameters.getDbUserName(), parameters.getDbPassword(), 
		        parameters.getDbName(), parameters.getDbServerPort(), parameters.getDbServerVendor(), serverPort, remotePort, isAutomated);
        ServerLogger.debugThread(Level.FINEST, "DBConfigHelper> createReportOdbcDsn>> Creating and testing Report ODBC DSN done!");
        
        return true;
	}
	
	/***********************************************************************************************
	 * 
	 * Creates an ODBC. On failure the error is shown in a dialog, or printed when automated.
	 *  
	 *******************************************************************************/
	public static void createODBC(String dbServer, String dbDomain, String dbUser, String dbPwd,
								  String dbName, String dbServerPort, String dbVendor, String SPMport, String remotePort, boolean isAutomated) {
	    ServerLogger.debugThread(Level.FINEST, "DBConfigHelper> createODBC>> Creating ODBC..., dbServer = " + dbServer 
				+ " , dbDomain = " + dbDomain + " , dbUser = " + dbUser + " , dbName = " + dbName 
				+ " , dbServerPort = " + dbServerPort + " , dbVendor = " + dbVendor + " , SPMport = " 
				+ SPMport + " , remotePort = " + remotePort + " , isAutomated = " + isAutomated);
		
		OdbcUtil odbcUtil = new OdbcUtil(Main.getServerHome());
		// Collects the error text and stays empty only on success; the finally block uses its
		// length to decide whether to report.
		String line = "";
		// Stays -1 if OdbcUtil throws before returning, so the closing log then shows -1.
		int processReturnCode = -1;
		JScrollPane scrMsgd;
		
		try {
			processReturnCode = odbcUtil.createODBC(dbServer, dbDomain, dbUser, dbPwd, dbName, dbServerPort,
				                                                  			   dbVendor, SPMport, remotePort);
			// Only a negative code counts as failure, and zero or positive is success. The tool's
			// standard output comes first, so its own diagnostics appear before the localized
			// message.
			if (processReturnCode < 0) {
				line = odbcUtil.getStandardOutput();
				line += RES.getString("MainFrame.errmsgODBCCreation");
			}			
		} 
		catch (Throwable e) {
			// Any Throwable is absorbed here so the installer keeps running; only the localized
			// message is shown, and the stack trace goes to standard error.
			line += RES.getString("MainFrame.errmsgODBCCreation");
			e.printStackTrace();
		}
		finally {
		    if(line.length() > 0) {
		        ServerLogger.debugThread(Level.SEVERE, "DBConfigHelper> createODBC>> ODBC creation failed. Error message: " + line);
				// A read-only, word-wrapped text area of 6 rows and 80 columns inside a scroll
				// pane keeps long tool output readable in the dialog.
				JTextArea errMsg = new JTextArea(6,80);
	    		errMsg.setEditable(false);
	    		errMsg.setWrapStyleWord( true );
	    	    errMsg.setLineWrap( true );
	    	    errMsg.setText(line);
	    	    scrMsgd = new JScrollPane(errMsg,
	    	    						  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	    	    						  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    	    if(!isAutomated) {
	    	    	JOptionPane.showMessageDialog(Main.getFrame(),
	    	    								scrMsgd,
	    	    								MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.errmsgWarning"),
	    	    								JOptionPane.WARNING_MESSAGE);
	    	    }
	    	    else {
	    	        // An automated run has no one to answer a dialog, so the same text goes to
	    	        // ConfigUtil.printMessage instead.
	    	        ConfigUtil.printMessage(errMsg.getText());
	    	    }
		    }	
		}
        ServerLogger.debugThread(Level.FINEST, "DBConfigHelper> createODBC>> Creating ODBC done! Process return code = " + processReturnCode);
	}
}
