/*
 * Supplies the RegistryPanelBase hooks for checking the data of one registry value.
 * createRegistryObject builds the HiParam_RegistryValueObject that every other hook reads or
 * writes, so it must run before them. updatePanel shows that object's key path and passes the same
 * object to an embedded RegistryDataComparePanel. validateRegistrySetPanel has that panel check
 * its fields and write them back into the object.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkregistry;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_RegistryValueObject;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JPanel;

public class CheckRegistryValuePanel extends RegistryPanelBase
{
	private static final long serialVersionUID = 5198764685520408445L;
	/**
	 * Created once with the panel and returned as the settings area; after each updatePanel it
	 * keeps a reference to the current regObj.
	 */
	private RegistryDataComparePanel dataComparePanel = new RegistryDataComparePanel();
	
	private HiParam_RegistryValueObject regObj;
	
	public CheckRegistryValuePanel()
	{
		initialize();
	}

	protected String getRegistryPanelDesc()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckRegistryValuePanel.DescriptionCheckRegKey");
	}

	protected void createRegistryObject(UnknownContent content) throws ConsoleException
	{
		regObj = new HiParam_RegistryValueObject(content);
	}

	protected void setRegistryObject(String key,String value)
	{
		// Key and value name are stored as one string joined by a fixed separator; updatePanel
		// hands that combined form back to updateKeyValue.
		regObj.setValueFullPathName(key + "@@##``$$&&!!~~**%%##" + value);
	}

	protected ConfigObject getRegistrySchemaObject()
	{
		return regObj.getSchemaObject();
	}

	protected void updatePanel()
	{
		updateKeyValue(regObj.getValueFullPathName());
		
		dataComparePanel.updatePanel(regObj);
	}

	protected JPanel getRegistrySetPanel()
	{
		return dataComparePanel;
	}
	
	protected void validateRegistrySetPanel() throws GUICheckException
	{
		dataComparePanel.validateData();
	}
}
