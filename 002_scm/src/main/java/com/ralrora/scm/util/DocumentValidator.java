package com.ralrora.scm.util;

/**
 * This class is used to store constants when there is a need to validate complex data.
 *
 */
public class DocumentValidator {

	//Admin & Domain Name
	public static final String DOMAIN_AND_ADMIN_NAME_INVALID_CHARACTERS = "\"/\\[]:;|=,+*?<>";
	
	//Feature Set Name
	public static final String NAME_INVALID_CHARACTERS = "\"%<>&/";
	
	//Custom folder validator
	//This invalid chars do not include ':' (colon) which is a valid char in a Mac Folder.
	public static final String CUSTOM_FOLDER_INVALID_CHARACTERS = "\"|<>?*/";
	
	/**
	 * Same string as CUSTOM_FOLDER_INVALID_CHARACTERS, so editing that constant changes both.
	 */
	public static final String CUSTOM_FOLDER_VALIDATOR = CUSTOM_FOLDER_INVALID_CHARACTERS;
	
	// Windows naming conventions, use for copying files in Windows
	public static final String WIN_NAME_INVALID_CHARACTERS = "\\/:*?\"<>|";
	/**
	 * Leaves out \, /, :, * and ?, so separators and colons are allowed.
	 */
	public static final String WIN_RE_PATH_INVALID_CHARACTERS = "\"<>|";
	// colon ':' is a valid char for a Mac Folder, but it is not valid for a file name.
	public static final String MAC_PATH_VALIDATOR = ":";
	
	public static final String PATH_INVALID_CHARACTERS = "\"<>*?|";

	// The key value can not contain characters as shown here: ^=\t
	public static final String TIME_STAMP_INVALID_CHARACTERS = "^=\t";

	//Email Address
	public static final String EMAIL_INVALID_CHARACTERS = "!:;`<>/',()+={}[]|?#$%^&* \\\"~";
	
	//Certificate Info Customer ID Field
	public static final String CUSTOMERID_INVALID_CHARACTERS = "\"@`~!^*()#%{}$&[]:;|=,+?'<>/\\\\";
	
	//Host Name
	public static final String HOST_NAME_INVALID_CHARACTERS = "*~!@#$%^&*()+{}|\"<>?`=[]\\;',/)";
	
	//Address
	public static final String ADDRESS_INVALID_CHARACTERS = "*~!@#$%^&*()+{}|\"<>?`=\\;',/)";
	/**
	 * Includes the space, so a password containing a space is rejected.
	 */
	public static final String EMBEDDED_DB_PASSWORD_INVALID_CHARACTERS = "/\\\"; ";
	
	public static final String HOST_NAME_INVALID_CHARACTERS_EXCEPT_WILDCHAR = "~!@#$^&()+{}|:\"<>`=[]\\;'/";
	/**
	 * Unlike its neighbours, this lists allowed characters rather than forbidden ones.
	 */
	public static final String HOST_IP_VALID_CHARACTERS_INCLUDING_WILDCHAR = ",*?.0123456789";
	
	//File Size
	public static final String FILE_SIZE_CHAR = "0123456789";
	
}
