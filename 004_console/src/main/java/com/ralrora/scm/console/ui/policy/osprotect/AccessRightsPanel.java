/*
 * Side-by-side pair of AccessPane editors, one for a read OpAction and one for a write OpAction,
 * each under a titled border. initData and commitData pass each call to both panes, read first.
 * Both panes report to the same summary listener.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class AccessRightsPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 6165268713345257779L;
    private AccessPane readPanel;
	private AccessPane writePanel;
	public AccessRightsPanel(String description, String descriptionWrite,
	                          ChangeListener summaryListener,boolean isReadonly
	                        ) {
		readPanel = new AccessPane(description, summaryListener,isReadonly);
		writePanel = new AccessPane(descriptionWrite, summaryListener,isReadonly);
		initialize();
	}
	
	public AccessRightsPanel(String description, String descriptionWrite,
            ChangeListener summaryListener,boolean dummy, boolean isReadonly
          ) {
// The dummy flag is ignored here too. This overload picks the AccessPane constructor that colours
// the description black; the false passed is that constructor's own unused flag.
readPanel = new AccessPane(description, summaryListener,false,isReadonly);
writePanel = new AccessPane(descriptionWrite, summaryListener,false,isReadonly);
initialize();
        }
	
	/**
	 * Each pane commits into its previous OpAction before loading the new one.
	 */
	public void initData(OpAction read, OpAction write) {
		readPanel.initData(read);
		writePanel.initData(write);
	}
	
	public void commitData() {
		readPanel.commitData();
		writePanel.commitData();
	}

	public String getContentSensitiveHelpToken()
	{
	    return "sesm_policies_dialog_hdp_hardware_device_protection_add_registry_access_right";
	}
			

	private void initialize() {
		// One row and two columns: the panes sit side by side with no horizontal gap, and the
		// 5-pixel vertical gap has no effect with a single row.
		this.setLayout(new GridLayout(1, 2, 0, 5));
		readPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance()
               .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
               "AccessRightsPanel.title.ReadAccess")));
		writePanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance()
               .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
               "AccessRightsPanel.title.WriteAccess")));
		add(readPanel);
		add(writePanel);
	}
}
