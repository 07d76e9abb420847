/*
 * Overwrites every character of the password array with '0', then puts that same run of zeros into
 * the given field.
 */
package com.ralrora.scm.console.ui.util;

import java.util.Arrays;

import javax.swing.JPasswordField;

public class PasswordClearUtil
{
	public static void clearPasswordInMemory(char[] pwdArray , JPasswordField pwdField)
	{
		Arrays.fill(pwdArray, '0');
		pwdField.setText(new String(pwdArray));
	}

}
