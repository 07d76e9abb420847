/*
 * Shows one labelled text field for the company name, backed by the stored value that
 * CompanyInformationHandler returns. setData copies the stored name into the field, and
 * commitCompanyInformation writes the trimmed field text back through the handler only when it
 * differs from the stored name. A failed update is reported in an error dialog on the Manager
 * frame and can send the user back to the login panel. isValidate always accepts, and main shows
 * the panel alone in a frame.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.CompanyInformation;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.handler.CompanyInformationHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to display the company information
 */
public class CompanyInformationPanel extends  JPanel implements ContentSensitiveHelpPage{
	private static final long serialVersionUID = 1L;
	/**
	 * The document set here is replaced in getInnerPanel, so only the column count from this
	 * constructor lasts.
	 */
	private JTextField tfCompanyName = new JTextField(30);
	private JLabel labelCompanyName = null;

    public CompanyInformationPanel(){
		super();
		this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		this.setLayout(new BorderLayout());
		this.add(getInnerPanel(), BorderLayout.NORTH);
	}	

	/**
	 * Trimming means a name of only blanks comes back as "", and that is the value
	 * commitCompanyInformation compares and stores.
	 */
	private String getCompanyName(){
		return tfCompanyName.getText().trim();
	}

	/**
	 * A null or empty name leaves whatever text the field already holds, so it never clears the
	 * field.
	 */
	private void setCompanyName(String name){
		if (name != null && name.length() > 0)
			tfCompanyName.setText(name);
	}

	/**
	 * Helper method. gets the resource string with the specified key from the resource bundle.
	 * @param key Key for the message.
	 * @return The resource string.
	 */
	private static String getResourceString(String key)
	{
		String ret = null;
		MessageResources m = MessageResources.getInstance();
		// All strings come from the same admin dialog bundle, looked up by key.
		ret = m.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", key);
		return ret;
	}
	
	/**
	 * @return JPanel Inner panel.
	 */
	private JPanel getInnerPanel(){
	 	labelCompanyName = new JLabel(getResourceString("CompanyInformationPanel.companyName"));
		
		tfCompanyName.setColumns(30);
		// The field's document is swapped before any text is set, because setDocument drops the
		// content of the old document.
		RestrictedPlainDocument companyNameDoc = new RestrictedPlainDocument(50);
		companyNameDoc.setValidator("\"%<>&/",false);
		tfCompanyName.setDocument(companyNameDoc);
        
		JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
		
		panel.add(labelCompanyName,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
							   		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
		// Weight 1.0 and HORIZONTAL fill give all extra width to the field, while the label keeps
		// its preferred size in column 0.
		panel.add(tfCompanyName, 
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
	
		return panel;
			 
	}
	

	/**
	 * Implementation of ContextSensitiveHelp for this dialog
	 */
    public String getContentSensitiveHelpToken() {
        // Token handed to the help system when this page asks for context help.
        return "sesm_admin_admin_dialog_properties_company";
    }
    
    public static void main(String[] args){
    	JFrame frame = new JFrame("test");
    	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	frame.getContentPane().add(new CompanyInformationPanel());
    	frame.pack();
    	frame.setVisible(true);
    }

	/**
	 *  set the company name by looking up the stored value.
	 */
	public void setData() {
		setCompanyName(CompanyInformationHandler.getCompanyName());
	}

	public boolean isValidate() {
		//there is nothing to verify since the RestrictedPlainDocument constrains the characters		
		return true;
	}

	/**
	 * update if the company name changed.
	 */
	void commitCompanyInformation(){
		String name = getCompanyName();
    	// Comparing with the stored name skips the handler call when nothing changed. A null
    	// stored name never equals the text, so an update is sent.
    	if (!name.equals(CompanyInformationHandler.getCompanyName()))
		try{
			CompanyInformation oCompanyInfo = new CompanyInformation();
			oCompanyInfo.setOptCompanyName(name);
			//update company info
			CompanyInformationHandler.updateCompanyInformation(oCompanyInfo);
		}
		catch (ConsoleException exc){
			//on error, update failed.
			Object[] params = {exc.getMessage()};
			String message = getResourceString("CompanyInformationPanel.dataCannotBeUpdated");
			// The exception message fills the first placeholder of the localized pattern.
			String msg  = MessageFormat.format(message,params);
			//error title
			String title = getResourceString("CompanyInformationPanel.errorTitle");
			JOptionPane.showMessageDialog(Manager.getFrame(),msg,title,JOptionPane.ERROR_MESSAGE);
			// After the dialog is closed, an exception that asks for a new login switches the
			// frame to its login panel.
			if (exc.needRelogin()){
        		Manager.getFrame().showLoginPanel();
			}
		}	
	}



	
}
