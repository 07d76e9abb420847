/*
 * Builds the serial-number step of the license activation wizard. It shows a header banner, a
 * description, a growing column of serial-number input boxes, and a link-styled button that adds
 * one more box per click or typed key, up to ten. isValidated first clears clearable errors and
 * refuses to continue while any box still shows an error. It then marks duplicates, requires at
 * least one non-empty entry, and on success passes the set of trimmed serial numbers to the parent
 * dialog. The two setLicenseEntryPanel methods turn returned error objects into either a popup or
 * a message on every box whose text matches a reported serial number.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.configobject.rpc.IPLFulfillmentError;
import com.ralrora.scm.common.configobject.rpc.IPLSerialNumberError;
import com.ralrora.scm.common.configobject.rpc.IPLSerialNumbersWithError;
import com.ralrora.scm.common.configobject.rpc.IPLUserInputError;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SerialNumberEntryPanel extends JPanel {
	private static final long serialVersionUID = 1L;
 
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
	
	/**
	 * Wizard dialog that decides the title (renewal or not), owns the popups and receives the
	 * accepted serial numbers.
	 */
	private LicenseActivationWizardDialog parent = null;
	
	/**
	 * One entry per input box, in display order; index 0 is the box that setLicenseBoxFocus
	 * focuses.
	 */
	private List<SerialNumberInputPanel> serialNumberPanelList = new LinkedList<SerialNumberInputPanel>();
	
	private JPanel licensePanel = new JPanel(new GridBagLayout());
	private JButton addMoreInputBoxButton = null;
	
	/**
	 * Both sets are cleared and rebuilt on every isValidated call, and serialNumbers is the set
	 * handed to the parent on success.
	 */
	private Set<String> serialNumbers = new HashSet<String>();
	private Set<String> duplicatedSerialNumbers = new HashSet<String>();
	
	/**
	 * Static, so one description component is shared by every instance, and the margin and font
	 * set in initPanel apply to that shared component.
	 */
	private static final DescriptionTextArea DESC = 
		new DescriptionTextArea(MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.description"));
	
	/**
	 * Next free grid row in licensePanel; each added box takes this row and then advances it.
	 */
	private int yIndex = 0;
	/**
	 * Cap on input boxes; the add button is hidden once this many exist.
	 */
	private static final int MAXSNENTER = 10;
	
	public SerialNumberEntryPanel(LicenseActivationWizardDialog parent) {
		super();
		this.parent = parent;
		initPanel();
	}
	
	private void initPanel() {
        String title = null;
        
        if(parent.isRenewalFlow()) {
            title = MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.renewalTitle");
        } else {
            title = MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.title");
        }
        
        /* Create the header panel. */
        JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class, "CDWTopBanner_580.jpg", title, "");
		
		// The button is styled to look like a hyperlink: link-formatted text, hand cursor, no
		// margin, no border and no filled background.
		addMoreInputBoxButton = new JButton(IPLLicenseHandler.getHyperLinkText(MSGRES.getString(ADMINDIALOG,
				"SerialNumberEntryPanel.addMoreSerialNumber")));

		addMoreInputBoxButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		addMoreInputBoxButton.setMargin(new Insets(0, 0, 0, 0));
		addMoreInputBoxButton.setBorder(BorderFactory.createEmptyBorder());
		addMoreInputBoxButton.setContentAreaFilled(false);

		// A click adds one box; revalidate is needed so the layout picks up the new row while the
		// panel is showing.
		MouseListener mouseListener = new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				addMoreLicenseInputbox();
				
				revalidate();
			}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		};

		KeyListener keyListener = new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}
			// keyTyped fires once per typed character, so each character typed while the button
			// has focus adds another box.
			public void keyTyped(KeyEvent e) {
				addMoreLicenseInputbox();
				
				revalidate();
			}
			@Override
			public void keyPressed(KeyEvent e) {}
		};
		
		addMoreInputBoxButton.addMouseListener(mouseListener);
		addMoreInputBoxButton.addKeyListener(keyListener);
		
		DESC.setMargin(new Insets(0, 5, 0, 5));
		
		setLayout(new GridBagLayout());

		// The first box is added here, after the button exists, because addMoreLicenseInputbox may
		// hide the button and would fail if it were still null.
		addMoreLicenseInputbox();
        
        /* Add header panel */
        add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
        JPanel snPanel = new JPanel(new GridBagLayout());
        
        snPanel.add(DESC, new GridBagConstraints(
                0, 0,	//grid x, grid y
                1, 1,	//grid width, grid height
                1.0, 0.0,		//weight x, weight y
                GridBagConstraints.NORTHWEST, 		//anchor
                GridBagConstraints.NONE, 		//fill
                new Insets(8, 25, 10, 25),
                0, 0));		//ipadx, ipady
        snPanel.add(licensePanel, new GridBagConstraints(
                0, 1,	//grid x, grid y
                1, 1,	//grid width, grid height
                1.0, 0.0,		//weight x, weight y
                GridBagConstraints.NORTHWEST, 		//anchor
                GridBagConstraints.HORIZONTAL, 		//fill
                new Insets(15, 40, 0, 25),
                0, 0));		//ipadx, ipady
        snPanel.add(addMoreInputBoxButton, new GridBagConstraints(
                0, 2,	//grid x, grid y
                1, 1,	//grid width, grid height
                1.0, 0.0,		//weight x, weight y
                GridBagConstraints.NORTHWEST, 		//anchor
                GridBagConstraints.NONE, 		    //fill
                new Insets(10, 110, 0, 25),
                0, 0));		//ipadx, ipady
        // Glue with vertical weight 1 takes the spare height, so the description, boxes and button
        // stay packed at the top.
        snPanel.add(Box.createGlue(), new GridBagConstraints(
                0, 3,	//grid x, grid y
                1, 1,	//grid width, grid height
                1.0, 1,		//weight x, weight y
                GridBagConstraints.NORTHWEST, 		//anchor
                GridBagConstraints.BOTH, 		//fill
                new Insets(0, 0, 0, 0),
                0, 0));		//ipadx, ipady
        
        // Scrolls when enough boxes are added to exceed the fixed size below.
        JScrollPane infoPane = new JScrollPane(snPanel, 
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		infoPane.setPreferredSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
        infoPane.setMinimumSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
        
        infoPane.setBorder(null);
		
        /* Add contents panel. */
        add(infoPane, new GridBagConstraints(
                    0, 1,	//grid x, grid y
                    1, 1,	//grid width, grid height
                    1.0, 1.0,		//weight x, weight y
                    GridBagConstraints.NORTHWEST, 		//anchor
                    GridBagConstraints.BOTH, 		    //fill
                    new Insets(0, 0, 0, 0),
                    0, 0));
        
        /* set font of the wizard */
        setWizardFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
	}
	
	/**
	 * Places a new box at row yIndex and records it in the list. The button is hidden when the
	 * list reaches the cap; for example, the tenth box makes the size 10, and 10 >= 10 hides it.
	 * The caller must revalidate.
	 */
	private void addMoreLicenseInputbox() {
		SerialNumberInputPanel snInputPanel = new SerialNumberInputPanel();

		licensePanel.add(snInputPanel, new GridBagConstraints(
				0, yIndex,	    		//grid x, grid y
				1, 1,					//grid width, grid height
				1.0, 0.0,				//weight x, weight y
				GridBagConstraints.NORTHWEST, 					//anchor
				GridBagConstraints.HORIZONTAL, 					//fill
				new Insets(5, 0, 0, 0),		//insets
				0, 0));	    			//ipadx, ipady
		
		serialNumberPanelList.add(snInputPanel);
		
		if (serialNumberPanelList.size() >= MAXSNENTER) {
			addMoreInputBoxButton.setVisible(false);
		}
		
		yIndex ++;
	}
	
	public void setLicenseBoxFocus() {
		// The constructor always adds one box, so index 0 exists after construction.
		serialNumberPanelList.get(0).getJTextField().requestFocusInWindow();
	}
	
	protected void setLicenseBoxError(Set<String> serialNumber, String errorMessage) {
		setLicenseBoxError(serialNumber, errorMessage, false);
	}
	
	/**
	 * Each value is compared case-insensitively with each box's trimmed text, so every matching
	 * box is marked, including both boxes of a duplicate pair. isClearable true lets the next
	 * isValidated reset remove the mark.
	 */
	protected void setLicenseBoxError(Set<String> serialNumber, String errorMessage, boolean isClearable) {
		for (String serialNumberValue : serialNumber) {
			for (SerialNumberInputPanel serialNumberPanel : serialNumberPanelList) {
				if (serialNumberPanel.getInputText().equalsIgnoreCase(serialNumberValue)) {
					serialNumberPanel.setInputBoxErrorLabelInfo(true, errorMessage, isClearable);
					ConsoleLogger.log("" + serialNumberValue + ": " + errorMessage);
				}
			}
		}
	}
	
	protected void setLicenseEntryPanelIPLFulfillmentError(IPLFulfillmentError iPLFulfillmentError) {
		// The message text is looked up by the error's token in the IPL dialog bundle, not the
		// admin dialog bundle.
		String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog", iPLFulfillmentError.getOptErrorMessageToken());
		boolean isPopup = false;
		// These two reasons are shown as a popup instead of on individual boxes; any other reason
		// goes to the boxes named in the error.
		if (iPLFulfillmentError.getOptReason().intValue() == LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.SERVER_INTERNAL_ERROR.getValue() ||
				iPLFulfillmentError.getOptReason().intValue() == LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.BLOCKED_BY_TRADE_COMPLIANCE.getValue()) {
			isPopup = true;
		}
		// Appends the code on a new HTML line, giving "<message><BR><ErrorCode text> (<code>)".
		if (iPLFulfillmentError.getOptErrorCode() != null) {
			msg = msg + "<BR>" + MSGRES.getString(ADMINDIALOG, "ErrorCode") + " (" + iPLFulfillmentError.getOptErrorCode() + ")";
		}
		if (isPopup) {
			JOptionPane.showMessageDialog(parent, 
					IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, 290), 
					MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
			ConsoleLogger.log(msg);
		} else {
			// Gathers the reported serial numbers. If the error carries no list, the set stays
			// empty and no box is marked.
			Set<String> tmpSerialNumberSet = new HashSet<String>();
			if (iPLFulfillmentError.getIPLSerialNumbersWithError() != null) {
				Vector<IPLSerialNumbersWithError> iPLSerialNumbersWithErrorVector = iPLFulfillmentError.getIPLSerialNumbersWithError();
				for (IPLSerialNumbersWithError iPLSerialNumbersWithError : iPLSerialNumbersWithErrorVector) {
					String tmpSerialNumber = iPLSerialNumbersWithError.getOptIPLSerialNumbersWithError();
					tmpSerialNumberSet.add(tmpSerialNumber);
				}
			}
			setLicenseBoxError(tmpSerialNumberSet, msg);
		}
	}
	
	/**
	 * Always attaches the message to matching boxes, without a popup branch. These errors are not
	 * clearable, so isValidated blocks until a later focus-loss check clears them.
	 */
	protected void setLicenseEntryPanelIPLSerialNumberError(IPLUserInputError iPLUserInputError) {
		IPLSerialNumberError iPLSerialNumberError = iPLUserInputError.getOptIPLSerialNumberError();
		String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog", iPLSerialNumberError.getOptErrorMessageToken());
		if (iPLSerialNumberError.getOptErrorCode() != null) {
			msg = msg + "<BR>" + MSGRES.getString(ADMINDIALOG, "ErrorCode") + " (" + iPLSerialNumberError.getOptErrorCode() + ")";
		}
		Set<String> tmpSerialNumberSet = new HashSet<String>();
		if (iPLUserInputError.getIPLSerialNumbersWithError() != null) {
			Vector<IPLSerialNumbersWithError> iPLSerialNumbersWithErrorVector = iPLUserInputError.getIPLSerialNumbersWithError();
			for (IPLSerialNumbersWithError iPLSerialNumbersWithError : iPLSerialNumbersWithErrorVector) {
				String tmpSerialNumber = iPLSerialNumbersWithError.getOptIPLSerialNumbersWithError();
				tmpSerialNumberSet.add(tmpSerialNumber);
			}
		}
		setLicenseBoxError(tmpSerialNumberSet, msg);
	}
	
	public boolean isValidated() {
		boolean isValidated = true;
		
		for (SerialNumberInputPanel serialNumberPanel : serialNumberPanelList) {
			// reset clears only the marks set as clearable, which are the duplicate marks from an
			// earlier run, so duplicates are recomputed from the current text.
			serialNumberPanel.reset();
		}
		
		/* check that whether there is an error which hasn't be solved */
		for (SerialNumberInputPanel serialNumberPanel : serialNumberPanelList) {
			// Any error still visible, whether from the focus check or from a server response,
			// stops validation at the first such box with a popup.
			if (serialNumberPanel.getInputBoxErrorEditorPane().isVisible()) {
				String msg = MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.hasError");
			    JOptionPane.showMessageDialog(parent, 
			    		IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, 290), 
			    		MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
				ConsoleLogger.log(msg);
				return false;
			}
		}
		
		// Clears the results of any previous call so stale entries do not carry over.
		serialNumbers.clear();
		duplicatedSerialNumbers.clear();
		
		/* check whether there duplicated serial number */
		for (SerialNumberInputPanel serialNumberPanel : serialNumberPanelList) {
			String tempLicense = serialNumberPanel.getInputText();
			
			// Empty or whitespace-only boxes are skipped. The comparison here is exact, so "AB1"
			// typed twice gives serialNumbers {AB1} and duplicatedSerialNumbers {AB1}, while "ab1"
			// and "AB1" count as different.
			if (tempLicense.length() > 0) {
				if (!serialNumbers.contains(tempLicense)) {
					serialNumbers.add(tempLicense);
				} else if (!duplicatedSerialNumbers.contains(tempLicense)){
					duplicatedSerialNumbers.add(tempLicense);
				}
			}
		}
		
		// Duplicates are marked with isClearable true, so the next call's reset removes those
		// marks before rechecking.
		if (!duplicatedSerialNumbers.isEmpty()) {
			String msg = MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.duplicatedSerialNumbers");
			setLicenseBoxError(duplicatedSerialNumbers, msg, true);
			ConsoleLogger.log(msg);
			return false;
		}
		
		// This happens only when every box is empty; focus then returns to the first box.
		if (serialNumbers.isEmpty()) {
			String msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_SERIAL_NUMBER_FIELD_IS_MANDATORY.toErrorMessage();
			msg = IPLLicenseHandler.getHTMLText(msg);
		    JOptionPane.showMessageDialog(parent, 
		    		IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, 290), 
		    		MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
			ConsoleLogger.log(msg);
			setLicenseBoxFocus();
			isValidated =  false;
		} else {
			parent.setSerialNumbers(serialNumbers);
		}
		
		return isValidated;
	}
	
	public void disposeUI(){
	}

	/**
	 * Only the shared description and the add button get the font here; each input box sets its
	 * own font.
	 */
	private void setWizardFont(Font font) {
		DESC.setFont(font);
		addMoreInputBoxButton.setFont(font);
	}
	
}
