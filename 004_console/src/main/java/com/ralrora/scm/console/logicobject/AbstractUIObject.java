package com.ralrora.scm.console.logicobject;

/**
 * AbstractUIObject is the base logic representation of command object
 * It should provide all functionalities not GUI related
 */
public abstract class AbstractUIObject
{
	/**
	 * Holds no state; subclasses add their own.
	 */
	public AbstractUIObject()
	{
		//	Abstract Class - don't allow instantiation
	}
}
