/*
 * Shows the database properties of a site in a dialog titled with the database's name. Its
 * General, Log Settings and Backup Settings tabs each edit the same SemSite. The constructor
 * stores the site, looks up its Database, sets readOnly, builds the tabs, then centres and shows
 * itself. Validation asks each tab in turn, commit has each tab write its widgets back to the
 * model, and the help token follows the selected tab.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class DatabasePropertiesDialog extends DialogBase {


    private static final long serialVersionUID = -8989914580932009773L;

    private JTabbedPane jTabPane = new JTabbedPane();
    private DatabaseGeneralPanel generalPanel = null;
    private DatabaseLogSettingsPanel logPanel = null;
    private DatabaseBackupPanel backupPanel = null;
    private Database database;
    private SemSite site;

    public DatabasePropertiesDialog(SemSite site, boolean readOnly) {
    	
        super(Manager.getFrame(), "", true);
        
        this.site = site;
        this.database = SchemaHelper.getDatabase(site);
        // Must be set before initialize, which passes readOnly to every tab.
        this.readOnly = readOnly;
        
        // The database name becomes argument 0 of the localized title pattern.
        Object[] obj = new Object[] { database.getName() };
        String str = MessageResources.getInstance().getString(
                                                              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                              "DatabasePropertiesDialog.title.databasePropertiesFor");
        String fm = MessageFormat.format(str, obj);
        super.setTitle(fm);
        
        initialize();
        
        UiUtilities.centerComponent(this);
        // Shown at the end of construction, so creating the dialog is enough to display it.
        this.setVisible(true);
    }

    /**
     * Checks the general tab, then the log tab, then the backup tab when present. && stops at the
     * first failure, so later tabs' checks and their messages are skipped.
     */
    protected boolean isValidate() {
    	
        if (generalPanel.isValidate() && logPanel.isValidate()) {
            if ((this.backupPanel != null) && !backupPanel.isValidate()) {
                return false;                
            }
            return true;            
        }
        return false;
    }

    /**
     * Writes back every tab in order without revalidating; the general tab's write relies on its
     * setModel having succeeded.
     */
    protected void commit() {
    	
        generalPanel.updateModel();
        logPanel.updateModel();
        if (backupPanel != null) {
            backupPanel.updateModel();
        }
    }

    public String getContentSensitiveHelpToken() {
    	
        // For the log tab the selected component is the JScrollPane wrapping the panel, not the
        // panel itself.
        return HelpUtil.getContentSensitiveHelpToken(jTabPane.getSelectedComponent());
    }

    private void initialize() {       
        
    	generalPanel = new DatabaseGeneralPanel(site, database, readOnly);
    	
        jTabPane.add(MessageResources.getInstance().getString(
                                                              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                              "DatabasePropertiesDialog.label.general"),
                     generalPanel);

        logPanel = new DatabaseLogSettingsPanel(site, readOnly);
        
        // Only the log panel is wrapped in a scroll pane.
        jTabPane.add(MessageResources.getInstance().getString(
                                                              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                              "SitePropertiesDlg.title.LogSettings"),
                     new JScrollPane(logPanel));

        backupPanel = new DatabaseBackupPanel(site,readOnly);

        jTabPane.add(MessageResources.getInstance().getString(
                                                              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                              "DatabasePropertiesDialog.label.backupSettings"),
                     backupPanel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jTabPane, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // Sizes the dialog to the tabs' preferred sizes before the constructor centres it.
        this.pack();
        
    }


}
