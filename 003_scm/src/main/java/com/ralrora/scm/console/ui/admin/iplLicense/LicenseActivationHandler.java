/*
 * Loads license XML from files, turns it into license objects, checks them against the installed
 * product and the current license state, and then writes them into the system, either as a
 * trialware license or as new license chains. Chains being renewed can be removed first. The
 * LICENSE_FLOW value decides which checks run (duplicate check, expiry check) and whether the
 * license table shows a selection column. isLicenseValid runs over the whole batch before anything
 * is changed, so one bad license aborts the batch first. The table part wraps
 * LicenseInformationModel in a JTable with a sorter, renderers and mouse listeners; clicking a
 * hyperlink cell opens a dialog with the invalid reason.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseException;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.lanretro.slic.SlicException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This is the default logic handler for the interacter with license API calls.
 */
public class LicenseActivationHandler {
	
	/**
	 * Shared message lookup used by showLicenseInvalidDetails; the other methods call
	 * MessageResources.getInstance() directly.
	 */
	private static final MessageResources MSGRES = MessageResources.getInstance();
	/**
	 * Resource bundle name used for the error and invalid-license dialog titles.
	 */
	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
	
	/**
	 * Says which screen a license batch comes from; the three predicates below choose the checks
	 * and table layout, and UNKNOWN answers false to each.
	 */
	public static enum LICENSE_FLOW {
        LICENSE_INFORMATION_NEW,
        LICENSE_INFORMATION_RENEWAL,
        LICENSE_RENEWAL_LIST,
        LICENSE_RECOVERY_LIST,
        UNKNOWN;
        
        /**
         * True only for the two list flows; createLicenseInformationTable then keeps the checkbox
         * column and attaches LicenseTableListenersImpl.
         */
        public boolean isLicenseSelectable() {
            switch (this){
            case LICENSE_INFORMATION_NEW:
            case LICENSE_INFORMATION_RENEWAL:
                return false;
            case LICENSE_RENEWAL_LIST:
            case LICENSE_RECOVERY_LIST:
                return true;
            default:
                return false;
            }
        }
        
        /**
         * True for the new-information and recovery flows, which makes isLicenseValid reject a
         * license that LicenseHandler.licenseExists already reports.
         */
        public boolean isNewLicense () {
            switch (this){
            case LICENSE_INFORMATION_NEW:
            case LICENSE_RECOVERY_LIST:
                return true;
            case LICENSE_INFORMATION_RENEWAL:
            case LICENSE_RENEWAL_LIST:
                return false;
            default:
                return false;
            }
        }
        
        /**
         * Only the recovery flow skips the expiry check, so licenses taken from deleted chains can
         * be restored even when they are past their expire date.
         */
        public boolean isExpiredLicenseAllowed () {
            switch (this){
            case LICENSE_INFORMATION_NEW:
            case LICENSE_INFORMATION_RENEWAL:
            case LICENSE_RENEWAL_LIST:
                return false;
            case LICENSE_RECOVERY_LIST:
                return true;
            default:
                return false;
            }
        }
    }
	
