package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Creates a panel (used by the firewall Wizard) that prevents the user
 * from going to a different panel in the wizard (no "next" button is available)
 */
class EmptyRulePanel extends JPanel implements WizardPanel {
    /**
     * Returned by getPreviousPanel so the wizard can step back out of this panel; stays null until
     * setPreviousPanel is called.
     */
    private WizardPanel previousPanel = null;
    /** Area used to display text for blank rule */
    private DescriptionTextArea msgArea = new DescriptionTextArea();
    /**
     * Set by addListener but never read here; removeListener leaves it in place.
     */
    private WizardListener listener = null;


    /**
     * Constructor, initializes the GUI
     */
    public EmptyRulePanel() {
        initialize();
    }

    /**
     * Initializes the Panel's GUI components
     */
    private void initialize(){
        JPanel panelWithRalroraLogo = UIUtilities.getTopBannerWithLogo(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "EmptyRulePanel.title.CreateBlankRule"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "EmptyRulePanel.CanAddBlankRuleMessage"));
        // A vertical flow stacks the logo header above the message panel in the order they are
        // added.
        setLayout(new VerticalFlowLayout(0,0));

        add(panelWithRalroraLogo);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        msgArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "EmptyRulePanel.label.BlankRuleWillBeInserted"));

        // A single cell at grid 0,0 anchored to CENTER, so the message sits centered under a 50
        // pixel top inset.
        panel.add(msgArea, getGridBagConstaint(0,0));
        add(panel);


    }

    /**
     * @param x  the x-value of the gridbag constraint
     * @param y  the y-value of the gridbag constraint
     * @return A gridbag constraint
     */
    private GridBagConstraints getGridBagConstaint(int x, int y) {
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx  = x;
            gridBagConstraints2.gridy  = y;
            gridBagConstraints2.anchor = GridBagConstraints.CENTER;
            //Vertical padding
            gridBagConstraints2.insets = new Insets(50,2,2,2);
            return gridBagConstraints2;
        }

    /**
     * Always returns null, so the wizard has no panel to go on to from here; this is what keeps
     * the user on this panel.
     */
    public WizardPanel getNextPanel() {
        return null; //should never be on this blank Panel!
    }

    public WizardPanel getPreviousPanel() {
        return previousPanel;
    }

    public void setPreviousPanel(WizardPanel panel) {
        previousPanel = panel;
    }

    public void addListener(WizardListener l) {
        this.listener = l;
    }

    public void removeListener(WizardListener l) {
    }

    /**
     * Reports the Swing preferred size as it stands, so the wizard sizes itself to this panel's
     * own layout.
     */
    public Dimension getWizardPreferredSize() {
        return this.getPreferredSize();
    }
}
