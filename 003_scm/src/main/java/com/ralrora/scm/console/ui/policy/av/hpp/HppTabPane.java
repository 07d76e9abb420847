/*
 * Tab pane holding the advanced configuration pane and the heuristic settings pane for one
 * HppPolicy, each in its own scrolling tab. init builds both panes, registers the legacy pane as
 * the configuration pane's state listener and gives the legacy pane a reference back. setObject
 * gives the configuration pane the policy's BASH sub-object and the legacy pane the whole policy,
 * and saveObject gathers both back into the policy.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.BASHPolicyObject;
import com.ralrora.scm.console.ui.policy.av.ap.ApFilePane;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JTabbedPane;

/**
 *
 * Tab Pane within the HPP dialog.
 */
public class HppTabPane extends JTabbedPane implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;

    private HppPolicy hppPolicy;

    private HppBASHConfigPane hppBASHConfigPane; //Advance Configuration
    private HppLegacySettingsPane hppLegacySettingsPane; //Heuristic Settings

    private AutoProtectStateManager apStateManager;
	
    public HppTabPane()
    {
        super();
        init();
    }
   public HppTabPane(AutoProtectStateManager apStateMgr)
{
    // The manager must be stored before init runs, because creating the configuration pane passes
    // it on; the no-argument constructor leaves it null.
    this.apStateManager = apStateMgr;
    init();
}
    /**
     * Initialize the tab pane.
     *
     */
    private void init()
    {

        hppBASHConfigPane =getHppBASHConfigPane();
        hppLegacySettingsPane = getHppLegacySettingsPane();

		hppBASHConfigPane.setBASHStateListener(hppLegacySettingsPane);

        hppLegacySettingsPane.setBASHConfigPane(hppBASHConfigPane);

        // Each sub-pane is added inside a scroll pane, so the selected tab component is that
        // wrapper rather than the pane itself.
        this.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp",
        "HeuristicScanTabPane.tab.PTPSettings"),UIUtilities.createScrollPaneWithoutBoard(hppBASHConfigPane));
        this.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp",
        "HeuristicScanTabPane.tab.legacySettings"),UIUtilities.createScrollPaneWithoutBoard(hppLegacySettingsPane));

    }

   /**
     * Set the HPP policy.
     * @param hppPolicy the HPP policy
     */
    public void setObject(HppPolicy hppPolicy)
            throws ConsoleException
    {
        this.hppPolicy = hppPolicy;
        // A null policy is stored and neither sub-pane is loaded.
        if (this.hppPolicy == null)
            return;
        hppBASHConfigPane.setObject(this.hppPolicy.getOptBASHPolicy());
        hppLegacySettingsPane.setObject(this.hppPolicy);
    }

    /**
     * Gather up the information
     * in the sub-panels.
     *
     * @exception ConsoleException
     */
    public void saveObject()
            throws ConsoleException
    {
        // The configuration pane saves first and its model's schema object replaces the policy's
        // BASH part; the legacy pane then saves and the hppPolicy field is set to that pane's
        // model object. A prior setObject with a non-null policy is needed, since hppPolicy is
        // dereferenced here.
        hppBASHConfigPane.saveObject();
		BASHPolicyObject bashPolicy = (BASHPolicyObject)hppBASHConfigPane.getModelObject();		
		hppPolicy.setOptBASHPolicy(bashPolicy.getSchemaObject());
       hppLegacySettingsPane.saveObject();
		hppPolicy = (HppPolicy)hppLegacySettingsPane.getModelObject();

    }

    public String getContentSensitiveHelpToken()
    {
        // The help token depends on which tab is currently selected.
        return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
    }

    private HppBASHConfigPane getHppBASHConfigPane()
    {
        if(hppBASHConfigPane == null) {
            hppBASHConfigPane = new HppBASHConfigPane(apStateManager);
        }
        return hppBASHConfigPane;
    }
    private HppLegacySettingsPane getHppLegacySettingsPane()
    {
        if(hppLegacySettingsPane == null) {
            hppLegacySettingsPane = new HppLegacySettingsPane();
        }
        return hppLegacySettingsPane;
    }

    public boolean valuesValid()
    {
    	// Only the legacy pane's values decide the result.
    	if(hppLegacySettingsPane.valuesValid())
    		return true;
    	return false;
    }
    /**
     * Sets the AP file pane instance on the advanced configuration pane.
     */  
    public void  setApFilePane(ApFilePane apFilePane)
    {
    	// A null pane is ignored.
    	if(apFilePane != null)
    		hppBASHConfigPane.setAPFilePane(apFilePane);	
    }
}
