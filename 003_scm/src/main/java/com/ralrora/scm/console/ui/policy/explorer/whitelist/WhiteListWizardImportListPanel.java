/*
 * A merge wizard page that lets the user tick fingerprint lists in a checkbox list. setData fills
 * the list from the base whitelist held in WhiteListWizardData, validatePanel refuses an empty
 * selection with an error dialog, and updateData stores the ticked lists back into the data for
 * later steps.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WhiteListWizardImportListPanel extends JPanel {
    private static final long serialVersionUID = 1L;

	private WhiteListCheckBoxList listFiles = new WhiteListCheckBoxList();

    public WhiteListWizardImportListPanel() {
        initialize();
    }

	public void setData (WhiteListWizardData data)
	{
		// The list is filled from the base whitelist stored in the wizard data, so that value
		// should be set before this page is prepared.
		listFiles.init (data.getBaseWhiteList());
	}

	public void updateData (WhiteListWizardData data)
	{
		data.setWhiteList (listFiles.getSelection());
	}

	public boolean validatePanel ()
	{
		ArrayList<WhiteListObject> list = listFiles.getSelection();
		// Both a null and an empty selection are rejected, so at least one list must be ticked to
		// continue.
		if (list == null || list.size() == 0)
		{
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardImportListPanel.pleaseSelectAtLeastOneItem"),
                    MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardImportListPanel.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
		}

        return true;
	}

    private void initialize() {

        String title = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardImportListPanel.mergeMultipleFileFingerprints");
        String content =  MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardImportListPanel.youCanSelectTheFileFingerprints");

        JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
            "CDWTopBanner_580.jpg", title, content);

        setLayout(new BorderLayout());
        add(headPanel, BorderLayout.NORTH);
        // The scroll pane fills the centre, taking all space below the banner.
        add(new JScrollPane(listFiles), BorderLayout.CENTER);
    }
}
