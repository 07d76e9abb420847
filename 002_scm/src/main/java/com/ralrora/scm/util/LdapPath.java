package com.ralrora.scm.util;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * This class parses an LDAP path into its server and DN parts.
 *  
 */
public class LdapPath {

	public static final String	LDAP_PATH_HEADER	= "LDAP:";
	public static final String	LDAP_PATH_PREFIX	= LDAP_PATH_HEADER + "//";

	public static final String	LDAPS_PATH_HEADER	= "LDAPS:";
	public static final String	LDAPS_PATH_PREFIX	= LDAPS_PATH_HEADER + "//";

	/**
	 * Set by parse: ROOT for a bare header, SERVER or SERVER_PORT for a host with no DN,
	 * LOCAL_OBJECT for a DN with no host, REMOTE_OBJECT for a host followed by at least one
	 * name=value piece.
	 */
	public static final int	BINDINGMODE_UNKNOWN			= 0;
	public static final int	BINDINGMODE_ROOT			= 1;
	public static final int	BINDINGMODE_SERVER			= 2;
	public static final int	BINDINGMODE_SERVER_PORT		= 3;
	public static final int	BINDINGMODE_LOCAL_OBJECT	= 4;
	public static final int	BINDINGMODE_REMOTE_OBJECT	= 5;

	public static final int	BINDINGTYPE_UNKNOWN			= 0;
	public static final int	BINDINGTYPE_NORMAL			= 1;
	public static final int	BINDINGTYPE_SSL				= 2;
	
	
	// variables
	private String	m_ldapPath = null;
		
	/**
	 * Written only by parse and never cleared by init; getLdapPathType derives the same kind of
	 * value straight from the path instead of reading this field.
	 */
	private int		m_bindingType = BINDINGTYPE_UNKNOWN;
	
	private int		m_bindingMode = BINDINGMODE_UNKNOWN;

	private String	m_server = null;

	private String	m_port = null;

	/**
	 * Holds the leftmost CN value of the DN, because parse only assigns it while it is still null.
	 */
	private String	m_currentCommonName = null;

	private String	m_currentOU = null;
	
	/**
	 * Created on the first CN that parse meets, so it stays null when the DN has none; the OU and
	 * DC lists behave the same way.
	 */
	private ArrayList<String>	m_listCommonNames = null;
	
	private ArrayList<String>	m_listDomainComponents = null;
	
	private ArrayList<String>	m_listOUs = null;
	
	private String m_partServer = null;
	
	private String m_partDN = null;
	
	public LdapPath() {
	}

	public LdapPath(String path) {
		m_ldapPath = path;
	}

	/**
	 * Leaves the lists allocated but empty, so getters return empty lists rather than null after a
	 * path has been parsed once.
	 */
	private void init() {
		m_bindingMode = BINDINGMODE_UNKNOWN;

		m_server = null;
		m_port = null;
		m_currentCommonName = null;
		m_currentOU = null;

		if( null != m_listCommonNames )
			m_listCommonNames.clear();
		
		if( null != m_listDomainComponents )
			m_listDomainComponents.clear();
		
		if( null != m_listOUs )
			m_listOUs.clear();
	}

	public void setPath(String path) {
		m_ldapPath = path;
		init();
	}

	public String getPath() {
		return m_ldapPath;
	}
	
	public String getPartServer() {
		return m_partServer;
	}

	public String getPartDN() {
		return m_partDN;
	}

	public int getBindingMode() {
		return m_bindingMode;
	}

	public String getServer() {
		return m_server;
	}

	public String getPort() {
		return m_port;
	}

	/**
	 * Integer.parseInt throws on a null or non-numeric port, so a path without ":port" yields -1.
	 */
	public int getPortInt() {
		try {
			return Integer.parseInt(m_port);
		} catch(Throwable th) {
			return -1;
		}
	}

	public String getCurrentCN() {
		return m_currentCommonName;
	}
	
	public ArrayList getCNList() {
		return m_listCommonNames;
	}

