/*
 * Shows one text field for the company name and saves it through CompanyInformationHandler.
 * setData loads the stored name into the field. commitCompanyInformation sends an update only when
 * the trimmed field text differs from the stored name, and reports a failure in an error dialog.
 * Typed input passes through a RestrictedPlainDocument set up in getInnerPanel.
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

public class CompanyInformationPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;
    private JTextField tfCompanyName = new JTextField(30);
    private JLabel labelCompanyName = null;

    public CompanyInformationPanel() {
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setLayout(new BorderLayout());
        this.add(getInnerPanel(), BorderLayout.NORTH);
    }

    /**
     * Trimmed, so leading and trailing spaces never reach the comparison or the saved name.
     */
    private String getCompanyName() {
        return tfCompanyName.getText().trim();
    }

    /**
     * A null or empty name is ignored, and the field keeps its current text.
     */
    private void setCompanyName(String companyName) {
        if (companyName != null && companyName.length() > 0) {
            tfCompanyName.setText(companyName);
        }
    }
    
    private static String getResourceString(String key) {
		return MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.admin.dlg.admindialog", key );
    }

    private JPanel getInnerPanel() {
        labelCompanyName = new JLabel(getResourceString("CompanyInformationPanel.companyName"));

        tfCompanyName.setColumns(30);
        RestrictedPlainDocument companyNameDoc = new RestrictedPlainDocument(50);
        // do not allow special characters
        companyNameDoc.setValidator("\"%<>&/", false);
        // Replacing the document discards any earlier text. This happens in the constructor,
        // before setData can fill the field.
        tfCompanyName.setDocument(companyNameDoc);
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        
        panel.add(labelCompanyName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 10, 5, 0), 0, 0));

        panel.add(tfCompanyName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 10), 0, 0));
        return panel;
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_admin_admin_dialog_properties_company";
    }

    /**
     * Standalone launcher that shows the panel in its own frame; closing the frame exits the JVM.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("test");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().add(new CompanyInformationPanel());
        f.pack();
        f.setVisible(true);
    }
    
    /**
     * Loads the current company name into the panel.
     */
    public void setData() {
    	setCompanyName(CompanyInformationHandler.getCompanyName());
    }

    /**
     * Always returns true; input is limited as it is typed, by the restricted document.
     */
    public boolean isValidate() {
    	return true;
    }

    /**
     * Saves the company name if it has changed; shows an error dialog on failure.
     */
    void commitCompanyInformation() {
    	// Example: a field holding " Sales " becomes "Sales"; if the handler also returns "Sales",
    	// nothing is sent. An empty field differs from any stored non-empty name, so it is sent as
    	// an update.
    	String companyName = getCompanyName(); 
    	if (!companyName.equals(CompanyInformationHandler.getCompanyName())) {
			try {
				CompanyInformation companyInfo = new CompanyInformation();
				companyInfo.setOptCompanyName(companyName);
				CompanyInformationHandler.updateCompanyInformation(companyInfo);
			} catch (ConsoleException ex) {
				// The exception message fills the pattern's first placeholder. The modal error
				// dialog blocks, so the re-login prompt appears only after the user dismisses it.
				Object[] arguments = { ex.getMessage() };
				String pattern = getResourceString("CompanyInformationPanel.dataCannotBeUpdated");
				String formattedMessage = MessageFormat.format(pattern, arguments);
				String title = getResourceString("CompanyInformationPanel.errorTitle");
				JOptionPane.showMessageDialog(Manager.getFrame(), formattedMessage, title, JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
			}
    	}
    }
}