	/**
	 * Reads the whole file as text in the platform default charset and hands it to
	 * LicenseUtils.parseLicensesXML; the returned list of XML strings is the input parseLicense
	 * expects.
	 */
	public static ArrayList<String> readLicensesFile(String fileName)
    throws IOException, LicenseException{
        StringBuffer fileData = new StringBuffer(); 
        InputStream is = new FileInputStream(fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        char[] buffer = new char[1024];
        // read returns -1 at end of stream, so the loop stops on any non-positive count.
        int len = reader.read(buffer);
        while (len > 0) 
        {
            fileData.append(buffer, 0, len);
            len = reader.read(buffer);
        }
            
        // Closing the BufferedReader also closes the wrapped FileInputStream.
        reader.close();
        try {
            ArrayList<String> list = LicenseUtils.parseLicensesXML(fileData.toString(), false);
            return list;
        } catch (LicenseException e) {
            // Logs the cause and the file name, then rethrows so the caller still sees the
            // failure.
            ConsoleLogger.logError(e.getMessage());
            ConsoleLogger.logError("License file in error: " + fileName);
            throw e;
        }
	}
	
	/**
	 * Turns each XML string into license objects, drops any that licensesIdentical matches to one
	 * already gathered, and inserts the rest so the list stays in ascending expire date order. The
	 * first string that fails to parse aborts the call, and nothing gathered so far is returned.
	 */
	public static ArrayList<ElsLicenseObject> parseLicense(ArrayList<String> licenseXMLs)
	throws LicenseException{
	    ArrayList<ElsLicenseObject> newLicensesList = new ArrayList<ElsLicenseObject>();
	    
	    for (String xml : licenseXMLs) {
	        try {
                // A null result adds nothing for this string; the loop moves on to the next one.
                ArrayList<ElsLicense> list = LicenseUtils.parseLicense(xml);
                if (list != null)
                {
                	for (ElsLicense lic : list)
                	{
                		ElsLicenseObject newLicense = new ElsLicenseObject(lic);
                		
                		//Check if same license already exists in the new license list
                		boolean duplicated = false;
                		// Linear scan over the licenses gathered so far, so the duplicate test is
                		// compared against the whole batch, not just this string's licenses.
                		for (ElsLicenseObject license2 : newLicensesList) {
                		    if (LicenseUtils.licensesIdentical(
                		            license2.getElsLicense(), newLicense.getElsLicense())) {
                		        duplicated = true;
                		        break;
                		    }
                		}
                		if (!duplicated) {
                            // Insertion step: with expire dates [10, 30] and a new 20, the scan
                            // stops at index 1 because 30 is not less than 20, giving [10, 20,
                            // 30]. A license with an equal date lands before the existing one.
                            int index = 0;
                            while (index < newLicensesList.size()
                                    && newLicensesList.get(index).getExpireDate() < newLicense.getExpireDate())
                                    index++;
                            newLicensesList.add(index, newLicense);
                        }
                	}
                }
            } catch (LicenseException e) {
                // Logs the offending string before rethrowing, so the single bad entry can be
                // found in the log.
                ConsoleLogger.logError("Parse license raw data error");
                ConsoleLogger.log(e);
                ConsoleLogger.logError("License String in error: " + xml);
                throw e;
            }
	       
	    }
	    
	    return newLicensesList;
	}
	
	/**
	 * Expired means the expire date, in milliseconds, is strictly before the current clock.
	 */
	static boolean isLicenseExpired(ElsLicenseObject licenseObject) {
        return (licenseObject.getExpireDate() < System.currentTimeMillis());
	}
	
	/**
	 * Expiring uses the separate warn date, so a license can be expiring long before it is
	 * expired.
	 */
	public static boolean isLicenseExpiring(ElsLicenseObject licenseObject) {
        return (licenseObject.getWarnDate() < System.currentTimeMillis());
	}
	
	/**
	 * Runs the checks in this order: product type, duplicate (new flows only), trialware allowed
	 * only in a trial state, and expiry (unless the flow allows it). Each failed check throws a
	 * LicenseException with its own code (773, 770, 772, 769). A ConsoleException or SlicException
	 * from the lookups is only logged and gives false, which callers turn into an exception with
	 * error type 2.
	 */
	public static boolean isLicenseValid(ElsLicenseObject licenseObject, LICENSE_FLOW licenseFlow) throws LicenseException {
        // check if it is SBE
	    try {
    	    boolean isSEPSB = false;
    	    // Read up front only to choose the small-business or enterprise wording of the expiry
    	    // message.
    	    if (LicenseObject.getInstance().isSEPSBProduct())
    	    {
    	    	isSEPSB = true;
    	    }
    	    
    	    //Check if the matching product type (SEPE or SEPSB) 
    	    checkLicenseProductType(licenseObject);
    	    
    	    //Check if same license already exists in the license list
    	    if (licenseFlow.isNewLicense() && LicenseHandler.licenseExists(licenseObject)) {
    	        throw new LicenseException(770,
    	                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.importLicenseExists"));
            }
    	    
    	    //Check trial license cannot add 
    	    if (LicenseUtils.isTrialwareLicense(licenseObject.getElsLicense())) {
                // The current license state is compared with equals against the two trial
                // constants of License.
                Integer intLicenseState = LicenseHandler.getLicenseState();
                //Only SEPE_TRIAL or SEPSB_TRIAL can import TrialWareLicense
                if (intLicenseState.equals(License.SEPE_TRIAL) || intLicenseState.equals(License.SEPSB_TRIAL)) {
                } else {
                    // Any other state, including paid states, rejects the trialware license.
                    throw  new LicenseException(772,
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.cannotImportTrialwareLicense"));
                }
            }
    	    
    	    if (!licenseFlow.isExpiredLicenseAllowed()) {
               //Check if the license is not expired 
               if (isLicenseExpired(licenseObject)){
                   String msg = null;
                   // The link text is the single parameter of every expiry message variant.
                   String url = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.SymantecLicensingInformationCenterLink");
                   // The new-information flow reports the license as expired; the renewal flows
                   // use the expired-or-expiring wording. The recovery flow never reaches this
                   // point.
                   if (licenseFlow == LICENSE_FLOW.LICENSE_INFORMATION_NEW) {
                       if (isSEPSB)
                       {
                    	   msg = Utilities.getLocalizedMessage("AdminPanel.licenseExpiredSBE", new Object[]{url});
                       } else {
                    	   msg = Utilities.getLocalizedMessage("AdminPanel.licenseExpiredEE", new Object[]{url});
                       }
                   } else {
                       if (isSEPSB) 
                       {
                    	   msg = Utilities.getLocalizedMessage("AdminPanel.licenseExpiredExpiringSBE", new Object[]{url});
                       } else {
                    	   msg = Utilities.getLocalizedMessage("AdminPanel.licenseExpiredExpiringEE", new Object[]{url});
                       }
                   }
                   throw new LicenseException(769, msg);
               }
           }
    	    return true;
	    } catch (ConsoleException e) {
            ConsoleLogger.log(e);
        } catch (SlicException e) {
            ConsoleLogger.log(e);
        }
        return false;
	}
	
    /**
     * Walks every chain in the order getLicenseChains returns them and gives back the first
     * license whose id ends with the given string. It returns null when nothing matches or the
     * chain lookup fails.
     */
    public static ElsLicense getLicenseById(String licenseId) {
        try {
            for (LicenseChainObject chainObj : LicenseHandler.getLicenseChains()) {
                for (ElsLicense lic : chainObj.getLicenseChain().getElsLicense()) {
                    if (lic.getId().endsWith(licenseId))
                        return lic;
                }
            }
        } catch (ConsoleException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Check if the license product type matches the installed SEPE or SBE 
     * and all features are supported in installed product type
     * 
     * @param licenseObject
     * @return True if the license product type matches the installed SEPE or SBE
     * @throws LicenseException if the license product type doesn't match the 
     * installed SEPE or SBE
     */
    private static boolean checkLicenseProductType(ElsLicenseObject licenseObject) throws LicenseException {
        // Rejects a mismatch in either direction: a license typed "SEPSB" on an install where
        // isSBProduct is false, or one typed "SEPE" where it is true. The test ignores case, and
        // any other product type string passes this step.
        if (("SEPSB".equalsIgnoreCase(licenseObject.getProductType()) 
                && !LicenseObject.getInstance().isSBProduct())
               || ("SEPE".equalsIgnoreCase(licenseObject.getProductType()) 
                       && LicenseObject.getInstance().isSBProduct()))
        {
        	throw new LicenseException(773, getErrormessage());
        }
        
        //check if license has any feature which is incompatible with installed SEP product
        boolean isSnacEnabled = false;
        boolean isSAVEnabled = false;
        
        // Works out which feature families the install supports; when neither "only" flag is set,
        // both are enabled.
        if (LicenseObject.getInstance().isSNACOnlyProduct())
        {
            isSnacEnabled = true;
            isSAVEnabled = false;
        } else if (LicenseObject.getInstance().isSAVOnlyProduct()) 
        {
            isSnacEnabled = false;
            isSAVEnabled = true;
        } else {
            isSnacEnabled = true;
            isSAVEnabled = true;
        }
        
        // A license that carries a feature family the install lacks fails with the same code 773
        // as a product type mismatch.
        if ((licenseObject.isSEPLicense() && !isSAVEnabled)
                || (licenseObject.isSNACLicense() && !isSnacEnabled))
        {
            throw new LicenseException(773, getErrormessage());
        }
        
        return true;
    }
    
    /**
     * Builds the incompatibility message, choosing the wording from isSEPSBProduct and passing the
     * link text as its parameter.
     */
    private static String getErrormessage()
    {
        String msg = null;
        String url = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.admin",
                "AdminPanel.SymantecLicensingInformationCenterLink");
        if (LicenseObject.getInstance().isSEPSBProduct())
        {
            msg = Utilities.getLocalizedMessage(
                    "AdminPanel.unCompatibleProductLicenseSBE",
                    new Object[] { url });
        } else {
            msg = Utilities.getLocalizedMessage(
                    "AdminPanel.unCompatibleProductLicenseEE",
                    new Object[] { url });
        }
        return msg;
    }
    
	/**
	 * Checks every new license, then removes each chain that holds a license whose id appears
	 * among renewalLicenses, then adds the new licenses. With renewal ids {A} and chains X=[A,B]
	 * and Y=[C], only X is removed. A null renewalLicenses skips the removal.
	 */
	public static void renewLicense(ArrayList<ElsLicenseObject> renewalLicenses, ArrayList<ElsLicenseObject> validNewLicenses)
	        throws LicenseException, ConsoleException {

	    for (ElsLicenseObject license : validNewLicenses) {
            //Check that each new license is valid
            if (!isLicenseValid(license, LICENSE_FLOW.LICENSE_INFORMATION_NEW)) {
        	LicenseException exception = new LicenseException();
                    exception.setErrorType(2);
                    throw exception;
            }
        }
       
        
        // Chains are collected first and removed afterwards, so removal does not happen while
        // looping over the getLicenseChains result.
        ArrayList<LicenseChainObject> deletingChain = new ArrayList<LicenseChainObject>();
        if (renewalLicenses != null) { 
            ArrayList<String> idArr = new ArrayList<String>();
            for (ElsLicenseObject els : renewalLicenses) {
                idArr.add(els.getId());
            }
            for (LicenseChainObject chain: LicenseHandler.getLicenseChains()) {
                for (ElsLicenseObject els : chain.getLicenses()) {
                    if (idArr.contains(els.getId())) {
                        deletingChain.add(chain);
                        // break keeps a chain that matches several renewal ids from being queued
                        // more than once.
                        break;
                    }
                }
            }
        }

        for (LicenseChainObject chain : deletingChain) {
            LicenseHandler.removeLicenseChainFromSystem(chain);
        }
        
        // addNewLicenses runs isLicenseValid again under the new-information flow before adding
        // anything.
        addNewLicenses(validNewLicenses);
	}
	
	/**
	 * Shorthand that uses the new-information flow.
	 */
	public static void addNewLicenses(ArrayList<ElsLicenseObject> validLicenses)
	        throws LicenseException, ConsoleException {
	    addNewLicenses(validLicenses, LICENSE_FLOW.LICENSE_INFORMATION_NEW);
	}
	
	/**
	 * Returns true when the license state is known. Otherwise it shows an error dialog and returns
	 * false. A ConsoleException during the state lookup also returns false, but without a dialog.
	 */
	public static boolean checkLicenseValidState(Component parentComponent) {
		try {
			if(!isUnknownLicenseState())
				return true;
			
			String msg= MessageResources.getInstance().getString(
	                "com.ralrora.scm.console.ui.ui",
	                "QuickStartDialog.licenseUnknownStatusMessage");
			
			JOptionPane.showMessageDialog(
					parentComponent,
					IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, 290),
						MessageResources.getInstance().getString(ADMINDIALOG,"IPLLicenseHandler.error"),
						JOptionPane.ERROR_MESSAGE);	
			return false;
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
		}
		return false;
	}
	
	/**
	 * Uses the SAV status when there is one and falls back to the SNAC status. The state counts as
	 * unknown when neither status is available, or when the state string ends with "UNKNOWN" in
	 * any case, e.g. "license_unknown".
	 */
	public static boolean isUnknownLicenseState() throws ConsoleException {
		
		LicenseStatusInfo licenseStatusInfo = LicenseHandler.getLicenseStatusForSAV();
		if(licenseStatusInfo == null) {
			licenseStatusInfo = LicenseHandler.getLicenseStatusForSNAC();
		}
		if(licenseStatusInfo != null){
			
			String licenseStateString = licenseStatusInfo.getlicenseState();
			if(licenseStateString.toUpperCase().endsWith("UNKNOWN"))
				return true;
			else
				return false;
		}
		return true;
		
    }
	
	
	
	/**
	 * A null or empty list does nothing. Every license is checked before any change. The batch is
	 * then split into trialware and paid licenses: a batch holding only trialware is added as one
	 * trialware license, and otherwise each paid license becomes its own new chain, added in end
	 * date order.
	 */
	public static void addNewLicenses(ArrayList<ElsLicenseObject> validLicenses, LICENSE_FLOW licenseFlow)
	throws LicenseException, ConsoleException {
	    if (validLicenses == null || validLicenses.size() == 0)
        {
	        return;
        }
	    
        for (ElsLicenseObject license : validLicenses) {
            //Check that each license is valid
            if (!isLicenseValid(license, licenseFlow)) {
                LicenseException exception = new LicenseException();
                exception.setErrorType(2);
                throw exception;
            }
        }
	    
        ArrayList<ElsLicenseObject> paidLicenses = new ArrayList<ElsLicenseObject>();
        ElsLicenseObject trialwareLicense = null;
        
        for (ElsLicenseObject licenseObject : validLicenses) {
            try {
                if (LicenseUtils.isTrialwareLicense(licenseObject.getElsLicense())) {
                    // If several trialware licenses are present, the last one in the list is the
                    // one kept.
                    trialwareLicense = licenseObject;
                } else {
                    paidLicenses.add(licenseObject);
                }
            } catch (SlicException e) {
                // A license whose trialware test throws is logged and counted as neither trialware
                // nor paid, so it is not added.
                e.printStackTrace();
            }
        }
        
        // In a mixed batch the trialware license is not added; only the paid ones go on.
        if (trialwareLicense != null && paidLicenses.size() == 0) {
            TrialwareLicenseObject twLicense = new TrialwareLicenseObject(
                    LicenseUtils.getTrialwareLicense(trialwareLicense.getElsLicense()));
            LicenseHandler.addTrialwareLicenseToSystem(twLicense);
            
            return;
        }
        
        //Add the paid licenses in order of their end date
        ArrayList<ElsLicenseObject> sortedPaidLicenses = sortLicenses(paidLicenses);
        LicenseChainObject newLicenseChain = null;
        for (ElsLicenseObject lic : sortedPaidLicenses) {
        	// Each paid license gets its own chain, and each chain is added with the caller's
        	// flow.
        	newLicenseChain = LicenseHandler.newLicenseChain(lic);
        	LicenseHandler.addLicenseChainToSystem(newLicenseChain, licenseFlow);
        }
	}
	
	/**
	 * For each deleted chain that has children, its last child is offered as the recoverable
	 * license. Empty chains are skipped, and a null chain list gives an empty list.
	 */
	public static ArrayList<ElsLicenseObject> getRecoverableLicenses() throws ConsoleException {
	    ArrayList<ElsLicenseObject> list = new ArrayList<ElsLicenseObject> ();
	    
	    ArrayList<LicenseChain> chains = LicenseUtils.getDeletedLicenseChains(
	            DataobjectManager.getInstance().getSemConfigRoot());
	    
	    if (chains == null )
	    {
	    	return list;
	    }
	    
        for (LicenseChain chain : chains) {
            if (chain.getChildren().size() > 0) {
                list.add(new ElsLicenseObject(
                        (ElsLicense)chain.getChildren().get(chain.getChildren().size() - 1)));
            }
        }
        return list;
	}
	
	
	public static void recoverLicenses(ArrayList<ElsLicenseObject> recoverableLicenses) 
    throws LicenseException, ConsoleException {
	    // The recovery flow still rejects licenses that already exist but allows expired ones.
	    addNewLicenses(recoverableLicenses, LICENSE_FLOW.LICENSE_RECOVERY_LIST);
	}
	
	public static JTable createLicenseInformationTable(ArrayList<ElsLicenseObject> licenseList, 
	        LICENSE_FLOW licenseFlow) {
	    return createLicenseInformationTable(licenseList, licenseFlow, null);
	}
	
	/**
	 * jBNext is only used by the listener attached in selectable flows, so it may be null
	 * otherwise, as the shorter overload passes.
	 */
	public static JTable createLicenseInformationTable(ArrayList<ElsLicenseObject> licenseList, 
                LICENSE_FLOW licenseFlow, JButton jBNext) {
	    LicenseInformationModel model = null;
    	model = new LicenseInformationModel(licenseList, licenseFlow);
        JTable table = new JTable(model);
        // Client properties ask the web-rendering layer to forward mouse clicks on this table, so
        // the listeners below also fire there.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
           //need to enable the dynamic events on the specific component
           //And assign the correct javascript event that will be played on the client side.
            table.putClientProperty("dynamicEventsEnabled", Boolean.TRUE);
            table.putClientProperty("mouseEventListener", "onClick");
        }
        model.addMouseListenerToHeaderInTable(table);
        if(licenseFlow.isLicenseSelectable()) {
            LicenseTableListenersImpl impl = new LicenseTableListenersImpl(table, jBNext);
            model.addTableModelListener(impl);
        }
        
        // The cursor is reset to the default on every move and switches to a hand only over a cell
        // whose value is JLabelHyperLinkData, up to that cell's right edge.
        table.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                JTable target = (JTable) e.getSource();
                Point p = new Point(e.getX(), e.getY()); 
                int col = target.columnAtPoint(p);
                int row = target.rowAtPoint(p);
                target.setCursor(Cursor.getDefaultCursor());
                if (target.getValueAt(row, col) instanceof JLabelHyperLinkData) {
                    Rectangle rec = target.getCellRect(row, col, false);
                    int x = rec.x + rec.width;
                    if (e.getPoint().x <= x) {
                        target.setCursor(Cursor
                                .getPredefinedCursor(Cursor.HAND_CURSOR));
                    } 
                }
            }
        });
        // A click on a hyperlink cell opens the invalid-reason dialog, using the same cell test as
        // the cursor listener.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) 
            {
                JTable target = (JTable) e.getSource();
                Point p = new Point(e.getX(), e.getY());
                int col = target.columnAtPoint(p);
                int row = target.rowAtPoint(p);
                
                if (target.getValueAt(row, col) instanceof JLabelHyperLinkData) {
                    JLabelHyperLinkData value = (JLabelHyperLinkData) target.getValueAt(row, col);
                    //judge if it click on the link
                    Rectangle rec = target.getCellRect(row, col, false);
                    int x = rec.x + rec.width;
                    if (e.getPoint().x <= x) 
                    {
                    	showLicenseInvalidDetails(target, value);
                    }
                }
            }
        });  
        table.setRowHeight(20);
        // Renderers and the sorter are set while all model columns are still in view, so column 0
        // gets SelectionRenderer before it may be removed below.
        initTableCellRender(table, model);
        
        if (!licenseFlow.isLicenseSelectable()) {
            // removeColumn hides only the checkbox column from the view; the model keeps it and
            // still reports its values.
            table.removeColumn(table.getColumnModel().getColumn(0));
            // The five view columns get fractions that sum to 1.0 (0.2+0.4+0.05+0.15+0.2); the
            // selectable layout below spreads six fractions that also sum to 1.0.
            UIUtilities.setTableColumnWidth(table,
                    new float[] {0.2f, 0.4f,
                            0.05f,0.15f, 0.2f},
                    (int) table.getPreferredScrollableViewportSize().getWidth());
            
        } else {
	        UIUtilities.setTableColumnWidth(table,
	                new float[] {0.05f, 0.2f, 0.35f,
	                        0.05f,0.15f, 0.2f},
	                (int) table.getPreferredScrollableViewportSize().getWidth());        	
        }
        return table;
	}
	
	/**
	 * Sorts a copy by the end date strings, compared as text rather than as parsed dates. When
	 * either side or its end date string is null the pair counts as equal, and since
	 * Collections.sort is stable those licenses keep their input order.
	 */
	private static ArrayList<ElsLicenseObject> sortLicenses(ArrayList<ElsLicenseObject> paidLicenses) {
		ArrayList<ElsLicenseObject> sortedLicenses = new ArrayList<ElsLicenseObject>();
		sortedLicenses.addAll(paidLicenses);
		
		Comparator<ElsLicenseObject> comp = new Comparator<ElsLicenseObject>() {
			@Override
			public int compare(ElsLicenseObject obj1, ElsLicenseObject obj2) 
			{
				if (obj1 != null && obj1.getElsLicense() != null 
						&& obj1.getElsLicense().getOptEndDateString() != null 
						&& obj2 != null && obj2.getElsLicense() != null 
						&& obj2.getElsLicense().getOptEndDateString()!= null)
				{
					return obj1.getElsLicense().getOptEndDateString().compareTo(
							obj2.getElsLicense().getOptEndDateString());
				}
				
			    return 0;
			}
		};
		
		Collections.sort(sortedLicenses, comp);
		return sortedLicenses;
	}
	
    /**
     * Shows the JLabelHyperLinkData invalid reason in a hyperlink pane 350 wide inside an
     * information dialog.
     */
    private static void showLicenseInvalidDetails(Component parent, JLabelHyperLinkData data) {

        HyperlinkPane panel = IPLLicenseHandler.getHyperLinkEditorPane(
        		data.getInvalidReason(), "", true, 350);

        JOptionPane.showMessageDialog(parent, panel,
                MSGRES.getString(ADMINDIALOG,"LicenseInformationPanel.invalidLicenseTitle"),
                JOptionPane.INFORMATION_MESSAGE); 
    }
    
	/**
	 * The sorter gets the index of the last model column, since no column has been hidden yet.
	 * Strings and Long date values are centred by their own renderers, column 0 gets the checkbox
	 * renderer, and the last column gets the validity renderer.
	 */
	private static void initTableCellRender(JTable table, LicenseInformationModel model) {
        LicenseInformationRowSorter sorter = new LicenseInformationRowSorter(model, 
                table.getColumnModel().getColumnCount() - 1);
        table.setRowSorter(sorter);
        
        //Set alignment to center
        DefaultTableCellRenderer defaultCellRender = new TableRenderer();
        defaultCellRender.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        table.setDefaultRenderer(String.class, defaultCellRender);
        
        
        LicenseDateRender dateRender = new LicenseDateRender();
        dateRender.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        table.setDefaultRenderer(Long.class, dateRender);
        
        
        TableColumn statusFirstColumn = table.getColumnModel().getColumn(0);
        
        //Set selection column UI and renderer            
        SelectionRenderer selectionRender = new SelectionRenderer();
        selectionRender.setHorizontalAlignment(JCheckBox.CENTER);
        selectionRender.setHorizontalTextPosition(JCheckBox.CENTER);
        statusFirstColumn.setCellRenderer(selectionRender);
        
        TableColumn statusLastColumn = table.getColumnModel().getColumn(table.getColumnModel().getColumnCount() - 1);
        
        LicenseValidityRenderer render = new LicenseValidityRenderer();
        render.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        // Reads whatever data the renderer last stored through getCellData and opens the details
        // dialog only when it is a JLabelHyperLinkData.
        render.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) 
            {
                LicenseValidityRenderer render = (LicenseValidityRenderer)e.getSource();
                Object obj = render.getCellData();
                if (obj != null && obj instanceof JLabelHyperLinkData) {
                 	JLabelHyperLinkData value = (JLabelHyperLinkData) obj;
                 	showLicenseInvalidDetails(render, value);
                 }
            }
        });
        statusLastColumn.setCellRenderer(render);
    }
    
	/**
	 * Draws the selection column as a centred checkbox. Selected rows use the table's selection
	 * colours, and unselected odd rows use TABLE_COLOR for striping.
	 */
	public static class SelectionRenderer extends JCheckBox implements TableCellRenderer
	{
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column){
			// A null value renders as an empty unchecked box, so rows without a selection value
			// show nothing.
			if(value == null) {
				setText("");
				return this;
			}

			if(isSelected){
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			}
			else {
				// Rows 1, 3, 5 and so on get the stripe colour; even rows use the table
				// background.
				if(row%2 != 0) {
					 setBackground(LicenseActivationWizardDialog.TABLE_COLOR);
				} else {
					setBackground(table.getBackground());
				}
				setForeground(table.getForeground());
			}
			// Here the value must be a Boolean; it sets the checkbox state directly.
			setSelected((Boolean)value);
			return this;
		}
	}
}
