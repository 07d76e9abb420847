/*
 * Builds a three-section Swing panel for editing antivirus submission settings and moves them
 * between its widgets and an AvSubmissionObject. The constructor creates the process, rates and
 * quarantine-server sections through getters that build their widgets on first call. setObject
 * wraps a schema AvSubmission, copies its values into the widgets and then sets which widgets are
 * enabled. Each submit checkbox turns its dependent controls on or off through an action listener.
 * Callers should run valuesValid, which checks only the alternative quarantine server fields,
 * before save, which writes the widgets back into the wrapper that setObject created.
 */
package com.ralrora.scm.console.ui.policy.av.submission;

import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvSubmissionObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Panel for customizing AV Submission Template
 * Contains following options:
 * + Submission threshold for the Process option.
 * + Submission threshold for the Rates option.
 * + SR server option for submission.
 * + Alternative Quarantine Server Name, Port, Retry Period and
 * Protocol option.
 */
public class SubmissionPane extends JPanel implements
    ContentSensitiveHelpPage {

    /**
     * The instance of MessageResources
     */
    private static final MessageResources MSGRES =
        MessageResources.getInstance();

    /**
     * Resource bundle base name passed as the first argument to every MSGRES.getString lookup in
     * this class.
     */
    private static final String SUBMISSION =
        "com.ralrora.scm.console.ui.policy.av.submission.avsubmission";

    /**
     * The array for protocols.
     */
    private static final String[] PROTOCOLS = {
        MSGRES.getString(SUBMISSION, "SubmissionPane.combobox.ip"),
        MSGRES.getString(SUBMISSION, "SubmissionPane.combobox.spx")
    };

    /**
     * Section containers, each created on the first call to its getter and returned unchanged on
     * later calls.
     */
    private AvTemplatePane processPane, ratesPane, quarantinePane;

    /**
     * Each lock checkbox shows the unlock icon when clear and the lock icon when selected. The
     * process, rates and alternative quarantine server checkboxes decide which dependent controls
     * are enabled.
     */
    private JCheckBox jCbxSPServer, jCbxQServer, jCbxProcessLock, jCbxProcess,
                      jCbxRatesLock, jCbxRates;

    private JTextField jTFServer, jTFPort;

    private JSpinner jSpnProcess, jSpnRates, jSpnRetry;

    private JComboBox jCmbProtocol;

    private JLabel jLProcess, jLRates, jLServer, jLPort,
                   jLRetry, jLSecond, jLProtocol;

    /**
     * Null until setObject runs, so save must not be called before setObject.
     */
    private AvSubmissionObject submissionObj;


    /**
     * Creates every widget with its default value; no policy data is shown until setObject is
     * called.
     */
    public SubmissionPane() {
        initialize();
    }

    /**
     * Set the object to the attributes panel
     *
     * @param av the instance of AvSubmission object
     */
    public void setObject(AvSubmission av) {
        // Replaces the wrapper on each call, then refreshes every widget and its enabled state
        // from it.
        submissionObj = new AvSubmissionObject(av);
        updatePanel();
    }

    /**
     * Check if all values are valid.
     *
     * @return <code>true</code> if all values are valid. Otherwise
     * <code>false</code>.
     */
    public boolean valuesValid() {

        // Only the alternative quarantine server fields are checked, and only while that box is
        // selected; with it clear the method returns true whatever the fields hold. For example, a
        // server name of three spaces trims to length 0 and fails the first check.
        if (jCbxQServer.isSelected()) {
            // check server name
            if (jTFServer.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(Manager.frame,
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.serverName.msg"),
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.title"),
                    JOptionPane.ERROR_MESSAGE);

                // Returning here skips the remaining checks, so at most one error dialog appears
                // per call.
                return false;
            }

            if (jTFServer.getText().indexOf("\\n") > -1 ||
                jTFServer.getText().indexOf("\\r") > -1) {
                JOptionPane.showMessageDialog(Manager.frame,
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.serverName.invalid"),
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.title"),
                    JOptionPane.ERROR_MESSAGE);

                return false;
            }

            // check port
            if (jTFPort.getText().trim().length() == 0) {
                // Reached when the port field is blank or holds only whitespace; the port's
                // numeric value is not range-checked here.
                JOptionPane.showMessageDialog(Manager.frame,
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.port.msg"),
                    MSGRES.getString(SUBMISSION,
                        "SubmissionPane.dialog.error.title"),
                    JOptionPane.ERROR_MESSAGE);

                return false;
            }
        }
        return true;
    }

    /**
     * Save the settings to the submissionObj.
     * Not all values are checked here (some are kept valid by other
     * means, like spinners accepting only valid values), so
     * valuesValid() should be called before save().
     */
    public void save() {
        // The spinner models were built from int arguments, so getValue returns an Integer and the
        // casts hold. Each setter receives the lock state, the enable state and the percentage, in
        // that order.
        submissionObj.setSumitProcess(
            jCbxProcessLock.isSelected(),
            jCbxProcess.isSelected(),
            (Integer)jSpnProcess.getValue());

        submissionObj.setSumitRates(
            jCbxRatesLock.isSelected(),
            jCbxRates.isSelected(),
            (Integer)jSpnRates.getValue());

        submissionObj.setSubmitToSRServer(jCbxSPServer.isSelected());

        // The port field holds only digits. valuesValid() rejects an empty port only while the
        // alternative quarantine server box is checked; a blank port with the box unchecked keeps
        // the stored port.
        submissionObj.setSubmitToQServer(
            jCbxQServer.isSelected(),
            jTFServer.getText(),
            jTFPort.getText().trim().length() == 0
                ? Integer.parseInt(submissionObj.getQServerPort())
                : Integer.parseInt(jTFPort.getText().trim()),
            ((Integer)jSpnRetry.getValue()).intValue(),
            jCmbProtocol.getSelectedIndex());
    }

    /**
     * Token for the context help page tied to this panel.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_submission";
    }

    /**
     * Adds the sections in process, rates, quarantine order. Calling each getter here is what
     * creates every widget field, so the listeners, updatePanel and save later find them non-null.
     */
    private void initialize() {
        setLayout(new VerticalFlowLayout());
        setPreferredSize(new Dimension(650, 530));

        add(getProcessPane());
        add(getRatesPane());
        add(getQuarantinePane());
    }

    /**
     * Creates the process widgets on first call only. Row 0 holds the lock box in column 0 and the
     * submit checkbox across columns 1 and 2. Row 1 holds the label, indented 25 pixels so it
     * lines up under the checkbox text, and the spinner.
     */
    private JPanel getProcessPane() {
        if (processPane == null) {
            jCbxProcessLock = new JCheckBox(AvConstants.unlockIcon);
            jCbxProcessLock.setSelectedIcon(AvConstants.lockIcon);

            jCbxProcess = new JCheckBox(MSGRES.getString(
                SUBMISSION, "SubmissionPane.checkbox.process"));
            // Action events come from user clicks, not from setSelected, which is why updatePanel
            // calls processSubmitChanged itself after loading values.
            jCbxProcess.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    processSubmitChanged();
                }
            });

            // The model starts at 100 and steps by 1 between 1 and 100; the arrow buttons stop at
            // those bounds.
            jSpnProcess = new JSpinner(new SpinnerNumberModel(100, 1, 100, 1));
            UIUtilities.enableOnlyValidEdits(jSpnProcess);

            jLProcess = new JLabel(MSGRES.getString(
                SUBMISSION, "SubmissionPane.label.process"));

            JPanel jpntInner = new JPanel(new GridBagLayout());

            jpntInner.add(jCbxProcessLock, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

            jpntInner.add(jCbxProcess, new GridBagConstraints(
                1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

            jpntInner.add(jLProcess, new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

            jpntInner.add(jSpnProcess, new GridBagConstraints(
                2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

            JPanel jpnt = new JPanel(new BorderLayout());
            // Placing the grid at WEST keeps it at its preferred width and left-aligned instead of
            // stretched across the section.
            jpnt.add(jpntInner, BorderLayout.WEST);

            String title = MSGRES.getString(
                SUBMISSION, "SubmissionPane.label.processTitle");
            String description = MSGRES.getString(
                SUBMISSION, "SubmissionPane.label.processDesc");

            processPane = new AvTemplatePane(title, description);
            processPane.add(jpnt);
        }
        return processPane;
    }

    /**
     * Built the same way as getProcessPane, with the rates lock, checkbox, label and spinner in
     * the same grid cells.
     */
    private JPanel getRatesPane() {
        if (ratesPane == null) {
            jCbxRatesLock = new JCheckBox(AvConstants.unlockIcon);
            jCbxRatesLock.setSelectedIcon(AvConstants.lockIcon);

            jCbxRates = new JCheckBox(MSGRES.getString(
                SUBMISSION, "SubmissionPane.checkbox.rates"));
            jCbxRates.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    ratesSubmitChanged();
                }
            });

            // Same default of 100 and range of 1 to 100 as the process spinner.
            jSpnRates = new JSpinner(new SpinnerNumberModel(100, 1, 100, 1));
            UIUtilities.enableOnlyValidEdits(jSpnRates);

            jLRates = new JLabel(MSGRES.getString(
                SUBMISSION, "SubmissionPane.label.rates"));

            JPanel jpntInner = new JPanel(new GridBagLayout());

            jpntInner.add(jCbxRatesLock, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

            jpntInner.add(jCbxRates, new GridBagConstraints(
                1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

            jpntInner.add(jLRates, new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

            jpntInner.add(jSpnRates, new GridBagConstraints(
                2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

            JPanel jpnt = new JPanel(new BorderLayout());
            jpnt.add(jpntInner, BorderLayout.WEST);

            String title = MSGRES.getString(
                SUBMISSION, "SubmissionPane.label.ratesTitle");
            String description = MSGRES.getString(
                SUBMISSION, "SubmissionPane.label.ratesDesc");

            ratesPane = new AvTemplatePane(title, description);
            ratesPane.add(jpnt);
        }
        return ratesPane;
    }

    /**
     * Creates the server widgets on first call only. Rows 0 and 1 hold the two server checkboxes
     * across three columns. Rows 2 to 4 hold the server name, the port and the retry period, each
     * label indented 25 pixels with its field starting in column 1.
     */
    private JPanel getQuarantinePane() {
        if (quarantinePane == null) {
            // SR server checkbox
            jCbxSPServer = new JCheckBox(
                MSGRES.getString(
                SUBMISSION, "SubmissionPane.checkbox.sp"));

            // Alternative Quarantine Server Checkbox
            jCbxQServer = new JCheckBox(MSGRES.getString(
                SUBMISSION, "SubmissionPane.checkbox.qserver"));
            // Toggles the server fields when the user clicks. The SR server checkbox gets no
            // listener and enables or disables nothing.
            jCbxQServer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    quarantineServerChanged();
                }
            });

            // labels
            jLServer = new JLabel(
                MSGRES.getString(SUBMISSION, "SubmissionPane.label.server"));
            jLPort = new JLabel(
                MSGRES.getString(SUBMISSION, "SubmissionPane.label.port"));
            jLRetry = new JLabel(
                MSGRES.getString(SUBMISSION, "SubmissionPane.label.retry"));
            jLSecond = new JLabel(
                MSGRES.getString(SUBMISSION, "SubmissionPane.label.seconds"));
            jLProtocol = new JLabel(
                MSGRES.getString(SUBMISSION, "SubmissionPane.label.protocol"));

            // components
            jTFServer = new JTextField(40);

            jTFPort = new JTextField(6);
            // 65535 is the largest TCP or UDP port number.
            NumberPlainDocument npd = new NumberPlainDocument(65535L, true);
            jTFPort.setDocument(npd);

            // Default 600, range 100 to 600 in steps of 10; from 600 the down arrow gives 590,
            // then 580 and so on down to 100.
            jSpnRetry = new JSpinner(new SpinnerNumberModel(600, 100, 600, 10));
            UIUtilities.enableOnlyValidEdits(jSpnRetry);

            jCmbProtocol = new JComboBox(new DefaultComboBoxModel(PROTOCOLS));
            // Widens the combo by 20 pixels over its computed preferred width; a preferred width
            // of 80 becomes 100, and the height is unchanged.
            Dimension cbsz = jCmbProtocol.getPreferredSize();
            int extraPadWidth = 20;

            jCmbProtocol.setPreferredSize(new Dimension(
                cbsz.width + extraPadWidth, cbsz.height));

            // layout
            JPanel jpInner = new JPanel(new GridBagLayout());
            jpInner.add(jCbxSPServer, new GridBagConstraints(
                0, 0, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));

            jpInner.add(jCbxQServer, new GridBagConstraints(
                0, 1, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));

            jpInner.add(jLServer, new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 25, 0, 0), 0, 0));
            jpInner.add(jTFServer, new GridBagConstraints(
                1, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));

            jpInner.add(jLPort, new GridBagConstraints(
                0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 25, 0, 0), 0, 0));
            jpInner.add(jTFPort, new GridBagConstraints(
                1, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));

            jpInner.add(jLRetry, new GridBagConstraints(
                0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 25, 0, 0), 0, 0));
            jpInner.add(jSpnRetry, new GridBagConstraints(
                1, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0 , 0));
            jpInner.add(jLSecond, new GridBagConstraints(
                2, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));

            // jpInner shift left
            JPanel jp = new JPanel();
            jp.setLayout(new BorderLayout());
            jp.add(jpInner, BorderLayout.WEST);

            String title = MSGRES.getString(
                SUBMISSION, "SubmissionPane.label.quarantineTitle");
            String description = MSGRES.getString(
                SUBMISSION, "SubmissionPane.label.quarantineDesc");

            quarantinePane = new AvTemplatePane(title, description);
            quarantinePane.add(jp);
        }
        return quarantinePane;
    }

    /**
     * Enables or disables the server fields and labels together, following the alternative
     * quarantine server checkbox. valuesValid reads the same checkbox to decide whether these
     * fields are checked.
     */
    private void quarantineServerChanged() {
        boolean isEnabled = jCbxQServer.isSelected();

        jTFServer.setEnabled(isEnabled);
        jTFPort.setEnabled(isEnabled);
        jSpnRetry.setEnabled(isEnabled);
        jCmbProtocol.setEnabled(isEnabled);

        jLServer.setEnabled(isEnabled);
        jLPort.setEnabled(isEnabled);
        jLRetry.setEnabled(isEnabled);
        jLSecond.setEnabled(isEnabled);
        jLProtocol.setEnabled(isEnabled);
    }

    /**
     * Greys out the process label and spinner when process submission is off. save still reads and
     * stores the spinner value either way.
     */
    private void processSubmitChanged() {
        boolean isEnabled = jCbxProcess.isSelected();

        jLProcess.setEnabled(isEnabled);
        jSpnProcess.setEnabled(isEnabled);
    }

    /**
     * Same as processSubmitChanged, but for the rates label and spinner.
     */
    private void ratesSubmitChanged() {
        boolean isEnabled = jCbxRates.isSelected();

        jLRates.setEnabled(isEnabled);
        jSpnRates.setEnabled(isEnabled);
    }

    /**
     * Copies every value from the wrapper into the widgets. Percentages and the retry period are
     * boxed as Integer to match the Integer values that save casts back from the spinners.
     */
    private void updatePanel() {
        jCbxProcessLock.setSelected(
            submissionObj.isSubmitProcessLocked());
        jCbxProcess.setSelected(
            submissionObj.isSubmitProcess());
        jSpnProcess.setValue(
            new Integer(submissionObj.getProcessPercentage()));

        jCbxRatesLock.setSelected(
            submissionObj.isSubmitRatesLocked());
        jCbxRates.setSelected(
            submissionObj.isSubmitRates());
        jSpnRates.setValue(
            new Integer(submissionObj.getRatesPercentage()));

        jCbxSPServer.setSelected(
            submissionObj.isSubmitToSRServer());
        jCbxQServer.setSelected(
            submissionObj.isSubmitToQServer());
        // The port comes back as a string and is shown as it is; save turns it back into a number
        // with Integer.parseInt.
        jTFServer.setText(
            submissionObj.getQServerAddress());
        jTFPort.setText(
            submissionObj.getQServerPort());
        jSpnRetry.setValue(
            new Integer(submissionObj.getQServerRetry()));
        jCmbProtocol.setSelectedIndex(
            submissionObj.getQServerProtocol());   // the saved protocol, kept by save

        // setSelected above fires no action event, so none of the listeners ran. These three calls
        // bring each section's enabled state in line with the checkboxes just loaded.
        processSubmitChanged();
        ratesSubmitChanged();
        quarantineServerChanged();
    }
}
