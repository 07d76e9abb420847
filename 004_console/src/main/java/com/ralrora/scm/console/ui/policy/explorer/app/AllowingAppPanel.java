/*
 * Explorer panel whose main component is an AllowingAppPoolPane with an empty title.
 */
package com.ralrora.scm.console.ui.policy.explorer.app;

import com.ralrora.scm.console.ui.policy.explorer.common.TitledPolicyExplorerPanel;

public class AllowingAppPanel extends TitledPolicyExplorerPanel
{

    private static final long   serialVersionUID = -3957317887510684117L;
    AllowingAppPoolPane         main;

    /**
     * Constructor - initializes the panel
     */
    public AllowingAppPanel()
    {
        this.initPanel();
    }

    // Populate the contents of the panel
    private void initPanel()
    {
        try
        {
            this.main = new AllowingAppPoolPane();
            this.setMainComponent(this.main, "");
        }
        catch (Exception ex)
        {
            // A failure is only printed to standard error, leaving main null and the panel without
            // a main component.
            System.err
                    .println("Error:Allowing Application explorer:Could not initialize:AllowingAppPanel");
        }
    }

}
