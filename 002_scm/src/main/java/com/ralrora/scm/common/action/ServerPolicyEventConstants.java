/*
 * Policy event codes numbered 0 to 6 consecutively, for add, delete, edit, three add-on-event
 * variants and export.
 */
package com.ralrora.scm.common.action;

public interface ServerPolicyEventConstants {
	public static final int ADD=0;
	public static final int DELETE=1;
	public static final int EDIT=2;
	public static final int ADDUPONINSTALL=3;
	public static final int ADDUPONUPGRADE=4;
	public static final int ADDUPONDOMAINCREATION=5;
	public static final int EXPORT=6;
}
