package com.ralrora.scm.util.db;

import java.io.Serializable;

/**
 * A lookup table for the error codes defined by the ASA server.
 */
public class ASAErrorCode implements Serializable {
	/**
	 * The class holds only constants, so this fixed stream ID only keeps serialized forms readable
	 * across builds; changing it makes older serialized instances fail to load.
	 */
	private static final long serialVersionUID = -2421943866785780294L;

	/**
	 * Negative, like the other ASA codes here; this is the value for a primary key clash.
	 */
	public static final int SYBASE_ERRCODE_PK = -193;

	/** Invalid password */
	public static final int EMBEDDED_ERRCODE_INVALIDPASSWORD = -1044;

	/** Invalid user ID or password on a preprocessed module */
	public static final int EMBEDDED_ERRCODE_INVALIDUSERIDORPASSWORD_ON_PREPROCESSEDMODULE = -104;

	/** DB engine not started */
	public static final int EMBEDDED_ERRCODE_SQLENGINENOTRUNNING = -100;

	/** Invalid user ID or password */
	public static final int EMBEDDED_ERRCODE_INVALIDUSERIDORPASSWORD = -103;
}
