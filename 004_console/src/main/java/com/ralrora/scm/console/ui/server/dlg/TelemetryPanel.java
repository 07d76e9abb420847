/*
 * Shows two opt-in checkboxes, one for telemetry and one for a site troubleshooting option, and
 * moves their values between the UI and the configuration data. loadData stores the SiteObject and
 * fills the checkboxes from the SemConfigRoot held by DataobjectManager and from the site's
 * SemSite. saveData reads them back, creates any missing telemetry config objects, merges the
 * config root, updates StatPingConsole's in-memory flag and then merges the SemSite. saveData
 * reads the model that loadData stores, so loadData has to run first. Read-only mode is applied
 * once, at construction, by disabling both checkboxes.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.TelemetryClientInstallData;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.TelemetryOptionPanel;
import com.ralrora.scm.common.ui.TroubleshootingOptionPanel;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.StatPingConsole;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel that allows the user to set the value for the <code>TelemetryOptIn</code> attribute. A checkbox indicates the
 * state to the user.
 */
public class TelemetryPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 3468652398905889775L;
    /**
     * Package-private field. Its titled border is added in init, and loadData and saveData use it
     * for the telemetry value.
     */
    TelemetryOptionPanel telemetryOptionsPanel = new TelemetryOptionPanel();
    private static final MessageResourcesFile MSG_RES_UTIL = new MessageResourcesFile(
        "com.ralrora.scm.util.util");
    private TroubleshootingOptionPanel troubleshootingOptionPanel = new TroubleshootingOptionPanel();
    /**
     * In the shown code only setReadOnly reads this, and only during init, so the checkboxes'
     * enabled state is fixed when the panel is built.
     */
    protected boolean readOnly;
    /**
     * Set by loadData and read by saveData to get the SemSite, so saveData depends on an earlier
     * loadData call.
     */
    private SiteObject model;

    /***
     * This is the no-arg constructor.
     */
    public TelemetryPanel() {
        // Delegates with false, so the default panel is editable.
        this(false);
    }

    /***
     * The one-arg constructor.
     */
    public TelemetryPanel(boolean readOnly) {
        init(readOnly);
    }

    /**
     * Returns the locale specific help file token based on the location of the component within the application.
     * 
     * @return A String representing the token for the help file entry where the component can be found.
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_site_properties_dc";
    }

    /**
     * Initializes the state of the <code>TelemetryPanel</code> object. Based on readonly state, layout the UI and
     * combine the options into a panel.
     * 
     * @param readOnly
     *            Indicate whether the panel should be readonly
     */
    protected void init(boolean readOnly) {
        // Must be assigned before setReadOnly at the end of init reads it.
        this.readOnly = readOnly;

        telemetryOptionsPanel.setBorder(BorderFactory.createTitledBorder(MSG_RES_UTIL
            .getString("TelemetryPanel.heading")));

        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new VerticalFlowLayout());
        panel.add(telemetryOptionsPanel);
        panel.add(troubleshootingOptionPanel);
        add(panel, BorderLayout.NORTH);
        // Both option panels are field initializers, so they already exist when their checkboxes
        // are disabled here.
        setReadOnly();
    }

    /**
     * Loads data based on the model, <code>TelemetryOptIn</code>.
     * 
     * @param model
     *            The <code>SiteObject</code> to pull data from.
     */
    public void loadData(SiteObject model) {
        this.model = model;
        try {
            SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();
            // The telemetry checkbox is set only when both the metadata and its data config
            // settings exist. Otherwise it keeps whatever state TelemetryOptionPanel starts with.
            if (null != configRoot.getOptTelemetryMetadata()
                && null != configRoot.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings()) {
                TelemetryDataConfigSettings td = configRoot.getOptTelemetryMetadata()
                    .getOptTelemetryDataConfigSettings();
                telemetryOptionsPanel.setTelemetryOptedIn(td.getOptInValue());

            }

            SemSite semSite = model.getSemSite();
            if (semSite != null) {
                // An explicit opt value wins and the default is used only when it is null. For
                // example, opt null and def true gives a checked box.
                troubleshootingOptionPanel.setSymQualOptedIn(null == semSite.getOptEnableSymQual() ? semSite.getDefEnableSymQual()
                    : semSite.getOptEnableSymQual());
            }
        } catch (Exception ex) {
            // Any exception is only logged, and controls already filled keep their loaded values.
            LoggerUtilities.logException(ex);
        }

    }

    /**
     * Saves the updated optIn data into the model.
     */
    public void saveData() {
        try {
            // The checkbox is read before the config tree is touched, so one value is written to
            // every target below.
            boolean isOptin = telemetryOptionsPanel.isTelemetryOptedIn();
            SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();

            // Missing containers are created so the setters below have a target.
            if (null == configRoot.getOptTelemetryMetadata()) {
                configRoot.setOptTelemetryMetadata(new TelemetryMetadata());
            }
            TelemetryMetadata tm = configRoot.getOptTelemetryMetadata();
            if (null == tm.getOptTelemetryDataConfigSettings()) {
                tm.setOptTelemetryDataConfigSettings(new TelemetryDataConfigSettings());
                // A newly created settings object gets anonymous transfer and the collection
                // interval copied from its own defaults, so those values are stored explicitly.
                tm.getOptTelemetryDataConfigSettings().setEnableAnonymousTransfer(
                    tm.getOptTelemetryDataConfigSettings().getDefEnableAnonymousTransfer());
                tm.getOptTelemetryDataConfigSettings().setDefaultDataCollectionInterval(
                    tm.getOptTelemetryDataConfigSettings().getDefDefaultDataCollectionInterval());
            }
            TelemetryDataConfigSettings td = tm.getOptTelemetryDataConfigSettings();
            // The same opt-in value goes to both the data config settings and the client install
            // data.
            td.setOptInValue(isOptin);

            if (null == configRoot.getOptTelemetryClientInstallData()) {
                configRoot.setOptTelemetryClientInstallData(new TelemetryClientInstallData());
            }
            TelemetryClientInstallData tmc = configRoot.getOptTelemetryClientInstallData();
            tmc.setOptEnabled(isOptin);

            // The config root is merged before the site. If this throws, the catch block runs and
            // the SemSite is not updated.
            DataobjectManager.getInstance().updateSemConfigRoot("Merge", configRoot);

            // update in-memory value of StatPingConsole
            StatPingConsole.getInstance().setEnabled(isOptin);

            SemSite semSite = model.getSemSite();
            boolean isSymQualOptIn = troubleshootingOptionPanel.isSymQualOptedIn();
            if (semSite != null) {
                // The SemSite is taken out of read-only with setReadonly(false, false) before its
                // opt value is set and merged.
                semSite.setReadonly(false, false);
                semSite.setOptEnableSymQual(isSymQualOptIn);
                DataobjectManager.getInstance().updateSemSite("Merge", semSite);
            }

        }

        catch (Exception ex) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null to the dialog.
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(this, String.valueOf(ex.getMessage()),
                MSG_RES_UTIL.getString("TelemetryPanel.heading"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void setReadOnly() {
        // This only disables controls. With readOnly false, nothing changes.
        if (readOnly) {
            UIUtilities.setContainerStatus(telemetryOptionsPanel.getTelemetryOptIncheckBox(), false);
            UIUtilities.setContainerStatus(troubleshootingOptionPanel.getSymQualOptIncheckBox(), false);
        }
    }
}
