/*
 * Wizard page offering two database maintenance options for the upgrade, transaction-log
 * truncation and index rebuild, each as a checkbox with localized text. Field initializers create
 * the text areas and checkboxes before the constructor body runs, so initUI can place them and
 * initData can set their defaults. Both boxes start checked unless the main frame reports a SQL
 * Server database. saveStage copies the two selections into the main frame.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class UpgradeDBTasksConfigPanel extends AbstractUpgradeWizardPane {
    private static final long serialVersionUID = 1L;
    public static final String LINE1 = MessageResources.getInstance().getString(
	    "com.ralrora.scm.server.upgrade.upgrade", "UpgradeDBTasksConfigPanel.subtitle1");
    public static final String TRUNCATE_TRAN_LOG = MessageResources.getInstance().getString(
	    "com.ralrora.scm.server.upgrade.upgrade", "UpgradeDBTasksConfigPanel.option1");

    public static final String REBUILD_INDEXES = MessageResources.getInstance().getString(
	    "com.ralrora.scm.server.upgrade.upgrade", "UpgradeDBTasksConfigPanel.option2");

    public static final String LINE3 = MessageResources.getInstance().getString(
	    "com.ralrora.scm.server.upgrade.upgrade", "UpgradeDBTasksConfigPanel.option1desc");

    /**
     * getDescriptionTextArea is called during field initialization, before the constructor body
     * runs; this works because it reads no instance fields.
     */
    private JTextArea line1 = getDescriptionTextArea(LINE1);
    private JCheckBox truncateTranLog = new JCheckBox(TRUNCATE_TRAN_LOG);
    private JTextArea line3 = getDescriptionTextArea(LINE3);
    private JCheckBox rebuildIndexes = new JCheckBox(REBUILD_INDEXES);

    JPanel dbTasksConfigPanel;
    JPanel bottomPanel;

    private MainFrame mainFrame = null;

    public UpgradeDBTasksConfigPanel(MainFrame mainFrame) {
	super();
	this.mainFrame = mainFrame;
	initUI();
	initData();

    }

    private void initUI() {
	this.setLayout(new BorderLayout());
	this.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
	dbTasksConfigPanel = getDBTasksConfigPanel();
	// Placing the panel at NORTH keeps the options at their preferred height at the top instead of
	// stretching them.
	this.add(dbTasksConfigPanel, BorderLayout.NORTH);
    }

    private JPanel getDBTasksConfigPanel() {
	// The panel is built only on the first call, and later calls return the same panel.
	if (dbTasksConfigPanel == null) {
	    dbTasksConfigPanel = new JPanel();
	    GridBagLayout g = new GridBagLayout();
	    dbTasksConfigPanel.setLayout(g);
	    dbTasksConfigPanel.add(line1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
		    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
	    dbTasksConfigPanel.add(truncateTranLog, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
		    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
	    // A left inset of 15 indents this description under the truncate option it belongs to.
	    dbTasksConfigPanel.add(line3, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 0), 0, 0));
	    dbTasksConfigPanel.add(rebuildIndexes, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
		    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
	}
	return dbTasksConfigPanel;
    }

    private void initData() {
	// Example: a SQL Server database leaves both boxes unchecked, and any other database checks
	// both.
	truncateTranLog.setSelected(!mainFrame.isSQLServerDB());
	rebuildIndexes.setSelected(!mainFrame.isSQLServerDB());
    }

    public boolean isTruncateSelected() {
	return truncateTranLog.isSelected();
    }

    public boolean isRebuildIndexSelected() {
	return rebuildIndexes.isSelected();
    }

    @Override
    public int getCurrentStage() {
	return 4;
    }

    private JTextArea getDescriptionTextArea(String text) {
	JTextArea area = new JTextArea(text);
	area.setFocusable(false);
	area.setWrapStyleWord(true);
	area.setLineWrap(true);
	area.setOpaque(false);
	area.setEditable(false);
	// With a null background, the area takes its parent's background.
	area.setBackground(null);
	return area;
    }

    @Override
    public void saveStage() {
	// Only the checkbox states at save time reach the main frame.
	mainFrame.setbTruncateTranLog(isTruncateSelected());
	mainFrame.setbRebuildIndexes(isRebuildIndexSelected());
    }
}
