/*
 * When assertion is true, shows a modal error dialog with the description and then ends the JVM
 * with status -1.
 */
package com.ralrora.scm.console.util;

import javax.swing.JOptionPane;

public class ConsoleAssertion
{
	public static void runAssert(
		boolean assertion,
		String assertionDescription)
	{
		if (assertion)
		{
			JOptionPane.showMessageDialog(null, "Internal Error, press OK to exit system!\n" + assertionDescription, "Internal Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
		}
	}
}
