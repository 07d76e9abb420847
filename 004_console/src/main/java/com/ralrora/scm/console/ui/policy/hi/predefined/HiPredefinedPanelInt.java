package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.util.ConsoleException;

/* Interface of the GUIs under the predefined tab, such as the antivirus,
 * firewall and patch panels.
 */
public interface HiPredefinedPanelInt {

	/**
	 * Sets the object.
	 * 
	 * @param param the param
	 * @param cancellable the cancellable
	 * @param defaultActionOpt the default action opt
	 */
	void setObject(UnknownContent param, boolean cancellable, String defaultActionOpt);

	/**
	 * Checks if is validate.
	 * 
	 * @return true, if is validate
	 * 
	 * @throws GUICheckException the GUI check exception
	 */
	boolean isValidate() throws GUICheckException;

	/**
	 * Commit.
	 * 
	 * @throws ConsoleException the console exception
	 */
	void commit() throws ConsoleException;

	/**
	 * Get parameter.
	 * 
	 * @return the parameter
	 */
	ConfigObject getParameter();

	/**
	 * Gets the cancelable.
	 * 
	 * @return the cancelable
	 */
	boolean getCancelable();

	/**
	 * Gets the opt mode value.
	 * 
	 * @return the opt mode value
	 */
	String getOptModeValue();

	/**
	 * Update restore condition.
	 */
	void updateRestoreCondition();

}
