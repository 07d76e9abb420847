/*
 * Settings page with two checkboxes that turn the common image feature on for one scan type and
 * for other scans, plus a help link beneath them. setObject binds a GeneralInfoObject and copies
 * its two flags into the checkboxes. save writes the checkbox states back to that same object. The
 * page also reports its own context help token, and the link opens a separate help topic, showing
 * an error dialog if that fails.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Common Image container panel
 */
public class CommonImagePane extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    private AvTemplatePane CIESettingsPane;

    private JCheckBox enableCIEForAPScan;

    private JCheckBox enableCIEForOtherScan;

    private GeneralInfoObject generalInfoObj;

    private ImageIcon helpIcon;

    public CommonImagePane() {
        // The icon must be loaded before initGUI, because building the help link label reads
        // helpIcon.
        helpIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("help16.gif")));
        initGUI();
    }

    /**
     * Requires setObject to have been called first, since saveData writes straight into
     * generalInfoObj.
     */
    public void save() {
        saveData();

    }

    private void initGUI() {
        setLayout(new VerticalFlowLayout());
        add(getCIESettingsPane());
    }

    /**
     * Built once and cached; later calls return the same pane without recreating the checkboxes.
     */
    private JPanel getCIESettingsPane() {
        if (CIESettingsPane == null) {
            String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "CommonImageAttributesTab.label.title");

            String desc = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "CommonImageAttributesTab.label.desc");

            CIESettingsPane = new AvTemplatePane(title, desc);
            enableCIEForAPScan = new JCheckBox(MessageResources.getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "CommonImageAttributesTab.checkbox.enableCIEForAPScan"));
            enableCIEForOtherScan = new JCheckBox(MessageResources.getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "CommonImageAttributesTab.checkbox.enableCIEForOtherScan"));
            JPanel subPane = new JPanel();
            subPane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            subPane.add(enableCIEForAPScan, c);
            // Each gridy increment puts the next control on its own row in the single column,
            // stacking both checkboxes and then the help link.
            c.gridy++;
            subPane.add(enableCIEForOtherScan, c);
            c.gridy++;
            subPane.add(getCIEHelpLinkLabel(MessageResources.getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "CommonImageAttributesTab.help.commonImagesHelpText")), c);

            JPanel pane = new JPanel();
            pane.setLayout(new BorderLayout());
            pane.add(subPane, BorderLayout.BEFORE_LINE_BEGINS);
            CIESettingsPane.add(pane);
        }
        return CIESettingsPane;
    }

    /**
     * The HTML anchor only gives the text a link appearance; the click itself is handled by the
     * mouse listener, which ignores the href.
     */
    private JLabel getCIEHelpLinkLabel(String securityText) {
        StringBuffer buffer = new StringBuffer(50);
        buffer.append("<html><body><a href=\"#\">");
        buffer.append(securityText);
        buffer.append("</a></body></html>");

        HtmlEnabledJLabel securityHelpLinkLabel = new HtmlEnabledJLabel(buffer
            .toString());
        securityHelpLinkLabel.setCursor(Cursor
            .getPredefinedCursor(Cursor.HAND_CURSOR));
        securityHelpLinkLabel.setIcon(helpIcon);
        // The link opens a topic that differs from the page-level token returned by
        // getContentSensitiveHelpToken.
        securityHelpLinkLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                showFeaturePanelHelp("Admin",
                    "sesm_policies_dialog_av_general_whatis_virtual_image_exception",
                    true);
            }
        });
        securityHelpLinkLabel.putClientProperty("mouseEventListener", "onClick");
        return securityHelpLinkLabel;
    }

    private void showFeaturePanelHelp(String context, String topic,
        boolean single) {
        // Any exception from the help call is reported to the user in an error dialog with no
        // parent component rather than passed on to the caller.
        try {
            HelpUtil.showWhatIsThis(context, topic, single);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "errorURL"),
                MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap", "error"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Copies the two model flags directly into the checkboxes; it is called only from setObject,
     * so the model is always set by then.
     */
    private void updatePanel() {
        this.enableCIEForAPScan
            .setSelected(generalInfoObj.getEnabledCIEForAPScan());
        this.enableCIEForOtherScan.setSelected(generalInfoObj
            .getEnabledCIEForOtherScan());
    }

    private void saveData() {
        this.generalInfoObj.setEnabledCIEForAPScan(enableCIEForAPScan
            .isSelected());
        this.generalInfoObj.setEnabledCIEForOtherScan(enableCIEForOtherScan
            .isSelected());
    }

    /**
     * Help token for the page as a whole, which the ContentSensitiveHelpPage interface requires.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_general_virtual_image_exception";
    }

    /**
     * Replaces the bound model and refreshes the checkboxes at once; later save calls write to
     * this object.
     */
    public void setObject(GeneralInfoObject obj) {
        generalInfoObj = obj;
        updatePanel();
    }

}
