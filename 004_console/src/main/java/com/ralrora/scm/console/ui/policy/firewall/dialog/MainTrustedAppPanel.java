/*
 * Builds the wizard page where the user picks how to supply a trusted application: from the
 * learned-applications list or by defining it by hand. A title banner sits above a grid of two
 * radio buttons, each with a description row beneath it. Each change of selection runs
 * trustedAppSelected. That method points nextPanel at the matching follow-on page, records the
 * choice index in FirewallRuleHandler and links that page back to this one. The wizard size covers
 * this page and both follow-on pages, so no branch is cut off.
 */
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for trusted app page of add firewall rule wizard
 */
class MainTrustedAppPanel extends JPanel implements WizardPanel {
    // Variables
    private WizardPanel previousPanel = null;

    /**
     * Holds one of the two nextPanels entries. The constructor runs trustedAppSelected with
     * trustedApp2 already selected, so this is set before the wizard can ask for it.
     */
    private WizardPanel nextPanel = null;

    /**
     * Grouping makes the two radio buttons mutually exclusive, so selecting one clears the other.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();

    private JRadioButton trustedApp1 = new JRadioButton(MessageResources
            .getInstance()
            .getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "MainTrustedAppPanel.radio.GetAppsFromLearnedAppsList"));

    private DescriptionTextArea desc1 = new DescriptionTextArea(
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "MainTrustedAppPanel.description.SearchForLearnedApps"));

    private JRadioButton trustedApp2 = new JRadioButton(MessageResources
            .getInstance()
            .getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "MainTrustedAppPanel.radio.DefineApp"));

    private DescriptionTextArea desc2 = new DescriptionTextArea(
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "MainTrustedAppPanel.description.DefineApp"));

    private JPanel panel1 = null;

    private JPanel panel2 = null;

    /**
     * The index order is a contract with trustedAppSelected. Index 0 is the learned-app page, tied
     * to trustedApp1 and setAppSelection(0). Index 1 is the manual page, tied to trustedApp2 and
     * setAppSelection(1). Both pages are built up front so getWizardPreferredSize can measure
     * them.
     */
    private WizardPanel[] nextPanels = { new TrustedAppFromLearnedAppPanel(),
            new TrustedAppManualPanel() };

    /**
     * Creator
     */
    public MainTrustedAppPanel() {
        super();
        initialize();
    }

    /**
     * init routine
     */
    private void initialize() {
        JPanel panel;
        String panelTitle = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedAppPanel.title.SpecifyAppInfo");
        String panelInfo = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedAppPanel.description.LocateOrDefineLearnedAppInList");

        // add title panel
        panel = UIUtilities.getTopBannerWithLogo(panelTitle, panelInfo);

        setLayout(new VerticalFlowLayout(0, 0));

        add(panel);

        // now add trustedApp1, trustedApp2
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // Defining the application by hand is the default choice. It must be selected before the
        // direct trustedAppSelected call below, or that call would find no selected button to set
        // nextPanel from.
        trustedApp2.setSelected(true);

        buttonGroup.add(trustedApp2);
        buttonGroup.add(trustedApp1);

        // trustedApp2 goes in row 0 and trustedApp1 in row 2, so the manual option shows first.
        // The description rows 1 and 3 get their indent from getGridBagConstaint.
        panel.add(trustedApp2, getGridBagConstaint(0, 0));
        panel.add(desc2, getGridBagConstaint(0, 1));
        panel.add(trustedApp1, getGridBagConstaint(0, 2));
        panel.add(desc1, getGridBagConstaint(0, 3));

        trustedApp1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                trustedAppSelected();
            }
        });

        trustedApp2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                trustedAppSelected();
            }
        });

        // setSelected does not fire ActionListeners. This direct call sets the initial next page
        // and handler selection to match the default button.
        trustedAppSelected();

        add(panel);
    }

    /**
     * event listener, set appropriate next Panel for wizard panel
     */
    protected void trustedAppSelected() {
        // If neither button is selected, nextPanel and the handler's selection keep their earlier
        // values.
        if (trustedApp1.isSelected()) {
            nextPanel = nextPanels[0];
            FirewallRuleHandler.getInstance().setAppSelection(0);
        } else if (trustedApp2.isSelected()) {
            nextPanel = nextPanels[1];
            FirewallRuleHandler.getInstance().setAppSelection(1);
        }
        // Lets the chosen follow-on page step back to this panel. The page not chosen keeps
        // whatever previous link it already had.
        nextPanel.setPreviousPanel(this);
    }

    /**
     * return appropriate grid bag layout constraints
     * 
     * @param gridx
     *            gridx
     * @param gridy
     *            gridy
     * @return constraints
     */
    private GridBagConstraints getGridBagConstaint(int gridx, int gridy) {
        // Radio rows at even gridy get a 20 px top gap and 2 px left gap and hug the west edge.
        // Description rows at gridy 1 or 3 drop the top gap and are indented 25 px, filling their
        // cell and centred. For example, gridy 1 gives Insets(0, 25, 2, 2), and gridy 2 gives
        // Insets(20, 2, 2, 2).
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = gridx;
        cons.gridy = gridy;
        cons.anchor = GridBagConstraints.WEST;
        // insets order: top, left, bottom, right
        int left = 2;
        int right = 2;
        int top = 20;
        int bottom = 2;

        if (gridy == 1 || gridy == 3) {
            left = 25;
            top = 0;
            cons.fill = GridBagConstraints.BOTH;
            cons.anchor = GridBagConstraints.CENTER;
        }
        cons.insets = new Insets(top, left, bottom, right);
        return cons;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getNextPanel()
     */
    public WizardPanel getNextPanel() {
        // Returns the follow-on page for the radio button selected at the last trustedAppSelected
        // call.
        return nextPanel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getPreviousPanel()
     */
    public WizardPanel getPreviousPanel() {
        return previousPanel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#setPreviousPanel(com.ralrora.scm.console.ui.policy.dialog.WizardPanel)
     */
    public void setPreviousPanel(WizardPanel panel) {
        // The wizard's preceding page calls this so Back can return to it.
        previousPanel = panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#addListener(com.ralrora.scm.console.ui.policy.dialog.WizardListener)
     */
    public void addListener(WizardListener listener) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#removeListener(com.ralrora.scm.console.ui.policy.dialog.WizardListener)
     */
    public void removeListener(WizardListener listener) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getWizardPreferredSize()
     */
    public Dimension getWizardPreferredSize() {
        // Starts from this page's own preferred size. It then folds in each follow-on page through
        // UIUtilities.getMaxDimension, so the dialog can be sized once for whichever branch the
        // user takes.
        Dimension dim = getPreferredSize();

        // go through all the nextPanels and get max dimension
        for (int i = 0; i < nextPanels.length; i++) {
            dim = UIUtilities.getMaxDimension(dim, nextPanels[i]
                    .getWizardPreferredSize());
        }
        return dim;
    }

}
