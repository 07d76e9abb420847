/*
 * Shows an AccessPane under a titled border, inside this panel with a 5-pixel empty margin.
 * initData and commitData pass straight through to it, so this panel holds no policy state of its
 * own. When read-only, the access pane is switched off through UIUtilities.setContainerStatus
 * after layout.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class ProcessRestrictionPane extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 7559594061099215501L;

    private AccessPane accessPane;

    public ProcessRestrictionPane(String description,ChangeListener summaryListener,String title,boolean isReadonly)
    {
        // The AccessPane must exist before initialize, which gives it its border and adds it to
        // this panel.
        accessPane=new AccessPane(description,summaryListener,isReadonly);
        initialize(title,isReadonly);
    }

    public void initData(OpAction opAction)
    {
        accessPane.initData(opAction);
    }

    public void commitData()
    {
        accessPane.commitData();
    }

    private void initialize(String title,boolean isReadonly)
    {
        accessPane.setBorder(BorderFactory.createTitledBorder(title));
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        // In BorderLayout's WEST slot the access pane keeps its preferred width at the left.
        add(accessPane,BorderLayout.WEST);
        if(isReadonly)
        	UIUtilities.setContainerStatus(accessPane, false);
    }
    /**
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_hdp_hardware_device_protection_add_process_restriction";
    }

}
