/*
 * A Swing panel that edits HPP engine settings through two HppEngineSettingsPane sub-panels, one
 * per engine name, placed inside an AvTemplatePane. setObject takes a Vector of HppEngineSettings,
 * picks out each engine's entry by name and hands it to the matching sub-panel. saveObject and
 * setEnabledHpp pass their calls on to both sub-panels. The constructor runs init, which creates
 * both sub-panels, so they exist before any other method uses them.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppEngineSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

public class HppScanningPane extends JPanel 
{
	private AvTemplatePane scanningPane;
	private HppEngineSettingsPane trojanAndWormsPanel;
	private HppEngineSettingsPane keyloggersPanel;
	
	private Vector hppEngineSettingsVector;
	
	public HppScanningPane() 
	{
		init();
	}

	public void init() 
	{
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanDetailsPane.label.scanning");
		String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanDetailsPane.label.scanningDesc");
				
		scanningPane = new AvTemplatePane(title, description);
		
		scanningPane.add(getTrojanAndWormsPanel());
		scanningPane.add(getKeyLoggersPanel());
		
		setLayout(new BorderLayout());
		
		add(scanningPane, BorderLayout.CENTER);

	}
	
	/**
	 * A null Vector is stored and the sub-panels keep whatever they already show. When a name has
	 * no matching entry, the sub-panel receives null.
	 */
	public void setObject(Vector hppEngineSettingsVector) throws ConsoleException
	{
		this.hppEngineSettingsVector = hppEngineSettingsVector;
		
		if(hppEngineSettingsVector == null)
			return;
		
		HppEngineSettings trojanWormSettings = getEngineSettingsByName("TrojanAndWormsEngine");
		trojanAndWormsPanel.setObject(trojanWormSettings);
		
		HppEngineSettings keyloggerSettings = getEngineSettingsByName("KeyloggersEngine");
		keyloggersPanel.setObject(keyloggerSettings);
	}
	
	/**
	 * Creates the sub-panel on first call and returns the same instance afterwards.
	 */
	private HppEngineSettingsPane getTrojanAndWormsPanel() 
	{
		if (trojanAndWormsPanel == null)
			trojanAndWormsPanel = new HppEngineSettingsPane("TrojanAndWormsEngine", false);
		
		return trojanAndWormsPanel;
	}
	
	private HppEngineSettingsPane getKeyLoggersPanel() 
	{
		if (keyloggersPanel == null)
			keyloggersPanel = new HppEngineSettingsPane("KeyloggersEngine", true);
	
			return keyloggersPanel;
	}	
	
	public void saveObject() throws ConsoleException
	{
		trojanAndWormsPanel.saveObject();
		keyloggersPanel.saveObject();
	}
	
	/**
	 * Scans the Vector in order and returns the first entry whose engine name equals the argument,
	 * or null if none does. Every element must be an HppEngineSettings, or the cast fails.
	 */
	private HppEngineSettings getEngineSettingsByName(String engineName)
	{
		if(engineName == null)
			return null;
		
		HppEngineSettings hppEngineSettings = null;		
		
		for(Enumeration ve = hppEngineSettingsVector.elements(); ve.hasMoreElements();)
		{
			hppEngineSettings = (HppEngineSettings)ve.nextElement();
			if(engineName.equals(hppEngineSettings.getEngineName()))
				return hppEngineSettings;
		}
		return null;
	}
	
	public void setEnabledHpp(boolean enableOption)
	{
		trojanAndWormsPanel.setEnableHpp(enableOption);
		keyloggersPanel.setEnableHpp(enableOption);
	}
}
