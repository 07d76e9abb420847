/*
 * Builds a form for a domain's name, company name, contact list and idle-client clean-up settings,
 * and lets callers read and set each value. All widgets are placed on centerPanel, which
 * getDomainInfoPanel hands out, and not on the DomainInfoPanel itself, so callers must embed that
 * inner panel. Two checkboxes control whether the two day fields can be edited, and the second
 * checkbox depends on the first. Durations are held as days in the fields but are set and read as
 * seconds. isValidate checks the domain name characters, the contact list length and the day
 * values, and on failure shows a dialog and returns false.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DomainInfoPanel extends JPanel {

	private static final long serialVersionUID = -9180320280481548197L;
	/**
	 * This must stay declared above the checkbox and label fields, because their initializers read
	 * strings from it and fields are initialized in order.
	 */
	private MessageResourcesFile res   = new MessageResourcesFile(
	"com.ralrora.scm.console.ui.admin.dlg.admindialog");
	
	private JLabel domainNameLabel = new JLabel();
	private JLabel companyNameLabel = new JLabel();
	private JLabel contactLabel = new JLabel();

	private JTextField domainNameField = new JTextField(30);
	private JTextField companyNameField = new JTextField(30);
	private JTextArea contactArea = new JTextArea();
	private JPanel centerPanel=null;
	
	private JCheckBox autoDeleteIdleClient = new JCheckBox(res.getString("AddDomainDlg.stalelabel")); 
	private JCheckBox autoDeleteIdleNPVDIClient = new JCheckBox(res.getString("AddDomainDlg.delete.NPVDIClients")); 
	private JLabel days = new JLabel(res.getString("AddDomainDlg.days"));
	private JLabel daysNPVDI = new JLabel(res.getString("AddDomainDlg.days"));
	
	/**
	 * Shown as "30" days until setMaxClientIdleDuration stores a value.
	 */
	protected JTextField maxClientIdleDuration = new JTextField(
			new NumberPlainDocument((long)9999), "30", 4);
	protected JTextField maxNPVDIClientIdleDuration = new JTextField(
			new NumberPlainDocument(1L,9999L,true), "7", 4);
	
	/**
	 * Last value set from outside, in days as text. isValidate puts it back into the field when
	 * the typed value is rejected.
	 */
	private String oldClientIdleDuration="30";
	private String oldNPVDIClientIdleDuration="7";

	public DomainInfoPanel() {
        // centerPanel is still null when the constructor body runs, so init always builds the
        // panel here.
        if(centerPanel==null) {
		centerPanel=new JPanel();
		init();
        }
    }
	
	public void init() { 
		// Unticking the main checkbox locks both day fields and disables the second checkbox, so
		// the second setting only takes effect with the first.
		autoDeleteIdleClient.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						maxClientIdleDuration.setEditable(autoDeleteIdleClient.isSelected());
						maxNPVDIClientIdleDuration.setEditable(autoDeleteIdleClient.isSelected());
						autoDeleteIdleNPVDIClient.setEnabled(autoDeleteIdleClient.isSelected());
					}
				}
			);
		autoDeleteIdleNPVDIClient.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The second day field is editable only while both checkboxes are ticked.
						maxNPVDIClientIdleDuration.setEditable(
								autoDeleteIdleClient.isSelected()&
								autoDeleteIdleNPVDIClient.isSelected());
					}
				}
			);
		domainNameLabel.setText(res.getString("DomainPropsDlg.domainNameTxt"));
		domainNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		companyNameLabel.setText(res.getString("DomainPropsDlg.companyNameTxt"));
		companyNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		contactLabel.setText(res.getString("DomainPropsDlg.contactListTxt"));
		contactLabel.setHorizontalAlignment(SwingConstants.TRAILING);	
		// Under AjaxSwing the labels get a CSS class for the web rendering; plain Swing ignores
		// the property.
		if (AjaxSwingManager.isAjaxSwingRunning()){
			domainNameLabel.putClientProperty("cssClass", "editDomainLabel");
			companyNameLabel.putClientProperty("cssClass", "editDomainLabel");
			contactLabel.putClientProperty("cssClass", "editDomainLabel");
		}
		RestrictedPlainDocument domainNameDoc = new RestrictedPlainDocument(256);
		RestrictedPlainDocument companyNameDoc = new RestrictedPlainDocument(1024);
		companyNameField.setDocument(companyNameDoc);
		RestrictedPlainDocument contactListDoc = new RestrictedPlainDocument(2048);


		// Null resets the area to the inherited traversal keys, so Tab and Shift+Tab move focus
		// out of the area as in the text fields.
		contactArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
			null);
		contactArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
			null);
		contactArea.setDocument(contactListDoc);
	    contactArea.setWrapStyleWord(true); 
	    contactArea.setLineWrap(true);
		domainNameField.setDocument(domainNameDoc);

		JScrollPane scrollPane = new JScrollPane(contactArea); 
		scrollPane.setPreferredSize(new Dimension(240, 90));

		GridBagLayout gbl=new GridBagLayout();
		// One constraints object is reused for every add, so each component inherits any value the
		// previous add left unchanged; reordering these steps changes the layout.
		GridBagConstraints gbc=new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				  ,GridBagConstraints.WEST, GridBagConstraints.NONE,
				  new Insets(10, 10, 5, 0), 0, 0);
        centerPanel.setLayout(gbl);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 10));
        // Rows run 0 domain name, 1 company name, 2 contact list, 3 client idle days and 4 the
        // second idle setting; labels sit in column 0 and inputs span columns 1 to 3.
        centerPanel.add(domainNameLabel,gbc);
        
        gbc.gridx = 1;
        gbc.gridwidth = 3;
        gbc.weightx = 1.0;
        gbc.fill=java.awt.GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(10, 0, 5, 10);
    
        centerPanel.add(domainNameField,gbc); 
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets=new Insets(5, 10, 5, 0);;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;   
        centerPanel.add(companyNameLabel,gbc); 
        gbc.gridx=1;
        gbc.weightx = 1.0;
        gbc.gridwidth = 3;
        gbc.fill=java.awt.GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(10, 0, 5, 10);
        centerPanel.add(companyNameField,gbc); 
               
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets=new Insets(5, 10, 10, 0);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        centerPanel.add(contactLabel,gbc); 
              
        gbc.gridx=1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill=java.awt.GridBagConstraints.BOTH;
        gbc.insets=new Insets(5, 0, 10, 10);
        centerPanel.add(scrollPane,gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.insets=new Insets(5, 10, 10, 0);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.weightx = 0.0;
        centerPanel.add(autoDeleteIdleClient,gbc);
        gbc.gridx = 2;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.fill=java.awt.GridBagConstraints.NONE;
        gbc.insets=new Insets(5, 0, 10, 10);
        centerPanel.add(maxClientIdleDuration,gbc);
        gbc.gridx = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.insets=new Insets(5, 0, 10, 10);
        centerPanel.add(days,gbc);
        // Starts with clean-up ticked, which also makes both day fields editable and enables the
        // second checkbox.
        setAutoDeleteIdleClient(true);
		
        // The second idle row is added only when the license is not an SB product. Otherwise its
        // checkbox stays unticked, as JCheckBox starts, and isValidate skips its checks.
        if ( !LicenseObject.getInstance().isSBProduct()) {
	        gbc.fill = GridBagConstraints.NONE;
	        gbc.insets=new Insets(2, 30, 10, 0);
	        gbc.gridx = 0;
	        gbc.gridy = 4;
	        gbc.gridwidth = 2;
	        gbc.weightx = 0.0;
	        centerPanel.add(autoDeleteIdleNPVDIClient,gbc);
	        gbc.gridx = 2;
	        gbc.weighty = 1.0;
	        gbc.gridwidth = 1;
	        gbc.fill=java.awt.GridBagConstraints.NONE;
	        gbc.insets=new Insets(5, 0, 10, 10);
	        centerPanel.add(maxNPVDIClientIdleDuration,gbc);
	        gbc.gridx = 3;
	        gbc.weightx = 1.0;
	        gbc.weighty = 0.0;
	        gbc.insets=new Insets(5, 0, 10, 10);
	        centerPanel.add(daysNPVDI,gbc);
	        // Unticking here locks the second day field again, which the previous call had made
	        // editable.
	        setAutoDeleteIdleNPVDIClient(false);
        }
	}
	protected boolean isValidate(){
		String domainName = getDomainName();
		// The same character set is inserted into the error message, so the user sees what is
		// rejected.
		if (Utility.isCharDisallowed(null,domainName.toCharArray(),
			"\"/\\[]:;|=,+*?<>", domainName, null)) {
			String inValidMsg = res.getString("AddDomainDlg.domainNameHasInvalidCharactersMsg");
			String ival = MessageFormat.format(inValidMsg,"\"/\\[]:;|=,+*?<>");
        	JOptionPane.showMessageDialog(
        			com.ralrora.scm.console.handler.Manager.getFrame(),
				ival,
				res.getString("AddDomainDlg.error"), JOptionPane.ERROR_MESSAGE);
	
          	domainNameField.requestFocus();
		   	return false;
	   	}
		
		String contactList = getContactList();
		// The limit 2048 matches the size given to the contact list document.
		Object[] objects = {Integer.toString(2048)};
	   	String pattern = res.getString("AddDomainDlg.contactListLongerThan_Msg");
	   	String inValidMsg = MessageFormat.format(pattern, objects); 
       	if (contactList.length()>2048){
		JOptionPane.showMessageDialog(
			com.ralrora.scm.console.handler.Manager.getFrame(),     
			inValidMsg,
			res.getString("DomainPropsDlg.error"), JOptionPane.ERROR_MESSAGE);

		domainNameField.requestFocus();
		return false;
    	}
		// An empty or non-numeric field reads as 0 seconds, so it is rejected here too, but only
		// while the checkbox is ticked.
		if(autoDeleteIdleClient.isSelected()&&getMaxClientIdleDuration()<=0){
			//days must be greater than 0;
			JOptionPane.showMessageDialog(this,
					MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"SiteGeneralPanel.error.InvalidDays"),
					MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"SiteGeneralPanel.title.Error"), 
					JOptionPane.ERROR_MESSAGE);
			// The rejected entry is replaced with the last value set from outside, not cleared.
			maxClientIdleDuration.setText(oldClientIdleDuration);
			return false;
		}
		// These checks run whenever the second checkbox is ticked.
		if(autoDeleteIdleNPVDIClient.isSelected()){
			if(getMaxNPVDIClientIdleDuration()<=0){
				//days must be greater than 0;
				JOptionPane.showMessageDialog(this,
						MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SiteGeneralPanel.error.InvalidDays"),
						MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SiteGeneralPanel.title.Error"), 
						JOptionPane.ERROR_MESSAGE);
				maxNPVDIClientIdleDuration.setText(oldNPVDIClientIdleDuration);
				return false;
			}
			// Both values are compared in seconds. For example, client 30 days and second field 45
			// days gives 3,888,000 > 2,592,000, so the second field is reset and validation fails.
			if(getMaxNPVDIClientIdleDuration()>getMaxClientIdleDuration()){
				//NPVDI days must be less than or equal to the client days;
				JOptionPane.showMessageDialog(this,
						res.getString(
						"AddDomainDlg.error.InvalidDays"),
						MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SiteGeneralPanel.title.Error"), 
						JOptionPane.ERROR_MESSAGE);
				maxNPVDIClientIdleDuration.setText(oldNPVDIClientIdleDuration);
				return false;
			}
		}

		
	    return true;
	}
	
	public void domainNameRequestFocus(){
		domainNameField.requestFocus();
	}
	
	public String getDomainName() {
		return domainNameField.getText();
	}
	
	public String getCompanyName() {
		return companyNameField.getText();	
	}
	
	public String getContactList() {
		return contactArea.getText();
	}


	
	public void setDomainName(String name) {
		domainNameField.setText(name);	
	}
	
	public void setCompanyName(String name) {
		companyNameField.setText(name);	
	}
	
	public void setContactList(String list) {
		contactArea.setText(list);	
	}
	
	public void disableDomainName(){
		domainNameField.setEnabled(false);
	}
	
	public void setAutoDeleteIdleClient(boolean status) {
		autoDeleteIdleClient.setSelected(status);
		// The second day field follows the main checkbox here, whatever the state of the second
		// checkbox.
		maxClientIdleDuration.setEditable(autoDeleteIdleClient.isSelected());
		maxNPVDIClientIdleDuration.setEditable(autoDeleteIdleClient.isSelected());
		autoDeleteIdleNPVDIClient.setEnabled(autoDeleteIdleClient.isSelected());
	}
	public void setAutoDeleteIdleNPVDIClient(boolean status) {
		autoDeleteIdleNPVDIClient.setSelected(status);
		maxNPVDIClientIdleDuration.setEditable(
				autoDeleteIdleClient.isSelected()&
				autoDeleteIdleNPVDIClient.isSelected());
	}
	public boolean isAutoDeleteIdleClient() {
		return autoDeleteIdleClient.isSelected();
	}
	
	public boolean isAutoDeleteIdleNPVDIClient() {
		return autoDeleteIdleNPVDIClient.isSelected();
	}
	
	public void setMaxClientIdleDuration(int duration) {
		// Seconds are cut to whole days by integer division. For example, 200,000 seconds gives 2
		// days and drops the remaining 27,200 seconds.
		oldClientIdleDuration=String.valueOf(duration/60/60/24);
		maxClientIdleDuration.setText(oldClientIdleDuration);
	}
	
	public void setMaxNPVDIClientIdleDuration(int duration) {
		oldNPVDIClientIdleDuration=String.valueOf(duration/60/60/24);
		maxNPVDIClientIdleDuration.setText(oldNPVDIClientIdleDuration);
	}
	
	public int getMaxClientIdleDuration() {
		String daysAsString = maxClientIdleDuration.getText().trim();
		int days = 0;
		try {
			// Days are turned into seconds. For example, "30" gives 2,592,000, and the largest
			// four-digit entry 9999 gives 863,913,600, which still fits in an int. Text that does
			// not parse leaves 0 and prints the stack trace.
			days = Integer.parseInt(daysAsString) * 60 * 60 * 24;
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return days;
	}
	
	public int getMaxNPVDIClientIdleDuration() {		
		String daysAsString = maxNPVDIClientIdleDuration.getText().trim();
		int days = 0;
		try {
			// Same conversion as the client duration. For example, "7" gives 604,800 seconds, and
			// a parse failure returns 0.
			days = Integer.parseInt(daysAsString) * 60 * 60 * 24;
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return days;
	}
	
	public JPanel getDomainInfoPanel() {
		// The panel that holds every widget; callers add this to their dialog.
		return centerPanel;
	}
}
