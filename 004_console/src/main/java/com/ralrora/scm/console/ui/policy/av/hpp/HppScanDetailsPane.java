/*
 * Stacks a scanning pane and a commercial-application pane vertically and passes the
 * HppScanDetails object on to them. setObject hands the engine settings to the scanning pane and
 * the whole object to the commercial-application pane, and saveObject asks each of them to save,
 * so the sub-panes hold the edited data.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JPanel;

public class HppScanDetailsPane extends JPanel implements ContentSensitiveHelpPage {

    private HppScanDetails  hppScanDetails;
    private HppScanningPane hppScanningPane;
    private HppCommercialAppPane hppCommercialAppPane;

    public HppScanDetailsPane(HppScanDetails hppScan) {
        hppScanDetails = hppScan; 

        // Initialize UI
        init();

    }

    public HppScanDetailsPane() {
        hppScanDetails = new HppScanDetails();
       
        
        // Initialize UI
        init();

    }

    public void setObject(HppScanDetails hppScan) throws ConsoleException {
        // Null clears the field and returns before the sub-panes are touched, so they keep editing
        // whatever object they were last given.
        hppScanDetails = hppScan;
        if(hppScanDetails==null)
        {
            return;
        }

        hppScanDetails = hppScan; 
        hppScanningPane.setObject(hppScanDetails.getHppEngineSettings());
        hppCommercialAppPane.setObject(hppScanDetails);

        updateControls();

    }

    public void init() {

        setLayout(new VerticalFlowLayout());
        add(getHppScanningPane()); 
        add(getCommercialAppPane());
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_av_hpp_scan_details";
    }
    

    /**
     * Creates the pane on the first call and returns the same instance afterwards; init calls it,
     * so the field is set before setObject or saveObject runs.
     */
    private HppScanningPane getHppScanningPane()
    {
        if(hppScanningPane != null)
         return hppScanningPane;

        hppScanningPane = new HppScanningPane();
        return hppScanningPane;

    }

    private HppCommercialAppPane getCommercialAppPane()
    {

        if(hppCommercialAppPane != null)
        {
            return hppCommercialAppPane;
        }

        hppCommercialAppPane = new HppCommercialAppPane(); 
        return hppCommercialAppPane;
    }

    private void updateControls() {
        HppScanDetails hppDetail = hppScanDetails;
        // Only checks for null; this pane has no controls of its own to fill.
        if (hppDetail == null) 
        	return;
    }

    public void saveObject() throws ConsoleException
    {
        // Saving does not read hppScanDetails; each sub-pane writes into the object it received
        // through setObject.
        hppScanningPane.saveObject();
        hppCommercialAppPane.saveObject();
        
    }

}
