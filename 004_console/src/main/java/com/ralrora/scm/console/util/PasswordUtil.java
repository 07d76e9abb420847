/*
 * Builds the "03"-prefixed PBKDF2 password hash, with salt length (default 16 bytes) and work
 * factor (default 20000) read from ScmProperties.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.util.Utility;

public class PasswordUtil {
	
	public static String createPKDBF2PasswordHash(String password) {
		String saltLengthStr = ScmProperties.get("scm.salt.length.inbytes", Integer.toString(16));
		// A property value that is not a whole number makes parseInt throw NumberFormatException,
		// which is not caught here.
		int saltLength = Integer.parseInt(saltLengthStr);
		String workFactorStr = ScmProperties.get("scm.hash.workfactor", Integer.toString(20000));
		int workFactor = Integer.parseInt(workFactorStr);
		System.out.println("Work factor = " + workFactor + " Salt Length =" + saltLength);
		String newPwdHashed = Utility.calculatePKDBF2Hash_CustomSaltLengthCustomWorkFactor(password, workFactor, saltLength);
		return "03" + newPwdHashed;
	}

}
