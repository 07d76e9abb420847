package com.ralrora.scm.install.util;

/**
 * An abstraction about USN management. All clients should implement this interface 
 * so that the System Installation process can be customized a lot more. For example, 
 * some system might want to use an existing USN Counter from the Database, some system
 * might want to use the File system to store and manage the USN Counter etc. 
 * 
 * System will utilize these methods in every type of system installation mechanism that exists.
 * For example, in the case of using Metadata Extraction or USB based install.
 */
public interface USNProvider {
	/**
	 * Gets the Next Usn and updates the Usn counter
	 * @return	A New USN
	 * @throws Exception
	 */
	public long getNext() throws Exception;
	/**
	 * Gets the Current USN counter
	 * @return	Current Usn
	 * @throws Exception
	 */
	public long getCurrent() throws Exception;
}
