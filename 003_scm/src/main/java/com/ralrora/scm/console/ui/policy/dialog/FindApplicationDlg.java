/*
 * A dialog that embeds a LearnedAppQueryPanel, with its title hidden, so the user can look up a
 * learned application. The Cancel button is hidden and OK is relabelled with UIText entry 519,
 * leaving a single button, and the help token is fixed. setLearnedAppTaker passes the receiver on
 * to the query panel, so it only works after jbInit has created that panel.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.monitoring.dataquery.LearnedAppQueryPanel;
import com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

public class FindApplicationDlg extends DialogBase
{
    private static final long serialVersionUID = 1L;

    public LearnedAppQueryPanel main;

    public FindApplicationDlg(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // If jbInit throws, the trace is printed and the dialog is still packed and centered with
        // whatever was added before the failure.
        try
        {
            jbInit();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        this.pack();

        UiUtilities.centerComponent(this);
    }

    protected boolean isCancelButtonShown()
    {
        return false;
    }

    protected String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_fw_rules_rules_application_add_from";
    }

    protected String getOkButtonText()
    {
        return UIText.get(519);
    }
      
    /**
     * Declared to throw so that the constructor's catch covers any failure while the query panel
     * is built.
     */
    private void jbInit() throws Exception
    {
        main = new LearnedAppQueryPanel();
        main.showTitle(false);
        
        main.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(main, BorderLayout.CENTER);

        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }
    
    public void setLearnedAppTaker(LearnedAppTakerInt taker)
    {
        main.setLearnedAppTaker(taker);
    }

}
