package com.ralrora.scm.console.util.i18n;

import com.ralrora.scm.console.util.UIText;

public class UIText_en_US extends UIText
{
	/**
	 * Builds a UIButton_en_US and discards it.
	 */
	public UIText_en_US()
	{
		// Created only for the entries its constructor registers
		new UIButton_en_US();
	}
}