	/**
	 * Joins CN values with "/" in DN order; for example CN=a,CN=b gives "a/b", and an absent or
	 * empty list gives "".
	 */
	public String getCNPath() {

		if (null == m_listCommonNames) {
			return "";
		}

		StringBuffer sb = new StringBuffer();

		String strCN = null;
		for (int i = 0; i < m_listCommonNames.size(); i++) {
			strCN = m_listCommonNames.get(i).toString();

			if (i != 0) {
				sb.append("/");
			}

			sb.append(strCN);
		}

		return sb.toString();
	}

	public String getCurrentOU() {
		return m_currentOU;
	}
	
	public ArrayList getOUList() {
		return m_listOUs;
	}

	public String getOUPath() {

		if (null == m_listOUs) {
			return "";
		}

		StringBuffer sb = new StringBuffer();

		String strOU = null;
		for (int i = 0; i < m_listOUs.size(); i++) {
			strOU = m_listOUs.get(i).toString();

			if (i != 0) {
				sb.append("/");
			}

			sb.append(strOU);
		}

		return sb.toString();
	}

	public ArrayList getDCList() {
		return m_listDomainComponents;
	}
	
	/**
	 * Joins DC and O values with "." in DN order, so DC=ex,DC=com gives "ex.com".
	 */
	public String getDomainName() {

		if (m_listDomainComponents == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();

		String strDC = null;
		for (int i = 0; i < m_listDomainComponents.size(); i++) {
			strDC = m_listDomainComponents.get(i).toString();

			if (i != 0) {
				sb.append(".");
			}

			sb.append(strDC);
		}

		return sb.toString();
	}

	public int getLdapPathType() {
		if (m_ldapPath == null) {
			return LdapPath.BINDINGTYPE_UNKNOWN;
		}

		if (m_ldapPath.startsWith(LDAPS_PATH_HEADER)) {
			return LdapPath.BINDINGTYPE_SSL;
		} else if (m_ldapPath.startsWith(LDAP_PATH_HEADER)) {
			return LdapPath.BINDINGTYPE_NORMAL;
		} else {
			return LdapPath.BINDINGTYPE_UNKNOWN;
		}
	}

	public boolean parse() {
		
		// Resets both parts first so a failed or early return never leaves values from a previous
		// parse in them.
		m_partServer = "";
		m_partDN = "";
		
		if (m_ldapPath == null) {
			m_bindingMode = LdapPath.BINDINGMODE_UNKNOWN;
			return false;
		}

		// The root case returns before the prefix test, so m_bindingType is not updated for it.
		if (m_ldapPath.equals(LdapPath.LDAP_PATH_HEADER) || m_ldapPath.equals(LdapPath.LDAPS_PATH_HEADER)) {
			// Root directory: LDAP: or LDAPS:
			m_bindingMode = LdapPath.BINDINGMODE_ROOT;
			return true;
		}
		
		String m_remainingText = null;
		
		String strPrefix = null;
		if (m_ldapPath.startsWith(LDAPS_PATH_PREFIX)) {
			m_bindingType = LdapPath.BINDINGTYPE_SSL;
			strPrefix = LDAPS_PATH_PREFIX;
		}
		else if (m_ldapPath.startsWith(LDAP_PATH_PREFIX)) {
			m_bindingType = LdapPath.BINDINGTYPE_NORMAL;
			strPrefix = LDAP_PATH_PREFIX;
		}
		else {
			m_bindingType = LdapPath.BINDINGTYPE_UNKNOWN;
			m_bindingMode = LdapPath.BINDINGMODE_UNKNOWN;
			return false;
		}
		
		m_remainingText = m_ldapPath.substring(strPrefix.length(), m_ldapPath.length());
		
		int nIndex = m_remainingText.indexOf("/");
		int nIndex2 = m_remainingText.indexOf("=");
			
		if(nIndex <= -1 && nIndex2 >= 0) {
			m_bindingMode = LdapPath.BINDINGMODE_LOCAL_OBJECT;
		}
		else {
			
			String m_strTmpPart = m_remainingText;
			
			// Only the text before the first "/" is treated as the host; when there is no "/", the
			// whole remainder is the host and the remainder itself is left unchanged.
			if (nIndex > -1) {
				
				m_strTmpPart = m_remainingText.substring(0, nIndex);
				m_remainingText = m_remainingText.substring(nIndex+1, m_remainingText.length());
				m_partServer = m_strTmpPart;
			}
			else {
				m_partServer = m_remainingText;
			}
			
			// 1st part: server name
			int nPort = m_strTmpPart.indexOf(":");	// to judge if contains port num
			if (nPort < 0) {
				m_server = m_strTmpPart;
				m_bindingMode = LdapPath.BINDINGMODE_SERVER;
			} 
			else {
				m_server = m_strTmpPart.substring(0, nPort);
				m_port = m_strTmpPart.substring(nPort+1, m_strTmpPart.length());
	
				m_bindingMode = LdapPath.BINDINGMODE_SERVER_PORT;
			}
	
			if(nIndex2 < 0) {
				return true;
			}
		}
		
		m_partDN = m_remainingText;
		
		// 2nd part: X.LDAP path...
		int nIndex3	= 0;
		
		ArrayList<String> names = splitDN(m_remainingText);
		for (String name : names) {

			name = name.trim();
			
			nIndex3	= name.indexOf("=");
			// A piece without "=" is tolerated only while the mode is still SERVER or SERVER_PORT,
			// which holds only before the first valid piece; later, or for a local DN, it sets
			// UNKNOWN and fails while keeping whatever the lists already collected.
			if (nIndex3 < 0) {
				if(m_bindingMode == LdapPath.BINDINGMODE_SERVER || m_bindingMode == LdapPath.BINDINGMODE_SERVER_PORT) {
					return true;
				}
				m_bindingMode = LdapPath.BINDINGMODE_UNKNOWN;
				
				return false;
			}

			// The piece is split at its first "=", so a value may itself contain "="; both sides
			// are trimmed.
			String strNameType = name.substring(0, nIndex3).trim();
			String strNameValue = name.substring(nIndex3 + 1, name.length()).trim();
			
			if ( strNameType.equalsIgnoreCase("CN")) {
				
				if(null == m_currentCommonName) {
					m_currentCommonName = strNameValue;
				}
				
				if (null == m_listCommonNames) {
					m_listCommonNames = new ArrayList();
				}
				
				m_listCommonNames.add(strNameValue);
			}
			else if ( strNameType.equalsIgnoreCase("OU")) {
				
				if (null == m_currentOU) {
					m_currentOU = strNameValue;
				}
	
				if (null == m_listOUs) {
					m_listOUs = new ArrayList();
				}
	
				m_listOUs.add(strNameValue);
			}
			else if ( strNameType.equalsIgnoreCase("DC") || strNameType.equalsIgnoreCase("o")) {
				if (null == m_listDomainComponents) {
					m_listDomainComponents = new ArrayList();
				}
	
				m_listDomainComponents.add(strNameValue);
			}
			
			if(m_bindingMode == LdapPath.BINDINGMODE_SERVER || m_bindingMode == LdapPath.BINDINGMODE_SERVER_PORT) {
				m_bindingMode = LdapPath.BINDINGMODE_REMOTE_OBJECT;
			}
			
			// save the position
			nIndex = nIndex3 + 1;
		}
		
		return true;		
	}
	
	/**
	 * Splits a DN at unescaped commas; escaped characters stay in their escaped form and empty
	 * pieces are skipped.
	 */
	private static ArrayList<String> splitDN(String dn) {
		// Example: CN=a\,b,DC=c gives [CN=a\,b, DC=c], since the escaped comma is copied along
		// with its backslash rather than splitting.
		ArrayList<String> parts = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dn.length(); i++) {
			char c = dn.charAt(i);
			// A backslash that ends the string has no following character, so it falls through and
			// is appended as plain text.
			if (c == '\\' && i + 1 < dn.length()) {
				sb.append(c).append(dn.charAt(++i));
			} else if (c == ',') {
				if (sb.length() > 0) {
					parts.add(sb.toString());
				}
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		if (sb.length() > 0) {
			parts.add(sb.toString());
		}
		return parts;
	}

	/**
	 * Dumps every parsed field to standard output, printing "<unknown>" for null strings and
	 * lists.
	 */
	public void print() {
		System.out.println("===== LdapPath: Begin ====================");
		System.out.println("m_ldapPath=" + this.m_ldapPath);
		System.out.println("m_partServer=" + this.m_partServer);
		System.out.println("m_partDN=" + this.m_partDN);
		System.out.println("m_bindingType=" + this.m_bindingType);
		System.out.println("m_bindingMode=" + this.m_bindingMode);
		System.out.println("m_server=" + (this.m_server == null ? "<unknown>" : this.m_server));
		System.out.println("m_port=" + (this.m_port == null ? "<unknown>" : this.m_port));
		System.out.println("m_currentCommonName=" + (this.m_currentCommonName == null ? "<unknown>" : this.m_currentCommonName));
		if( null == m_listCommonNames ) {
			System.out.println("m_listCommonNames=<unknown>");
		}
		else {
			System.out.println("m_listCommonNames count=" + m_listCommonNames.size());
			for(int i=0;i<m_listCommonNames.size();i++) {
				System.out.println("\t#"+i+", "+m_listCommonNames.get(i).toString());		
			}
		}
		if( null == m_listOUs ) {
			System.out.println("m_listOUs=<unknown>");
		}
		else {
			System.out.println("m_listOUs count=" + m_listOUs.size());
			for(int i=0;i<m_listOUs.size();i++) {
				System.out.println("\t#"+i+", "+m_listOUs.get(i).toString());		
			}
		}
		if( null == m_listDomainComponents ) {
			System.out.println("m_listDomainComponents=<unknown>");
		}
		else {
			System.out.println("m_listDomainComponents count=" + m_listDomainComponents.size());
			for(int i=0;i<m_listDomainComponents.size();i++) {
				System.out.println("\t#"+i+", "+m_listDomainComponents.get(i).toString());		
			}
		}
		System.out.println("cn path=" + this.getCNPath());
		System.out.println("ou path=" + this.getOUPath());
		System.out.println("domain name=" + this.getDomainName());
		System.out.println("===== LdapPath: End ====================");
	}
	
	
	/** 
	 * get Parent Base DN from a LDAP node, i.e. the part after the first
	 * unescaped ",". Returns "" when there is no parent.
	 * 
	 */
	public static String getParentBaseDN(String strLDAPPathOfNode) {

		// Example: CN=a\,b,DC=c finds the escaped comma first, recurses on "b,DC=c" and returns
		// "DC=c".
		if( null == strLDAPPathOfNode )
			return null;
		
		int nIndex = strLDAPPathOfNode.indexOf(",");
		if( nIndex > -1 ) {
			// check if the "," is the special character or not
			if(nIndex-1 > -1 && "\\".equals(strLDAPPathOfNode.substring(nIndex-1, nIndex)))
				return getParentBaseDN(strLDAPPathOfNode.substring(nIndex+1));
			
			return strLDAPPathOfNode.substring(nIndex+1);
		}
		else
			return "";
	}
	
	// the string to be encoded in the DN for any LDAP operations
	public static String encodeLdapPath(String str){
		// Only '#' is escaped, to "\#"; every other character, including commas, is copied
		// unchanged.
		StringBuffer sb = new StringBuffer();
		for(int i=0; i < str.length(); i++){
			char c = str.charAt(i);
			if(c == '#'){
				sb.append("\\#");
			}else{
				sb.append(c);
			}
		}

		return sb.toString();
	}
	
	public static String generateGuidByLdapPathAndName(String strLdapDn, String strName){
		try{
			// MD5 is fed the DN bytes and then the name bytes in the platform default charset;
			// because the two are simply concatenated, ("ab","c") and ("a","bc") hash the same.
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(strLdapDn.getBytes());
			if(null != strName){
				algorithm.update(strName.getBytes());
			}
			byte[] digestBytes = algorithm.digest();
			return Utility.toHexString(digestBytes);
		} catch (Exception e) {
			// Any exception, including the NullPointerException from a null DN, returns a
			// GUIDGenerator string instead of the digest's hex form.
			return (new GUIDGenerator()).getGUIDString();
		}
	}
}
