/*
 * Wizard page that asks whether to opt in to telemetry and stores the choice during the upgrade.
 * jbInit lays out a heading, the option panel and a stretching filler panel in one column, and
 * updateTelemetryOptions discards and rebuilds them all. On save, the choice is copied into the
 * main frame's config data and then written through a ConfigManager transaction via UpgradeUtil.
 * Validation always passes, and focus requests go to the main frame.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.TelemetryOptionPanel;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class TelemetryPanel extends AbstractUpgradeWizardPane {

    private static final long serialVersionUID = 1L;
    private static final MessageResourcesFile MSG_RES_UTIL = new MessageResourcesFile("com.ralrora.scm.util.util");
    private MainFrame mainFrame;
    private com.ralrora.scm.common.ui.ReadOnlyTextArea telemetryHeading;
    private TelemetryOptionPanel telemetryOptionsPanel;

    public TelemetryPanel(MainFrame mainFrame, boolean isCloudEnrolled) {
	super();
	try {
	    this.mainFrame = mainFrame;
	    // Failures while building the page are only printed, so the panel can end up partly built.
	    jbInit(isCloudEnrolled);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    private void jbInit(boolean isCloudEnrolled) throws Exception {
	telemetryHeading = new com.ralrora.scm.common.ui.ReadOnlyTextArea(this);
	telemetryHeading.setText(MSG_RES_UTIL.getString("TelemetryPanel.heading"));
	telemetryHeading.setFont(UIFontUtilities.TITLE_FONT);

	telemetryOptionsPanel = new TelemetryOptionPanel();
	// Opt-in starts selected every time the page is built, including after updateTelemetryOptions,
	// so an earlier choice made on this page is lost.
	telemetryOptionsPanel.setTelemetryOptedIn(true);

	this.setLayout(new GridBagLayout());

	int gridy = 0;

	this.add(telemetryHeading, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
	this.add(telemetryOptionsPanel, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));

	JPanel emptyPanel = new JPanel(new GridBagLayout());
	// A y-weight of 1.0 and a 300-pixel bottom inset let this filler take the spare height, which
	// keeps the content at the top.
	this.add(emptyPanel, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.BOTH, new Insets(10, 0, 300, 10), 0, 0));

    }

    @Override
    public int getCurrentStage() {
	return 9;

    }

    public boolean isTelemetryOptedIn() {
	return telemetryOptionsPanel.isTelemetryOptedIn();
    }

    public void updateTelemetryOptions(boolean isCloudEnrolled) {
	System.out.println("Updating TelemetryOptions for server upgrade");
	/** Remove existing components */
	this.removeAll();
	// The components were removed just before, so jbInit adds into an empty panel and no duplicate
	// components pile up.
	try {
	    jbInit(isCloudEnrolled);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}

	// This is to ensure that the new components are properly painted in the
	// UI
	this.validate();
	this.repaint();

	System.out.println("Updating TelemetryOptions for server upgrade done");
    }

    /**
     * Validation of the user input.
     */
    @Override
    public boolean validateStage() {
	return true;
    }

    @Override
    public void saveStage() {
	// The config data is updated before the transaction, so it holds the choice even if the save
	// below fails.
	mainFrame.getConfigData().setTelemetryOptIn(telemetryOptionsPanel.isTelemetryOptedIn());
	System.out.println("Telemetry opt-in status =" + telemetryOptionsPanel.isTelemetryOptedIn());
	ConfigManager manager = ConfigManager.getConfigManager();
	GUID transactionId = null;
	try {
	    // If starting the transaction throws, transactionId stays null and the finally block
	    // attempts no rollback.
	    transactionId = manager.startTransaction();
	    final SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
	    UpgradeUtil.saveTelemetryData(manager, root, transactionId, telemetryOptionsPanel.isTelemetryOptedIn());
	    manager.commitTransaction(transactionId);
	    System.out.println("Telemetry opt-in status is saved!");
	} catch (final ServerException ex) {
	    // Save failures are only logged at debug level and are not reported to the caller.
	    ServerLogger.debugThread(ex);
	} finally {
	    try {
		// This finally block runs after a successful commit as well as after a failure, and
		// rollback errors are also only logged.
		if (transactionId != null)
		    manager.rollbackTransaction(transactionId);
	    } catch (final ServerException ex) {
		ServerLogger.debugThread(ex);
	    }
	}
    }

    @Override
    public void setFocus() {
	this.mainFrame.setFocusNext();
    }
}
