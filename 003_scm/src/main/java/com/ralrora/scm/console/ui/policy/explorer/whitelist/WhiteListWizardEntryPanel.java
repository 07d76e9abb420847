/*
 * A wizard page that takes the name and description of a new file fingerprint list. validatePanel
 * checks the input and shows an error dialog on the first problem; updateData then copies the
 * trimmed text into WhiteListWizardData; setFocus puts the cursor in the name field. The layout is
 * a banner above a two-column grid of labels and fields.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class WhiteListWizardEntryPanel extends JPanel {
    private static final long serialVersionUID = 1L;

	/**
	 * Both limits are enforced twice: RestrictedPlainDocument caps what can be typed, and
	 * validatePanel checks the length again.
	 */
	private static final int MAX_LEN_NAME = 255;
	private static final int MAX_LEN_DESCRIPTION = 255;

    private JTextField jTFName = new JTextField(new RestrictedPlainDocument(MAX_LEN_NAME), "", 20);
    private JTextArea jTADesc = new JTextArea(5, 40);

    public WhiteListWizardEntryPanel() {
        initialize();
    }

    public void updateData(WhiteListWizardData data) {
        // Stored values are trimmed, so "  Base  " is saved as "Base".
        data.setName(jTFName.getText().trim());
        data.setDescription(jTADesc.getText().trim());
    }

    public boolean validatePanel() {
        String name = jTFName.getText().trim();
        // The name is trimmed before the check, so a name of only spaces counts as empty and is
        // rejected.
        if (name.length() == 0 || name.length() > MAX_LEN_NAME) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.pleaseInputAValidName"), MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

		// Unlike updateData, this check uses the untrimmed description, so leading and trailing
		// spaces count toward the limit.
		String description = jTADesc.getText();
		if (description.length() > MAX_LEN_DESCRIPTION)
	    {
	    	 JOptionPane.showMessageDialog(Manager.getFrame(),
				MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.theDescriptionIsTooLong"), MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.error"),
				JOptionPane.ERROR_MESSAGE);
			 return false;
	    }

		// Check if the given name already exists
         try
        {
            // A null lookup result means no list has this name yet, so the page is accepted.
            if (WhiteListHandler.getComputerImageByName(name) == null) return true;

            Object[] obj = new Object[] {name};

            String str =
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.theFileFingerprintAlreadyExists");

            // The entered name is passed as argument 0 of the localized duplicate-name message.
            String fm = MessageFormat.format(str, obj);

            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                fm,
                MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (Throwable ex)
        {
			// lookup failed; let the wizard continue
        	System.err.println("WhiteListWizardEntryPanel->validatePanel: Can't get computer image.");
        	return true;
        }
    }

    private void initialize() {

        RestrictedPlainDocument doc = new RestrictedPlainDocument(MAX_LEN_DESCRIPTION);
        jTADesc.setDocument(doc);
        jTADesc.setWrapStyleWord(true);
       jTADesc.setLineWrap(true);
        
        String title = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.title.informationOfNewFileFingerprint");
        String content =  MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.youCanSpecifyTheNameAndDescriptionHere");
        JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
                "CDWTopBanner_580.jpg", title, content);

        JPanel panel = new JPanel(new GridBagLayout());

        
        // Padding of 10 pixels top and bottom and 80 pixels left and right around the form.
        panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));

        // Column 0 holds the labels with zero weight, and column 1 holds the fields with weightx
        // 1.0 and horizontal fill, so the fields take all extra width.
        panel.add(
            new JLabel(MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.label.name")),
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0,
                0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(20,0,0,0),
                0,
                0));

        panel.add(
            jTFName,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(20, 0,0,0),
                0,
                0));
        // The label is anchored north-west so it lines up with the top of the multi-line
        // description area, not its middle.
        panel.add(
            new JLabel( MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardEntryPanel.label.description")),
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0,
                0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(10,0,0,0),
                0,
                0));
        panel.add(
                new JScrollPane(jTADesc),
                new GridBagConstraints(
                    1,
                    1,
                    1,
                    1,
                    1.0,
                    0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(10,0,0,0),
                    0,
                    0));

        // The vertical flow places the banner above the form.
        setLayout(new VerticalFlowLayout(0, 0));
        add(headPanel);
        add(panel);
	}

	public void setFocus() {
		jTFName.requestFocusInWindow();
	}

}
