package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.i18n.ConsoleMessageResourcesFile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 
 * The first panel of new firewall rule wizard. Select rule action
 */
class SelectRuleActionPanel extends JPanel implements WizardPanel {
    private static final long serialVersionUID = 1L;
    private WizardPanel previousPanel = null;
    private WizardPanel nextPanel = null;
    private ButtonGroup buttonGroup = new ButtonGroup();
    private static final MessageResourcesFile MSGRES = new ConsoleMessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog");
    private JRadioButton allowConnections = new JRadioButton(MSGRES
            .getString("SelectRuleActionPanel.radio.AllowConnections"));
    private JRadioButton blockConnections = new JRadioButton(MSGRES
            .getString("SelectRuleActionPanel.radio.BlockConnections"));
    private JRadioButton askConnections = new JRadioButton(MSGRES
            .getString("SelectRuleActionPanel.radio.AskConnections"));
    private JLabel label = new JLabel(
            MSGRES
                    .getString("SelectRuleActionPanel.label.DoYouWantToAllowOrBlock"));
    private LicenseObject licenseObject = LicenseObject.getInstance();
    /**
     * Set once in the constructor, before initialize() reads it. It hides the "ask" option and
     * skips the application step.
     */
    private boolean isMacRulePanel = false;

    public SelectRuleActionPanel(boolean isMacRulePanel) {

        this.isMacRulePanel = isMacRulePanel;

        // initialize() must run after isMacRulePanel is assigned, because both the layout and the
        // choice of nextPanel read the flag.
        initialize();
    }

    private void initialize() {

        String title = MSGRES
                .getString("SelectRuleActionPanel.title.SelectRuleAction");
        String content = MSGRES
                .getString("SelectRuleActionPanel.description.SelectRuleActionDesc");
        // this is for top panel, it contains image Icon and description of
        // action.
        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

        setLayout(new GridBagLayout());
        // add the headPanel into this JPanel
        add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        // add the description of rule action to the panel
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // Allow is the default, so addData() always finds one button selected.
        allowConnections.setSelected(true);
        // construct the UI according to different product
        buttonGroup.add(allowConnections);
        buttonGroup.add(blockConnections);

        // add the label
        panel.add(label, getGridBagConstaint(0, 0));
        // add the radio buttons
        panel.add(allowConnections, getGridBagConstaint(0, 1));
        panel.add(blockConnections, getGridBagConstaint(0, 2));

        // This test must match the one in getGridBagConstaint case 3. If they differ, row 3 gets
        // the wrong weight and fill for whatever is placed there.
        if (!LicenseObject.getInstance().isSBProduct() && !isMacRulePanel) {
            buttonGroup.add(askConnections);
            panel.add(askConnections, getGridBagConstaint(0, 3));
            panel.add(Box.createGlue(), getGridBagConstaint(0, 4));
        } else {
            // no "ask" option, so the glue takes row 3
            panel.add(Box.createGlue(), getGridBagConstaint(0, 3));
        }
        // add the options panel into this panel
        add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(40, 40, 0, 40), 0, 0));

        // This sets the next panel according to license
        if (!licenseObject.isSBProduct() && !isMacRulePanel) {
            // The panel is built here, before the wizard asks for it. So the next panel exists
            // even if the user never moves forward.
            nextPanel = new SelectRuleApplicationPanel();// add application
            // panel
        } else {
            nextPanel = new SelectRuleHostPanel(isMacRulePanel); // add host
            // panel
        }
        // The back link is set here because the next panel has no other reference to this one.
        nextPanel.setPreviousPanel(this);
    }

    /**
     * This is a utility method for producing a graphic bagconstraint
     * 
     * @param gridX
     *            The location of the grid in X axis
     * @param gridY
     *            The location of the grid in Y axis
     * @return The GridBagConstraints
     */
    private GridBagConstraints getGridBagConstaint(int gridX, int gridY) {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = gridX;
        cons.gridy = gridY;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1.0;

        int left = 2, right = 2, top = 2, bottom = 2;
        switch (gridY) {
        case 0:
            bottom = 10;
            break;
        case 1:
        case 2:
            left += 10;
            break;
        case 3:
            // Row 3 changes role: with "ask" it is an indented button, without it it is the glue.
            // The glue takes all vertical weight so the buttons stay at the top.
            if (!LicenseObject.getInstance().isSBProduct() && !isMacRulePanel) {
                left += 10;
            } else {
                // row 3 holds the filler glue when there is no "ask" option
                cons.weighty = 1.0;
                cons.fill = GridBagConstraints.BOTH;
            }
            break;
        case 4:
            // filler glue
            cons.weighty = 1.0;
            cons.fill = GridBagConstraints.BOTH;
            break;
        default:
            left += 10;
            break;
        }

        cons.insets = new Insets(top, left, bottom, right);
        return cons;
    }

    /**
     * Override the getNextPanel() of WizardPanel
     */
    @Override
    public WizardPanel getNextPanel() {

        return nextPanel;
    }

    /**
     * Override the getPreviousPanel of WizardPanel
     */
    @Override
    public WizardPanel getPreviousPanel() {

        return previousPanel;
    }

    /**
     * Override the setPreviousPanel
     */
    @Override
    public void setPreviousPanel(WizardPanel panel) {

        this.previousPanel = panel;
    }

    /**
     * Override the addListener
     */
    @Override
    public void addListener(WizardListener listener) {

    }

    /**
     * Override removeListener
     */
    @Override
    public void removeListener(WizardListener listener) {

    }

    /**
     * Override getWizardPreferredSize
     */
    @Override
    public Dimension getWizardPreferredSize() {
        // Uses the larger of this panel and the next one, so the wizard window does not resize
        // when it steps forward.
        return UIUtilities.getMaxDimension(getPreferredSize(), nextPanel
                .getWizardPreferredSize());
    }

    /**
     * The code is read from the radio state. If neither allow nor block is selected, the result is
     * 3 (ask), even when the ask button was never added.
     */
    public void addData() {
        // 1 = allow, 2 = block, 3 = ask
        int ruleAction = allowConnections.isSelected() ? 1
                : (blockConnections.isSelected() ? 2
                        : 3);
        FirewallRuleHandler.getInstance().setRuleAction(ruleAction);

    }
}
