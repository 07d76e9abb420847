/*
 * Supplies the RegistryPanelBase hooks for incrementing a registry value. The hooks are backed by
 * a HiParam_RegistryIncrementValueObject that createRegistryObject must build first, since the
 * other hooks dereference it. Unlike the check panel, it has no data-compare area, and updatePanel
 * only shows the stored key path.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkregistry;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_RegistryIncrementValueObject;
import com.ralrora.scm.console.util.ConsoleException;

public class IncrementRegistryValuePanel extends RegistryPanelBase
{
	private static final long serialVersionUID = -1848109266039980812L;
	private HiParam_RegistryIncrementValueObject regObj;
	
	public IncrementRegistryValuePanel()
	{
		initialize();
	}
	
	protected String getRegistryPanelDesc()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "IncrementRegistryValuePanel.DescriptionIncrementRegVal");
	}
	
	protected void createRegistryObject(UnknownContent content) throws ConsoleException
	{
		regObj = new HiParam_RegistryIncrementValueObject(content);
	}
	
	protected void setRegistryObject(String key,String value)
	{
		// Uses the same separator as the check panel, so both objects store key and value name as
		// one combined string.
		regObj.setValueFullPathName(key + "@@##``$$&&!!~~**%%##" + value);
	}
	
	protected ConfigObject getRegistrySchemaObject()
	{
		return regObj.getSchemaObject();
	}
	
	protected void updatePanel()
	{
		updateKeyValue(regObj.getValueFullPathName());
	}
}
