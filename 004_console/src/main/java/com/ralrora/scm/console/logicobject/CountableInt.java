package com.ralrora.scm.console.logicobject;

/*****************************************************************************
 * Implemented by objects that can show a count number. <br>
<br>
 ****************************************************************************/
public interface CountableInt {
	
	/**
	 * This function can be called to show the count number.<br>
	<br>
	 * @param size The number which is shown as the count.
	 *****/
	public void setCountNumber(int size);
}
