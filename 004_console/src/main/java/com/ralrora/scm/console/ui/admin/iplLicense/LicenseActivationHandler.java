/*
 * Static helpers behind the console's license import, renewal and recovery screens: they read
 * license XML files, parse them into license objects, check each one against the installed product
 * and the current license state, and write the accepted licenses to the system as new license
 * chains or as a trialware license. Data flows from readLicensesFile to parseLicense, then through
 * isLicenseValid, which addNewLicenses, renewLicense and recoverLicenses all call before any
 * change is written through LicenseHandler. The LICENSE_FLOW value passed along decides whether
 * already-installed or expired licenses are rejected and whether the license table keeps its
 * selection column. createLicenseInformationTable builds the Swing table for these lists, wiring
 * header, selection and click listeners plus date and validity renderers. The only static state is
 * the final message-resource references.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseException;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.lanretro.slic.SlicException;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class LicenseActivationHandler {

    /**
     * Used only by showLicenseInvalidDetails; every other method calls
     * MessageResources.getInstance() directly.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();

    // Resource bundle for the admin dialog
    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    /**
     * Each constant answers three questions that steer table layout and validation; UNKNOWN
     * answers false to all three.
     */
    public static enum LICENSE_FLOW {
    	
    	// LICENSE_INFORMATION_NEW: License Information to add new licenses, including import, enter and paste
    	// LICENSE_INFORMATION_RENEWAL: License Information to renew an existing license
    	// LICENSE_RENEWAL_LIST: Renewable license list
    	// LICENSE_RECOVERY_LIST: Recoverable license list
    	// UNKNOWN: Error
    	
    	LICENSE_INFORMATION_NEW, LICENSE_INFORMATION_RENEWAL, LICENSE_RENEWAL_LIST, LICENSE_RECOVERY_LIST, UNKNOWN;
    	
    	/**
    	 * True only for the two list flows; createLicenseInformationTable then keeps the first
    	 * column and attaches the selection listener that drives the Next button.
    	 */
    	public boolean isLicenseSelectable() {
    		switch(this) {
    		case LICENSE_INFORMATION_NEW:
    		case LICENSE_INFORMATION_RENEWAL:
    			return false;
    		case LICENSE_RECOVERY_LIST:
    		case LICENSE_RENEWAL_LIST:
    			return true;
    		default:
    			return false;
    		}
    	}
    
    	/**
    	 * True for the flows that add licenses without replacing one, which makes isLicenseValid
    	 * reject a license the system already holds (error 770).
    	 */
    	public boolean isNewLicense() {
    		switch(this) {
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
    	 * Only recovery may bring back a license whose expire date has passed; every other flow
    	 * gets error 769 for it.
    	 */
    	public boolean isExpiredLicenseAllowed() {
    		switch(this) {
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
     * Reads the whole file with the platform default charset; I/O failures propagate unchanged,
     * while a parse failure is logged together with the file name and then rethrown.
     */
    public static ArrayList<String> readLicensesFile(String fileName)
    throws IOException, LicenseException {
        // read file content
        Path filePath = Path.of(fileName);
        String fileData = Files.readString(filePath, Charset.defaultCharset());

        // unwrap license string from the XML file
        try {
	        ArrayList<String> list = LicenseUtils.parseLicensesXML(fileData, false);
	        return list;
        } catch (LicenseException e) {
        	ConsoleLogger.logError(e.getMessage());
        	ConsoleLogger.logError("License file in error: " + fileName);
        	throw e;
        }
    }

    /**
     * Each XML string may hold several licenses; the result has no identical duplicates and is
     * ordered by ascending expire date, and any parse failure aborts the whole batch after logging
     * the offending string.
     */
    public static ArrayList<ElsLicenseObject> parseLicense(ArrayList<String> licenseXMLs)
    throws LicenseException {
        ArrayList<ElsLicenseObject> newLicensesList = new ArrayList<ElsLicenseObject>();

        for (String xml : licenseXMLs) {
            try {
                ArrayList<ElsLicense> list = LicenseUtils.parseLicense(xml);

                if (list != null) {
                    for (ElsLicense lic : list) {

                        ElsLicenseObject newLicense = new ElsLicenseObject(lic);

                        boolean duplicated = false;
                        // Linear scan against the licenses already accepted, so the first
                        // occurrence of an identical license wins and later copies are dropped.
                        all_licenses: for (ElsLicenseObject license: newLicensesList) {
                            if( LicenseUtils.licensesIdentical(license.getElsLicense(), newLicense.getElsLicense() )) {
                                duplicated = true;
                                break all_licenses;
                            }
                        }

                        if (!duplicated) {
                            // insert license based on expiration date
                            // sort based on expiration date in ascending order
                            int index = 0;
                            // Stops at the first entry whose expire date is not earlier than the
                            // new one, so a new license lands before any with an equal date: dates
                            // [10, 20, 30] plus a new 20 gives index 1 and [10, 20(new), 20, 30].
                            while (index < newLicensesList.size()) {
                                if ( newLicensesList.get(index).getExpireDate() >=  newLicense.getExpireDate() )
                                	break;
                                index++;
                            }
                            newLicensesList.add(index, newLicense);
                        }
                    }
                }
            } catch (LicenseException e) {
            	ConsoleLogger.logError("Parse license raw data error");
            	ConsoleLogger.log(e);
            	ConsoleLogger.logError("License String in error: " + xml);
            	throw e;
            }
        }
        return newLicensesList;
    }
    
    /**
     * Compared with System.currentTimeMillis, so the expire date must be epoch milliseconds; a
     * license expiring exactly now still counts as not expired.
     */
    static boolean isLicenseExpired(ElsLicenseObject licenseObject) {
        return licenseObject.getExpireDate() < System.currentTimeMillis();
    }
    
    // check if the licenseObject will be expiring soon
    public static boolean isLicenseExpiring(ElsLicenseObject licenseObject) {
        // Uses the separate warn date, so a license can be expiring without being expired.
        return licenseObject.getWarnDate() < System.currentTimeMillis();
    }
    
    /**
     * Either returns true or throws a coded LicenseException (773 product mismatch, 770 already
     * installed, 772 trialware not allowed, 769 expired); false is returned only when a
     * ConsoleException or SlicException was caught and logged. The checks run in that order, so
     * the first failing one decides the message shown.
     */
    public static boolean isLicenseValid(ElsLicenseObject licenseObject, LICENSE_FLOW licenseFlow)
    throws LicenseException {
    	
        try {
            // Resolved once up front so the expired-license text can pick the SBE or EE wording.
            boolean isSEPSB = false;
            if (LicenseObject.getInstance().isSEPSBProduct()) {
                isSEPSB = true;
            }

            checkLicenseProductType(licenseObject);

            // Only new and recovery flows check for an existing copy; renewal flows deliberately
            // work with licenses that are already installed.
            if (licenseFlow.isNewLicense() && LicenseHandler.licenseExists(licenseObject)) {
            	throw new LicenseException(770,
            			MessageResources.getInstance().getString(
            					"com.ralrora.scm.console.ui.admin.admin",
                                "AdminPanel.importLicenseExists"));
            }

            // if this is Trialware, then it cannot be imported unless the current license state is a trial state
            if (LicenseUtils.isTrialwareLicense(licenseObject.getElsLicense())) {
            	// Trialware is accepted only while the system is in one of the two trial states.
            	Integer intLicenseState = LicenseHandler.getLicenseState();
            	if (!intLicenseState.equals(License.SEPE_TRIAL)
            			&& !intLicenseState.equals(License.SEPSB_TRIAL)) {
            		throw new LicenseException(772, 
            				MessageResources.getInstance().getString(
            						"com.ralrora.scm.console.ui.admin.admin",
            						"AdminPanel.cannotImportTrialwareLicense"));
            	}
            }

            // The new-information flow gets the plain expired text, the renewal flows get the
            // expired-or-expiring text; both carry the reseller link as the message argument.
            if (!licenseFlow.isExpiredLicenseAllowed() && isLicenseExpired(licenseObject)) {
            	String msg = null;
            	String url = MessageResources.getInstance().getString(
            			"com.ralrora.scm.console.ui.admin.admin",
            			"AdminPanel.PartnerResellerLink");
            	if (licenseFlow == LICENSE_FLOW.LICENSE_INFORMATION_NEW) {
            		if (isSEPSB) {
            			msg = Utilities.getLocalizedMessage("AdminPanel.licenseExpiredSBE", new Object[]{url});
            		} else {
            			msg = Utilities.getLocalizedMessage("AdminPanel.licenseExpiredEE", new Object[]{url});            			
            		}
            	} else {
            		if (isSEPSB) {
            			msg = Utilities.getLocalizedMessage("AdminPanel.licenseExpiredExpiringSBE", new Object[]{url});
            		} else {
            			msg = Utilities.getLocalizedMessage("AdminPanel.licenseExpiredExpiringEE", new Object[]{url});
            		}
            	}
            	throw new LicenseException(
            			769,
            			msg);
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
     * Matches by suffix, so a short ID matches any stored ID ending with it ("42" matches
     * "A1042"); the first match in chain order is returned, and null comes back when nothing
     * matches or the chains cannot be read.
     */
    public static ElsLicense getLicenseById(String licenseId) {
    	try {
    		for (LicenseChainObject chainObj : LicenseHandler.getLicenseChains()) {
    			for (ElsLicense lic: chainObj.getLicenseChain().getElsLicense()) {
    				if (lic.getId().endsWith(licenseId))
    					return lic;
    			}
    		}
    		return null;
    	} catch (ConsoleException e) {
    		LoggerUtilities.logException(e);
    		return null;
    	}
    }
    

    /**
     * Returns true or throws error 773: first the product-type string must fit whether the
     * installation is SB, then the license family must fit the components the installation
     * enables.
     */
    private static boolean checkLicenseProductType(ElsLicenseObject licenseObject)
    throws LicenseException {
        // SEP SB/EE licenses mismatch throws an exception
        if(("SEPSB".equalsIgnoreCase(licenseObject.getProductType()) && !LicenseObject.getInstance().isSBProduct()) ||
                ("SEPE".equalsIgnoreCase(licenseObject.getProductType()) && LicenseObject.getInstance().isSBProduct())) {
        	throw new LicenseException(
        			773, 
        			getErrormessage());
        }

        boolean isSnacEnabled = false;
        boolean isSAVEnabled = false;
        // SNAC-only installations accept only SNAC licenses, SAV-only installations accept only
        // SEP licenses, and any other installation accepts both.
        if (LicenseObject.getInstance().isSNACOnlyProduct()) {
            isSnacEnabled = true;
            isSAVEnabled = false;
        } else if (LicenseObject.getInstance().isSAVOnlyProduct()) {
            isSnacEnabled = false;
            isSAVEnabled = true;
        } else {
            isSnacEnabled = true;
            isSAVEnabled = true;
        }

        if ((licenseObject.isSEPLicense() && !isSAVEnabled)
                || (licenseObject.isSNACLicense() && !isSnacEnabled)) {
        	throw new LicenseException(
        			773, 
        			getErrormessage());
        }
        return true;
    }

    /**
     * Builds the incompatible-product text with the reseller link, worded for SBE or EE
     * installations.
     */
    private static String getErrormessage() {
        String msg = null;
        String url = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.admin",
                "AdminPanel.PartnerResellerLink");
        if (LicenseObject.getInstance().isSEPSBProduct()) {
            msg = Utilities.getLocalizedMessage("AdminPanel.unCompatibleProductLicenseSBE", new Object[]{url});
        } else {
            msg = Utilities.getLocalizedMessage("AdminPanel.unCompatibleProductLicenseEE", new Object[]{url});
        }
        return msg;
    }
    
    /**
     * All new licenses are checked before any chain is deleted, so a rejected license leaves the
     * installed chains untouched; after deletion addNewLicenses checks them again and installs
     * them.
     */
    public static void renewLicense(ArrayList<ElsLicenseObject> renewalLicenses,
									ArrayList<ElsLicenseObject> validNewLicenses)
    										throws LicenseException, ConsoleException {
    	
    	// Check the new license
    	for (ElsLicenseObject license: validNewLicenses)
    		if (!isLicenseValid(license, LICENSE_FLOW.LICENSE_INFORMATION_NEW)) {
                // Error type 2 marks the case where isLicenseValid returned false; coded
                // rejections already propagated from it as thrown exceptions.
                LicenseException exception = new LicenseException();
                exception.setErrorType(2);
                throw exception;
    		}

    	// Delete the old license
		ArrayList<LicenseChainObject> deletingChain = new ArrayList<LicenseChainObject>();

		// Find the license chain to remove
		if (renewalLicenses != null) {
			// Build an array of IDs for renewal licenses
			ArrayList<String> idArr = new ArrayList<String>();
			// With a null renewal list nothing is deleted and the call only adds the new licenses.
			for (ElsLicenseObject els : renewalLicenses)
				idArr.add(els.getId());

			// Loop through all the license chains and find out the ID match.
			// If an element of the chain matches the ID, then that chain is
			// marked as to be removed
			for (LicenseChainObject chain : LicenseHandler.getLicenseChains()) {
				// Breaks after the first matching license so a chain is queued once even if
				// several of its licenses match.
				for (ElsLicenseObject els : chain.getLicenses()) {
					if (idArr.contains(els.getId())) {
						deletingChain.add(chain);
						break;
					}
				}
			}
		}

		// Remove the licenses
		for (LicenseChainObject chain : deletingChain)
			LicenseHandler.removeLicenseChainFromSystem(chain);
		
		// Add the new licenses
		addNewLicenses(validNewLicenses);		
    }

    /**
     * Plain additions use the new-information flow, which rejects duplicates of installed and
     * expired licenses.
     */
    public static void addNewLicenses(ArrayList<ElsLicenseObject> validLicenses)
	throws LicenseException, ConsoleException {
    	addNewLicenses(validLicenses, LICENSE_FLOW.LICENSE_INFORMATION_NEW);
    }

    /**
     * Returns true when the license state is known; otherwise shows an error dialog with the
     * unknown-status message in a hyperlink pane 290 wide and returns false. A ConsoleException
     * also yields false, but without a dialog.
     */
    public static boolean checkLicenseValidState(Component parentComponent) {

        try {
            if( !isUnknownLicenseState() ) {
                return true;
            }

            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.ui", "QuickStartDialog.licenseUnknownStatusMessage");
            
            JOptionPane.showMessageDialog(
                    parentComponent,
                    IPLLicenseHandler.getHyperLinkEditorPane
                    (msg,
                       "",
                       true,
                       290),
                    MessageResources.getInstance().getString(ADMINDIALOG, "IPLLicenseHandler.error"),
                    JOptionPane.ERROR_MESSAGE);

            return false;
        } catch ( ConsoleException e ) {
            ConsoleLogger.log(e);
            return false;
        }
    }
    
    /**
     * The state counts as unknown when neither SAV nor SNAC status exists, or when the state
     * string ends with "UNKNOWN" in any letter case: "Unknown" is upper-cased to "UNKNOWN" and
     * returns true.
     */
    public static boolean isUnknownLicenseState() throws ConsoleException {
    	
    	// fall back to the SNAC license status when there is no SAV license status
        LicenseStatusInfo licenseStatusInfo = LicenseHandler.getLicenseStatusForSAV();
        
        if ( licenseStatusInfo == null ) {
        	licenseStatusInfo = LicenseHandler.getLicenseStatusForSNAC();
        }
        
    	if (licenseStatusInfo != null) {
    		String licenseStateString = licenseStatusInfo.getlicenseState();
    		if ( licenseStateString.toUpperCase().endsWith("UNKNOWN")) {
    			return true;
    		} else {
    			return false;
            }
    	} else {
    		return true;
    	}
    }
    
    /**
     * Null or empty input is a no-op; every license is validated before anything is written, so
     * one rejection leaves the system unchanged.
     */
    public static void addNewLicenses(ArrayList<ElsLicenseObject> validLicenses, LICENSE_FLOW licenseFlow)
    throws LicenseException, ConsoleException{
    
    	if(validLicenses == null || validLicenses.size() == 0)
    		return;
    
        for (ElsLicenseObject license: validLicenses) {
    		if (!isLicenseValid(license, licenseFlow)) {
                LicenseException exception = new LicenseException();
                exception.setErrorType(2);
                throw exception;
    		}
        }
    			
		
    	// at this point, all the licenses are valid
		
		ArrayList<ElsLicenseObject> paidLicenses = 
			new ArrayList<ElsLicenseObject>();
		// If several trialware licenses are passed, only the last one is kept.
		ElsLicenseObject trialwareLicense = null;

		// separate the trialware license from the paid licenses
		for (ElsLicenseObject licenseObject : validLicenses) {
			try {
				if (LicenseUtils.isTrialwareLicense(licenseObject.getElsLicense())) {
					trialwareLicense = licenseObject;
				} else
					paidLicenses.add(licenseObject);
			} catch (SlicException e) {
				// A license whose trialware test fails is logged and lands in neither group, so it
				// is not installed.
				LoggerUtilities.logException(e);
			}
		}
		
		// the installed license contains only the trialware
		if (trialwareLicense != null && paidLicenses.size() == 0) {
			// no paid licenses
			TrialwareLicenseObject twLicense = new TrialwareLicenseObject(
					LicenseUtils.getTrialwareLicense(trialwareLicense.getElsLicense()));
			LicenseHandler.addTrialwareLicenseToSystem(twLicense);
			return;
		}

        // Returns a sorted copy; the caller's list keeps its order.
        ArrayList<ElsLicenseObject> sortedPaidLicenses = sortLicenses(paidLicenses);	       

        for(ElsLicenseObject lic: sortedPaidLicenses) {
            // Each paid license gets its own new chain, added in end-date order with the flow
            // passed through.
            LicenseChainObject newLicenseChain = LicenseHandler.newLicenseChain(lic);
            LicenseHandler.addLicenseChainToSystem(newLicenseChain, licenseFlow);
        }
    }

    /**
     * For every non-empty deleted chain the last child is taken as its recoverable license; empty
     * chains are skipped and a null chain list yields an empty result.
     */
    public static ArrayList<ElsLicenseObject> getRecoverableLicenses()
    throws ConsoleException {
        ArrayList<ElsLicenseObject> list = new ArrayList<ElsLicenseObject>();

        // Retrieve deleted license chains
        ArrayList<LicenseChain> chains = LicenseUtils
                .getDeletedLicenseChains(DataobjectManager.getInstance()
                        .getSemConfigRoot());

        // pick the last license from each chain
        if (chains != null)
            for (LicenseChain chain : chains)
                if (chain.getChildren().size() > 0)
                	list.add(new ElsLicenseObject(
            				(ElsLicense) chain.getChildren().get(chain.getChildren().size() - 1)));
        return list;
    }
    
    public static void recoverLicenses(ArrayList<ElsLicenseObject> recoverableLicenses)
    throws LicenseException, ConsoleException {
    	// The recovery flow accepts expired licenses but still rejects any already installed.
    	addNewLicenses(recoverableLicenses, LICENSE_FLOW.LICENSE_RECOVERY_LIST);
    }
    
    /**
     * Without a Next button; the selection listener then receives null.
     */
    public static JTable createLicenseInformationTable(
    		ArrayList<ElsLicenseObject> licenseList,
    		LICENSE_FLOW licenseFlow) {
        return createLicenseInformationTable(licenseList, licenseFlow, null);
    }
    
    /**
     * The button is handed only to the selection listener, so it matters only for selectable
     * flows.
     */
    public static JTable createLicenseInformationTable(
    		ArrayList<ElsLicenseObject> licenseList,
    		LICENSE_FLOW licenseFlow,
    		JButton jBNext) {
        LicenseInformationModel model = null;

        model = new LicenseInformationModel(licenseList, licenseFlow);
        StripesTable table = new StripesTable(model, false, false);

        // Tell the server it can generate events for this table.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()-> {
                table.putClientProperty("dynamicEventsEnabled", true);
        	    table.putClientProperty("mouseEventListener", "onClick");
          });
        
        model.addMouseListenerToHeaderInTable(table);

        if (licenseFlow.isLicenseSelectable()) {
            LicenseTableListenersImpl impl = new LicenseTableListenersImpl(
            		table, jBNext); 
            		// Button "Next"
            model.addTableModelListener(impl);
        }
        
        // A click on a cell holding JLabelHyperLinkData opens the reason that license is invalid.
        MouseAdapter mouseAdapter = new MouseAdapter() {
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		JTable target = (JTable)e.getSource();
        		Point p = new Point(e.getX(),e.getY());
        		int col = target.columnAtPoint(p);
        		int row = target.rowAtPoint(p);
        		if(target.getValueAt(row, col) instanceof JLabelHyperLinkData) {
        			JLabelHyperLinkData value = (JLabelHyperLinkData)target.getValueAt(row, col);
        			Rectangle rec = target.getCellRect(row, col, false);
        			// Right edge of the clicked cell; only clicks at or left of it open the
        			// details.
        			int x = (int)(rec.x + rec.width);
        			if(e.getPoint().x <= x)
        				showLicenseInvalidDetails(target, value);
        		}
        	}
        };
        table.addMouseListener(mouseAdapter);
        
        // Runs before the first column may be removed, so the sorter and the status renderer are
        // set up against the full column set.
        initTableCellRender(table, model);

        if (!licenseFlow.isLicenseSelectable()) {
        	// Non-selectable flows hide the first view column and split the width among the five
        	// remaining ones (.20+.4+.05+.15+.20 = 1.0); selectable flows use six fractions that
        	// also sum to 1.0.
        	table.removeColumn(table.getColumnModel().getColumn(0));
            UIUtilities.setTableColumnWidth(table, new float[] {.20f, .4f, .05f, .15f, .20f}, (int) table.getPreferredScrollableViewportSize()
            		.getWidth());
        }
        else
            UIUtilities.setTableColumnWidth(table, new float[] {.05f, .2f, .35f, .05f, .15f, .20f}, (int) table.getPreferredScrollableViewportSize()
                    .getWidth());

        return table;
    }

    /**
     * Sorts a copy by the end-date string, so order is lexical on that text; pairs where either
     * side or its date string is null compare as equal. Collections.sort is stable, so equal
     * entries keep their input order.
     */
    private static ArrayList<ElsLicenseObject> sortLicenses(ArrayList<ElsLicenseObject> paidLicenses) {
        // use java compare
        ArrayList<ElsLicenseObject> sortedLicenses = new ArrayList<ElsLicenseObject>();
        sortedLicenses.addAll(paidLicenses);

        Comparator<ElsLicenseObject> comp = new Comparator<ElsLicenseObject>() {
            public int compare(ElsLicenseObject obj1, ElsLicenseObject obj2) {

                if (obj1 != null && obj1.getElsLicense() != null && obj1.getElsLicense().getOptEndDateString() != null
                        && obj2 != null && obj2.getElsLicense() != null && obj2.getElsLicense().getOptEndDateString() != null) {
                    return obj1.getElsLicense().getOptEndDateString().compareTo(obj2.getElsLicense().getOptEndDateString());
                } else {

                    return 0;
                }
            }
        };

        Collections.sort(sortedLicenses, comp);

        return sortedLicenses;
    }
    
    /**
     * Shows the stored invalid reason in a hyperlink pane 350 wide inside an information dialog.
     */
    private static void showLicenseInvalidDetails(Component parent,
    		JLabelHyperLinkData data) {
        JComponent panel = 
        	IPLLicenseHandler.getHyperLinkEditorPane(data.getInvalidReason(),
        			"",
        			true,
        			350);
        JOptionPane.showMessageDialog(parent, panel, MSGRES.getString(
        		"com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "LicenseInformationPanel.invalidLicenseTitle"), JOptionPane.INFORMATION_MESSAGE);
    }
    
    private static void initTableCellRender(JTable table, LicenseInformationModel model) {
        // The sorter receives the index of the last column as counted at this point, before any
        // column is removed.
        LicenseInformationRowSorter sorter = 
            new LicenseInformationRowSorter(model, table.getColumnModel().getColumnCount() - 1);
        table.setRowSorter(sorter);
        
        LicenseDateRender dateRender = new LicenseDateRender();
        // Every Long-typed column is drawn by the date renderer.
        table.setDefaultRenderer(Long.class, dateRender);
        
        // Removing the first column later leaves this same last TableColumn in place, so the
        // centred validity renderer stays on the status column.
        TableColumn statusLastColumn = table.getColumnModel().getColumn(table.getColumnModel().getColumnCount() - 1);
        LicenseValidityRenderer render = new LicenseValidityRenderer();
        render.setHorizontalAlignment(SwingConstants.CENTER);
        statusLastColumn.setCellRenderer(render);
    }
}
