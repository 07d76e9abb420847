/*
 * Hosts one HppBASHConfigPane inside a vertically flowing panel and connects it to an HppPolicy
 * schema object. setObject passes the policy's BASH part to the config pane; saveObject has the
 * config pane commit its controls, then stores the resulting schema object back into the policy. A
 * non-null policy must have been given to setObject before saveObject is called. The help token is
 * delegated to the config pane.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.BASHPolicyObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class HppTabPane extends JTabbedPane implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;
	/**
	 * Policy from the last setObject call; saveObject writes the updated BASH policy into this
	 * same object.
	 */
	private HppPolicy hppPolicy;

	private HppBASHConfigPane    hppBASHConfigPane ;

	public HppTabPane() {
		init();
	}

	private void init() {
		// The lazy getter always creates the pane here, since the field is still null during
		// construction.
		hppBASHConfigPane = getHppBASHConfigPane();
		JPanel panel = new JPanel();
		VerticalFlowLayout layout = new VerticalFlowLayout();
		
		panel.setLayout(layout);
		setLayout(new BorderLayout());
		panel.add(hppBASHConfigPane);
		// NORTH keeps the panel at its preferred height at the top of the pane.
		add(panel, BorderLayout.NORTH);
	}

	public void setObject(HppPolicy hppPolicy) throws ConsoleException {
		// Stored before the null check, so passing null clears the policy while the config pane
		// keeps showing its earlier values.
		this.hppPolicy = hppPolicy ;
		if( hppPolicy == null ) return ;
		hppBASHConfigPane.setObject(this.hppPolicy.getOptBASHPolicy());
	}

	public void saveObject() throws ConsoleException {

		// The config pane must commit its controls first; reading the model before this would
		// store stale values.
		hppBASHConfigPane.saveObject() ;

		BASHPolicyObject bashPolicy = hppBASHConfigPane.getModelObject() ;
		hppPolicy.setOptBASHPolicy(bashPolicy.getSchemaObject());
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return HelpUtil.getContentSensitiveHelpToken(hppBASHConfigPane);
	}
	
	private HppBASHConfigPane getHppBASHConfigPane() {
		if( hppBASHConfigPane == null )
			hppBASHConfigPane = new HppBASHConfigPane();
		return hppBASHConfigPane;
	}
	
	public boolean valuesValid()
	{
		// Always reports valid; no field checks are performed here.
		return true;
	}	
	

}
