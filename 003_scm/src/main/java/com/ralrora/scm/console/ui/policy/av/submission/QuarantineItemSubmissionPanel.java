/*
 * Edits the quarantine submission settings of an AvSubmission: whether items go to the SP server,
 * and whether they go to a quarantine server with its address, port, retry interval and protocol.
 * setObject wraps the config in an AvSubmissionObject and copies its values into the controls
 * through updatePanel. The quarantine checkbox turns the dependent controls on or off through
 * quarantineServerChanged. A caller runs valuesValid, which shows an error dialog for the first
 * bad field, and then save, which writes the controls back into the same wrapper. setObject must
 * run before save, because save reads the wrapper that setObject creates.
 */
package com.ralrora.scm.console.ui.policy.av.submission;

import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvSubmissionObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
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

public class QuarantineItemSubmissionPanel
        extends AvTemplatePane {
    private static final long serialVersionUID = 1;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Resource bundle name used for every label, combo entry and dialog text looked up in this
     * class.
     */
    private static final String SUBMISSION = "com.ralrora.scm.console.ui.policy.av.submission.avsubmission";
    /**
     * The order of this array defines the protocol value: save stores the combo's selected index,
     * and updatePanel selects by the stored index, so entry 0 here is protocol 0.
     */
    private static final String[] PROTOCOLS = new String[] {
            MSGRES.getString(SUBMISSION, "SubmissionPane.combobox.ip"),
            MSGRES.getString(SUBMISSION, "SubmissionPane.combobox.spx")};

    /**
     * Public so other code can read the heading, and passed to the superclass constructor together
     * with desc.
     */
    public static final String title = MSGRES.getString(SUBMISSION,
            "SubmissionPane.label.quarantineTitle");
    public static final String desc = MSGRES.getString(SUBMISSION,
            "SubmissionPane.label.quarantineDesc");

    private JPanel quarantinePane;
    private JCheckBox jCbxSPServer;
    private JCheckBox jCbxQServer;
    private JTextField jTFServer;
    private JTextField jTFPort;
    private JSpinner jSpnRetry;
    private JComboBox<String> jCmbProtocol;
    private JLabel jLServer;
    private JLabel jLPort;
    private JLabel jLRetry;
    private JLabel jLSecond;
    private JLabel jLProtocol;

    /**
     * Null until setObject runs; save and updatePanel dereference it without a check.
     */
    private AvSubmissionObject submissionObj;

    /**
     * Builds the controls once; they hold no configuration values until setObject is called.
     */
    public QuarantineItemSubmissionPanel() {
        super(title, desc);
        initialize();
    }

    /**
     * Call valuesValid first. An empty port field keeps the stored port, and the server and port
     * are read even when the quarantine server box is unchecked.
     */
    public void save() {
        submissionObj.setSubmitToSRServer(jCbxSPServer.isSelected());
        // For example, if the port field holds " 443 " the trimmed text gives 443; if the field is
        // blank, the stored port string is parsed instead. The spinner value is cast to Integer
        // because its SpinnerNumberModel was built from int arguments.
        submissionObj.setSubmitToQServer(jCbxQServer.isSelected(),
                jTFServer.getText(),
                jTFPort.getText().trim().length() == 0 ? Integer.parseInt(submissionObj.getQServerPort()) : Integer.parseInt(jTFPort.getText().trim()),
                (Integer)jSpnRetry.getValue(),
                jCmbProtocol.getSelectedIndex());
    }

    private void initialize() {
        // Wrapping the grid in a left-aligned FlowLayout keeps it at its preferred size against
        // the left edge instead of stretching it.
        this.setLayout(new VerticalFlowLayout());
        JPanel leftJustifiedPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        leftJustifiedPane.add(getQuarantinePane());
        this.add(leftJustifiedPane);
    }

    private JPanel getQuarantinePane() {
        // Builds the controls only on the first call; later calls return the same panel and leave
        // the fields unchanged.
        if (quarantinePane == null) {
            jCbxSPServer = new JCheckBox(MSGRES.getString(SUBMISSION,
                    "SubmissionPane.checkbox.sp"));

            jCbxQServer = new JCheckBox(MSGRES.getString(SUBMISSION,
                    "SubmissionPane.checkbox.qserver"));
            // The listener reacts to user clicks only, because JCheckBox.setSelected does not fire
            // an ActionEvent; that is why updatePanel calls quarantineServerChanged itself.
            jCbxQServer.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    quarantineServerChanged();
                }
            });

            // labels
            jLServer = new JLabel(MSGRES.getString(SUBMISSION,
                    "SubmissionPane.label.server"));
            jLPort = new JLabel(MSGRES.getString(SUBMISSION,
                    "SubmissionPane.label.port"));
            jLRetry = new JLabel(MSGRES.getString(SUBMISSION,
                    "SubmissionPane.label.retry"));
            jLSecond = new JLabel(MSGRES.getString(SUBMISSION,
                    "SubmissionPane.label.seconds"));
            jLProtocol = new JLabel(MSGRES.getString(SUBMISSION,
                    "SubmissionPane.label.protocol"));

            // jtextfields & spinners
            jTFServer = new JTextField(40);
            jTFPort = new JTextField(6);
            // Passes 65535, the highest TCP/UDP port number, to NumberPlainDocument for the port
            // field.
            jTFPort.setDocument(new NumberPlainDocument(65535L, true));
            // Retry starts at 600 and runs from 100 to 600 in steps of 10; the label next to it
            // reads as seconds.
            jSpnRetry = new JSpinner(new SpinnerNumberModel(600, 100, 600, 10));
            UIUtilities.enableOnlyValidEdits(jSpnRetry);

            jCmbProtocol= new JComboBox<String>(new DefaultComboBoxModel(PROTOCOLS));
            Dimension size = jCmbProtocol.getPreferredSize();
            // Widens the combo 20 pixels past its preferred width and keeps its preferred height.
            jCmbProtocol.setPreferredSize(new Dimension(size.width+20,size.height));

            // Grid rows: 0 the SP checkbox, 1 the quarantine checkbox (both spanning three
            // columns), 2 server, 3 port, 4 retry plus the seconds label; the 25-pixel left inset
            // indents the labels under the quarantine checkbox, and the 10-pixel inset separates
            // each field from its label.
            JPanel panel = new JPanel(new GridBagLayout());
            panel.add(jCbxSPServer, new GridBagConstraints(0, 0, 3, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 0, 0, 0), 0, 0));
            panel.add(jCbxQServer, new GridBagConstraints(0, 1, 3, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 0, 0, 0), 0, 0));
            panel.add(jLServer, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 25, 0, 0), 0, 0));

            panel.add(jTFServer, new GridBagConstraints(1, 2, 2, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 10, 0, 0), 0, 0));
            panel.add(jLPort, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 25, 0, 0), 0, 0));
            panel.add(jTFPort, new GridBagConstraints(1, 3, 2, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 10, 0, 0), 0, 0));
            panel.add(jLRetry, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 25, 0, 0), 0, 0));
            panel.add(jSpnRetry, new GridBagConstraints(1, 4, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 10, 0, 0), 0, 0));
            panel.add(jLSecond, new GridBagConstraints(2, 4, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 10, 0, 0), 0, 0));

            quarantinePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
            quarantinePane.add(panel);
        }
        return quarantinePane;
    }

    private void quarantineServerChanged() {
        // Disabling leaves the values in the fields, and save still reads them.
        boolean enable = jCbxQServer.isSelected();

        jTFServer.setEnabled(enable);
        jTFPort.setEnabled(enable);
        jSpnRetry.setEnabled(enable);
        jCmbProtocol.setEnabled(enable);

        jLServer.setEnabled(enable);
        jLPort.setEnabled(enable);
        jLRetry.setEnabled(enable);
        jLSecond.setEnabled(enable);
        jLProtocol.setEnabled(enable);
    }

    private void updatePanel() {
        jCbxSPServer.setSelected(submissionObj.isSubmitToSRServer());
        jCbxQServer.setSelected(submissionObj.isSubmitToQServer());
        jTFServer.setText(submissionObj.getQServerAddress());
        jTFPort.setText(submissionObj.getQServerPort());
        jSpnRetry.setValue(submissionObj.getQServerRetry());
        // The saved protocol is selected, so save keeps it unless another one is chosen.
        jCmbProtocol.setSelectedIndex(submissionObj.getQServerProtocol());

        // Called explicitly because setSelected above fires no ActionEvent, so the enabled state
        // would otherwise not match the loaded checkbox value.
        quarantineServerChanged();
    }

    public void setObject(AvSubmission submission) {
        // Each call creates a new wrapper, so edits made to the previous object that were not
        // saved are dropped.
        submissionObj = new AvSubmissionObject(submission);
        updatePanel();
    }

    public boolean valuesValid() {
        // The checks run only when the quarantine server is selected; otherwise the method returns
        // true whatever the fields hold. It stops at the first failure after showing a modal error
        // dialog owned by the main frame.
        if (jCbxQServer.isSelected()) {
            if (jTFServer.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        MSGRES.getString(SUBMISSION, "SubmissionPane.dialog.error.serverName.msg"),
                        MSGRES.getString(SUBMISSION, "SubmissionPane.dialog.error.title"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (jTFServer.getText().indexOf("\\n") > -1 || jTFServer.getText().indexOf("\\r") > -1) {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        MSGRES.getString(SUBMISSION, "SubmissionPane.dialog.error.serverName.invalid"),
                        MSGRES.getString(SUBMISSION, "SubmissionPane.dialog.error.title"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            String port = jTFPort.getText().trim();
            // A blank port is rejected here, so the stored-port fallback in save applies only when
            // the quarantine box is unchecked.
            if (port.length() == 0) {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        MSGRES.getString(SUBMISSION, "SubmissionPane.dialog.error.port.msg"),
                        MSGRES.getString(SUBMISSION, "SubmissionPane.dialog.error.title"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_submission";
    }
}
