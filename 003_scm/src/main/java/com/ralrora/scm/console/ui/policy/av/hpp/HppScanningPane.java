/*
 * Shows two HppEngineSettingsPane panels stacked vertically, one for each named engine. setObject
 * finds each engine's settings in the vector by its name and hands them to that engine's panel.
 * saveObject and the enable and state-change calls are forwarded to both panels.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppEngineSettings;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 *
 * Manages scanning tab in HPP.
 */
public class HppScanningPane extends JPanel
{
    private static final long serialVersionUID = 1L;

    private Vector<HppEngineSettings> hppEngineSettingsVector;
    private HppEngineSettingsPane trojanAndWormsPanel;
    private HppEngineSettingsPane keyloggersPanel;

    public HppScanningPane()
    {
        super();
        init();
    }


    /**
     * Initialize the HppScanningPane panel.
     */
    public void init()
    {
        // Main Panel -- all other panels are put here.
        JPanel panel = new JPanel(new VerticalFlowLayout());
        // The lazy getters create both panels here, so they exist before setObject, saveObject or
        // the forwarding methods use them.
        panel.add(getTrojanAndWormsPanel());
        panel.add(getKeyLoggersPanel());
        this.setLayout(new BorderLayout());
        this.add(panel, BorderLayout.WEST);
    }

    /**
     * Set the scanning tab in HPP
     * @param hppEngineSettingsVector Vector of HppEngineSettings.
     * @exception ConsoleException
     */
   public void setObject(Vector<HppEngineSettings> hppEngineSettingsVector)
                    throws ConsoleException
   {
        this.hppEngineSettingsVector = hppEngineSettingsVector;
        // A null vector is stored and the panels are left untouched.
        if(this.hppEngineSettingsVector == null)
            return;
        // An engine missing from the vector yields null, which is passed to its panel as is.
        HppEngineSettings hppEngineSettings = getEngineSettingsByName("TrojanAndWormsEngine");
        trojanAndWormsPanel.setObject(hppEngineSettings);
        hppEngineSettings = getEngineSettingsByName("KeyloggersEngine");
        keyloggersPanel.setObject(hppEngineSettings);
   }

    private HppEngineSettingsPane getTrojanAndWormsPanel()
    {
        if (trojanAndWormsPanel == null)
        {
            trojanAndWormsPanel = new HppEngineSettingsPane("TrojanAndWormsEngine",false);
        }
        return trojanAndWormsPanel;
    }


    private HppEngineSettingsPane getKeyLoggersPanel()
    {
        if (keyloggersPanel == null)
        {
            keyloggersPanel = new HppEngineSettingsPane("KeyloggersEngine",true);
        }
        return keyloggersPanel;
    }

    public void saveObject()
            throws ConsoleException
    {
        trojanAndWormsPanel.saveObject();
        keyloggersPanel.saveObject();
    }
    /**
     * Linear scan that returns the first entry whose engine name matches exactly, or null when
     * none matches or the name is null; it is only called from setObject after the vector has been
     * checked for null.
     */
    private HppEngineSettings getEngineSettingsByName(String engineName)
    {
        if (engineName == null)
            return null;
        HppEngineSettings hppEngineSettings = null;
        Enumeration<?> engines = hppEngineSettingsVector.elements();
        while (engines.hasMoreElements())
        {
            hppEngineSettings = (HppEngineSettings) engines.nextElement();
            if (engineName.equals(hppEngineSettings.getEngineName()))
                return hppEngineSettings;
        }
        return null;
    }
    
    public void  setEnabledHpp(boolean enable)
    {
    	trojanAndWormsPanel.setEnableHpp(enable);
    	keyloggersPanel.setEnableHpp(enable);
    }
    
    public void handleBASHStateChanged(boolean bashEnabled,boolean bashLocked)
    {
    	// Both panels receive the same two flags.
    	trojanAndWormsPanel.handleBASHStateChanged(bashEnabled, bashLocked);
    	keyloggersPanel.handleBASHStateChanged(bashEnabled, bashLocked);
    }
}
