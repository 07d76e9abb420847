/*
 * Sets the contract each wizard page implements: its own stage number, the stages reached by Back
 * and Next, and a setFocus hook. It also holds shared constants, namely allowed-character strings
 * and numeric limits.
 */
package com.ralrora.scm.install.ui;

public interface WizardInterface {

	final static String CHAR_VALID_HOSTNAME = "abcdefghijklmnopqrstuvwxyzA"
			+ "BCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@#$^-_.";

	/**
	 * The same as CHAR_VALID_HOSTNAME plus a space.
	 */
	final static String CHAR_VALID_SITENAME = "abcdefghijklmnopqrstuvwx"
			+ "yzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@#$^-_. ";

	final static String CHAR_VALID_DBNAME = "abcdefghijklmnopqrstuvwxyzAB"
			+ "CDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$";

	final static String CHAR_VALID_NAME = "abcdefghijklmnopqrstuvwxyzA"
		+ "BCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$^*()-_={}[]\\|:;,.?";
	
	/**
	 * Identical to CHAR_VALID_NAME.
	 */
	final static String CHAR_VALID_PASSWORD = "abcdefghijklmnopqrstuvwxyzA"
		+ "BCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$^*()-_={}[]\\|:;,.?";
	
	final static String CHAR_VALID_WINDOWS_USER = "abcdefghijklmnopq"
		+ "rstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`#$%^&-_\\.'(){}!";
	
	final static String CHAR_VALID_DBA_USERNAME = "abcdefghijklmnopqrstuv"
			+ "wxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$";

	final static String CHAR_VALID_SEPM_DB_USERNAME = "abcdefghijklmnopqr"
		+ "stuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~#%_+=|:.";
	
	final static String CHAR_VALID_SPECIAL_FOR_PASSWORD = "~`#$%-_+=\\:./'^|&<>\"";
	 

	/**
	 * Letters and digits followed by exactly the characters of CHAR_VALID_SPECIAL_FOR_PASSWORD.
	 */
	final static String CHAR_VALID_DBPASSWORD = "abcdefghijklmnopqrstuvwx"
			+ "yzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`#$%-_+=\\:./'^|&<>\"";
	/**
	 * CHAR_VALID_HOSTNAME plus a backslash.
	 */
	final static String CHAR_VALID_SQL_HOSTNAME = "abcdefghijklmnop"
		+"qrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@#$^-_.\\";
	/**
	 * Unlike the other strings, this one lists forbidden characters.
	 */
	final static String CHAR_INVALID_GROUPNAME = "\\\"/*?<>|:";
	
	final static String CHAR_VALID_DATA_ROOT = "abcdefghijklmnop"
		+"qrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";

	// Max Port Number
	final static int MAX_PORT_NUMBER = 0xFFFF;
	/**
	 * 0xFFFF above equals 65535, the highest TCP/UDP port number.
	 */
	final static int MAX_LENGTH_DATA_ROOT = 96;

	public abstract int getCurrentStage();

	public abstract int getBackStage();

	public abstract void setBackStage(int stage);

	public abstract int getNextStage();

	public abstract void setFocus();
}
