/*
 * Hosts a single HppScanningPane in a vertical flow layout and passes the scan details policy to
 * it. setObject hands over the engine settings list, while saveObject and handleBASHStateChanged
 * are forwarded unchanged. init creates the scanning pane through a lazy getter, so the pane
 * exists before any setObject call.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JPanel;

public class HppScanDetailsPane extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    private HppScanDetails hppScanDetails;
    private HppScanningPane hppScanningPane;

    /**
     * A ConsoleException from loading the given details is rethrown unchecked as an
     * IllegalStateException, with the original exception as its cause.
     */
    public HppScanDetailsPane(HppScanDetails hppScanDetails) {
        this.hppScanDetails = hppScanDetails;
        init();
        try {
            setObject(hppScanDetails);
        } catch (ConsoleException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts from an empty details object and never calls setObject, so the scanning pane receives
     * no engine settings.
     */
    public HppScanDetailsPane() {
        hppScanDetails = new HppScanDetails();
        init();
    }

    public void setObject(HppScanDetails hppScanDetails) throws ConsoleException {
        // A null argument is stored, and the scanning pane is left as it was.
        this.hppScanDetails = hppScanDetails;
        if (hppScanDetails == null) {
            return;
        }

        this.hppScanDetails = hppScanDetails;
        hppScanningPane.setObject(hppScanDetails.getHppEngineSettings());
        updateControls();
    }

    public void init() {

        setLayout(new VerticalFlowLayout());

        add(getHppScanningPane());

    }

    /**
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_hpp_sonar_scan_details";
    }

    private HppScanningPane getHppScanningPane() {
        if (hppScanningPane != null) {
            return hppScanningPane;
        }

        hppScanningPane = new HppScanningPane();
        return hppScanningPane;
    }

    private void updateControls() {
        if (hppScanDetails == null) {
            return;
        }

    }

    public void saveObject() throws ConsoleException {
        hppScanningPane.saveObject();
    }

    public void handleBASHStateChanged(boolean bashEnabled, boolean bashLocked) {
        hppScanningPane.handleBASHStateChanged(bashEnabled, bashLocked);
    }
}
