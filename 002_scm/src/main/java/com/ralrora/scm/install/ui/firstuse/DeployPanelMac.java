/*
 * Shows a wizard page with a title and two description texts, and checks for duplicate server
 * group names when its data is loaded. The constructor builds the layout once through setupPanel,
 * which needs initComponents to run first so both text areas exist before they are added. loadData
 * is the only method here that can stop the wizard; configure always succeeds.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * DeployPanelMac's panel displays data before the wizard is done.
 * 
 */
public class DeployPanelMac extends DMWizardPanel
{
    private static final long serialVersionUID = 1L;
    private JTextArea descArea;
    private JTextArea descArea2;

    /**
     * Constructor
     * 
     * @param wizard DMWizard
     */
    public DeployPanelMac(DMWizard wizard)
    {
        super(wizard);
        setupPanel();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.install.ui.firstuse.DMWizardPanel#getPrevIndex()
     */
    public int getPrevIndex()
    {
        return 120;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.install.ui.firstuse.DMWizardPanel#getNextIndex()
     */
    public int getNextIndex()
    {
        return 121;
    }

    /**
     * Initializes swing components for this panel
     * 
     */
    private void initComponents()
    {
        descArea = ConfigUtil.getDisplayArea();
        descArea2 = ConfigUtil.getDisplayArea();
        descArea.setText(ConfigUtil.getRes("finishPanelDescMac"));
        descArea2.setText(ConfigUtil.getRes("finishPanelDesc2Mac"));
    }

    /**
     * Sets up swing components for this panel
     * 
     */
    private void setupPanel()
    {
        // The two text areas must be created here first, because the add calls below place them by
        // reference.
        initComponents();
        setLayout(new BorderLayout());

        //description area overall
        JPanel p = new JPanel(new GridBagLayout());

        // Both rows have weight 1.0 but fill only horizontally, so each area stretches to the
        // panel width and keeps its own height. The second area gets a 20-pixel gap above it; the
        // first gets 10.
        p.add(descArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));
        p.add(descArea2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(20, 0, 0, 0), 0, 0));

        // Putting the grid in the NORTH of another BorderLayout keeps the text at the top instead
        // of spreading it over the page's height.
        JPanel result = new JPanel(new BorderLayout());
        result.add(p, BorderLayout.NORTH);

        add(ConfigUtil.getBigLabel(ConfigUtil.getRes("deployTitle")), BorderLayout.NORTH);
        add(result, BorderLayout.CENTER);
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.install.ui.firstuse.DMWizardPanel#configure()
     */
    public boolean configure()
    {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.install.ui.firstuse.DMWizardPanel#loadData()
     */
    public boolean loadData()
    {
        try
        {
            // A null result means no duplicate was found. Any other string is put into the
            // dupeGroupName message and blocks the page.
            String dupeName = ConfigUtil.dbHasDuplicateServerGroupNames(this);

            if (dupeName == null)
                return true;
            else
            {
                JOptionPane.showMessageDialog(getWizard(), MessageFormat.format(ConfigUtil
                        .getRes("dupeGroupName"), dupeName), ConfigUtil.getRes("error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        catch (Exception se)
        {
            // Any exception from the check is only printed, and it blocks the page just as a
            // duplicate does.
            se.printStackTrace();
            return false;
        }
    }
}
