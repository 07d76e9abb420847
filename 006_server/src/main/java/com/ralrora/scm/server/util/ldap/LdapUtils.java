package com.ralrora.scm.server.util.ldap;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.LdapPath;
import com.ralrora.scm.util.TimeCounter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapReferralException;

import org.w3c.dom.Element;

/**
 * To wrap and isolate JNDI operation issue and ldap setting defaults. All methods except all <b>printX()</b> methods read-only.
 */

public class LdapUtils {
	/**
	 * option: use another Initial LDAP Context Factory for JDNI. <br>
	 * e.g. com.sun.jndi.ldap.LdapCtxFactory or com.novell.nds.ldap.extended.LdapCtxFactoryExt
	 */
	private static final String SESM_INITIAL_LDAP_CONTEXT_FACTORY = "sesm.ldap.context.factory.initial";

 	
 	/**
     * For checking if Dn contains the invalid char.
     */
    private static final char INVALID_CHAR = 10;
    
    /**
     * The type of ldap entry is unknown. However, the search could still succeed.
     */
    public static final int LDAP_ENTRY_TYPE_UNKNOWN = 0;
    /**
     * The type of ldap entry is <i>computer</i>.
     */
    public static final int LDAP_ENTRY_TYPE_COMPUTER = 1;
    /**
     * The type of ldap entry is <i>user</i>.
     */
    public static final int LDAP_ENTRY_TYPE_USER = 2;
    /**
     * The type of ldap entry is <i>OU</i>.
     */
    public static final int LDAP_ENTRY_TYPE_OU = 3;
    /**
     * The type of ldap entry is <i>group</i>.
     */
    public static final int LDAP_ENTRY_TYPE_GROUP = 4;

    /**
     * The string representation of ldap entry for {@link #LDAP_ENTRY_TYPE_UNKNOWN LDAP_ENTRY_TYPE_UNKNOWN}.
     */
    public static final String LDAP_ENTRY_TYPE_UNKNOWN_STR = "Entry";
    /**
     * The string representation of ldap entry for {@link #LDAP_ENTRY_TYPE_COMPUTER LDAP_ENTRY_TYPE_COMPUTER}.
     */
    public static final String LDAP_ENTRY_TYPE_COMPUTER_STR = "Computer";
    /**
     * The string representation of ldap entry for {@link #LDAP_ENTRY_TYPE_USER LDAP_ENTRY_TYPE_USER}.
     */
    public static final String LDAP_ENTRY_TYPE_USER_STR = "User";
    /**
     * The string representation of ldap entry for {@link #LDAP_ENTRY_TYPE_OU LDAP_ENTRY_TYPE_OU}.
     */
    public static final String LDAP_ENTRY_TYPE_OU_STR = "OrganizationalUnit";
    /**
     * The string representation of ldap entry for {@link #LDAP_ENTRY_TYPE_GROUP LDAP_ENTRY_TYPE_GROUP}.
     */
    public static final String LDAP_ENTRY_TYPE_GROUP_STR = "Group";

    /**
     * The universal filter which represents no filter at all.
     */
     public static final String FILTER_ALL = "(objectClass=*)";
     /**
      * The filter statement for search user entries.
      */
     public static final String FILTER_USER = "(&(|(objectClass=user)(objectClass=inetorgperson)(objectClass=person)(objectClass=organizationalperson)(objectClass=ntuser))(!(objectClass=computer)))";
     /**
      * The filter statement for search computer entries.
      */
     public static final String FILTER_COMPUTER = "(objectClass=computer)";
     /**
      * The filter statement for search containers.
      */
     public static final String FILTER_OU = "(|(objectClass=organizationalunit)(objectClass=organization)(objectClass=groupofuniquenames)(objectClass=domain)(objectClass=alias)(&(objectClass=container)(|(cn=computers)(cn=users))))";
     /**
      * The filter statement for search user entries, computer entries and containers.
      */
     public static final String FILTER_USER_COMPUTER_OU = "(|(objectClass=user)(objectClass=inetorgperson)(objectClass=person)(objectClass=organizationalperson)(objectClass=ntuser)(objectClass=computer)(objectClass=organizationalunit)(objectClass=organization)(objectClass=groupofuniquenames)(objectClass=domain)(objectClass=alias)(&(objectClass=container)(|(cn=computers)(cn=users))))";

     /**
      * The search mode means return the entry itself only.
      */
     public static final int SEARCH_MODE_ITSELF = 0;
     /**
      * The search mode means return the entry itself along with its all sub-entries-tree.
      */
     public static final int SEARCH_MODE_ITSELF_AND_CHILDREN_FLAT = 1;
     
     /**
      * The search mode means return the entry itself, then walk its containers one level at a time.
      */
     public static final int SEARCH_MODE_ITSELF_AND_CHILDREN_STRUCTURED = 2;
     
     /**
      * The search mode means return the whole sub tree flat, skipping the base entry.
      */
     public static final int SEARCH_MODE_CHILDREN_FLAT = 3;
     /**
      * The search mode means return the children one level at a time, walking into containers, skipping the base entry.
      */
     public static final int SEARCH_MODE_CHILDREN_STRUCTURED = 4;

	/**
	 * To convert a {@link Hashtable} with bas settings for SSL.
	 * 
	 * @param ht the user-specified settings <br>
	 * 				 if the {@link Hashtable} has the same key as the system default settings, the system default will override the user's one
	 * 
	 * @return
	 * 		the {@link Hashtable} with the basic settings for SSL
	 * 
	 */
	protected static Hashtable<String, String> getBasicSSLSetting(Hashtable<String, String> ht, String strDummySSLSocketFactoryClassName) {
		// A null table is replaced by a new one. A table the caller passes in is changed in place
		// and returned.
		if (ht == null) {
			ht = new Hashtable<String, String>();
		}

		/**
		 * Use SSL for the connection.
		 */
		ht.put(Context.SECURITY_PROTOCOL, "ssl");

		/**
		 * Use the given SSL socket factory; when none is given, the platform default SSL socket factory applies.
		 */
		if (strDummySSLSocketFactoryClassName != null && strDummySSLSocketFactoryClassName.length() > 0) {
			// The socket factory key is set only for a non-empty class name. Otherwise JNDI uses
			// its own default SSL socket factory.
			ht.put("java.naming.ldap.factory.socket", strDummySSLSocketFactoryClassName);
		}

		return ht;
	}
	
    /**
     * To connect to the Ldap server with simple Ldap login and using SSL.
     * 
     * @param strLDAPServerUrl the url of the LDAP server, format of which is {server}{optional:port}{optional:partial cn}
     * @param strLdapUsername the username which is used to login
     * @param strLdapPassword the password of the username
     * @param strDummySSLSocketFactoryClassName the class name of the SSL socket factory
     * 
     * @return {@link LdapContext}
     * @throws Throwable it could be {@link NamingException}.
     */
    public static LdapContext connectWithSimpleLoginWithSSL(String strLDAPServerUrl, String strLdapUsername, String strLdapPassword, String strDummySSLSocketFactoryClassName) throws Throwable {
    	Hashtable<String, String> ht = LdapUtils.getBasicSSLSetting(null, strDummySSLSocketFactoryClassName);
    	return connect(strLDAPServerUrl, "simple", strLdapUsername, strLdapPassword, ht);
    }
    
    /**
     * To connect to the Ldap server with anonymous login and using SSL.
     * 
     * @param strLDAPServerUrl the url of the LDAP server, format of which is {server}{:optional:port}{/optional:partial cn}.
     * @param strDummySSLSocketFactoryClassName the class name of the SSL socket factory.
     * 
     * @return {@link LdapContext}
     * @throws Throwable it could be {@link NamingException}.
     */    
    public static LdapContext connectWithAnonymousLoginWithSSL(String strLDAPServerUrl, String strDummySSLSocketFactoryClassName) throws Throwable {
    	Hashtable<String, String> ht = LdapUtils.getBasicSSLSetting(null, strDummySSLSocketFactoryClassName);
    	return connect(strLDAPServerUrl, "none", null, null, ht);
    }

    /**
     * To connect to the Ldap server with anonymous login.<br>
     * It could be a secure LDAP connection. Users just need to use the SSL URL, e.g. ldaps://myserver:636.
     * 
     * @param strLDAPServerUrl the url of the LDAP server, format of which is {server}{:optional:port}{/optional:partial cn}
     * 
     * @return {@link LdapContext}
     * @throws Throwable it could be {@link NamingException}.
     */
    public static LdapContext connectWithAnonymousLogin(String strLDAPServerUrl) throws Throwable {
    	Hashtable<String, String> ht = null;
    	if (strLDAPServerUrl != null && strLDAPServerUrl.toLowerCase().startsWith("ldaps")) {
    		/**
    		 * Use the basic SSL settings for ldaps urls.
    		 */
    		ht = getBasicSSLSetting(null, null);
    	}
    	return connect(strLDAPServerUrl, "none", null, null, ht);
    }
    
    /**
     * To connect to the Ldap server with simple Ldap login.<br>
     * It could be a secure LDAP connection. Users just need to use the SSL URL, e.g. ldaps://myserver:636.
     * 
     * @param strLDAPServerUrl the url of the LDAP server, format of which is {server}{:optional:port}{/optional:partial cn}
     * @param strLdapUsername the username which is used to login
     * @param strLdapPassword the password of the username
     * 
     * @return {@link LdapContext}
     * @throws Throwable it could be {@link NamingException}.
     */
    public static LdapContext connectWithSimpleLogin(String strLDAPServerUrl, String strLdapUsername, String strLdapPassword) throws Throwable {
    	Hashtable<String, String> ht = null;
    	if (strLDAPServerUrl != null && strLDAPServerUrl.toLowerCase().startsWith("ldaps")) {
    		/**
    		 * Use the basic SSL settings for ldaps urls.
    		 */
    		ht = getBasicSSLSetting(null, null);
    	}
    	return connect(strLDAPServerUrl, "simple", strLdapUsername, strLdapPassword, ht);
    }
    
    /**
     * To auto connect to the AD whose url is specified by strLDAPServerUrl with simple Ldap login with SSL.
     * This method will first get the url of the root default naming context and retry to connect to it if the user's name does not contain \ or @.
     * 
     * @param strLDAPServerUrl the url of the LDAP server, format of which is {server}{:optional:port}{/optional:partial cn}
     * @param strLdapUsername the username which is used to login
     * @param strLdapPassword the password of the username
     * @param strDummySSLSocketFactoryClassName the class name of the dummy SSL Factory
     * 
     * @return {@link LdapContext}
     * @throws Throwable it could be {@link NamingException}.
     */
    public static LdapContext connectWithSimpleLoginForADWithSSL(String strLDAPServerUrl, String strLdapUsername, String strLdapPassword, String strDummySSLSocketFactoryClassName) throws Throwable {
    	/**
    	 * To check whether the user really specifies the Domain.
    	 */
		if ( strLdapUsername.indexOf("\\") >= 0 || strLdapUsername.indexOf("@") >= 0 ) {
			return connectWithSimpleLoginWithSSL(strLDAPServerUrl, strLdapUsername, strLdapPassword, strDummySSLSocketFactoryClassName);
		}
		else {
			return connectWithSimpleLoginForAD(strLDAPServerUrl, null, strLdapUsername, strLdapPassword, true, strDummySSLSocketFactoryClassName);
		}
    }
    

    /**
     * To auto connect to the AD whose url is specified by strLDAPServerUrl with simple Ldap login.
     * This method will first get the url of the root default naming context and retry to connect to it if the user's name does not contain \ or @.
     * 
     * @param strLDAPServerUrl the url of the LDAP server, format of which is {server}{:optional:port}{/optional:partial cn}
     * @param strLdapUsername the username which is used to login
     * @param strLdapPassword the password of the username
     * 
     * @return {@link LdapContext}
     * @throws Throwable it could be {@link NamingException}.
     */
    public static LdapContext connectWithSimpleLoginForAD(String strLDAPServerUrl, String strLdapUsername, String strLdapPassword) throws Throwable {
    	/**
    	 * To check whether the user really specifies the Domain.
    	 */
		if ( strLdapUsername.indexOf("\\") >= 0 || strLdapUsername.indexOf("@") >= 0 ) {
			// Names without '\' or '@' go through the RootDSE lookup to add a domain. Names with
			// either character skip it.
			return connectWithSimpleLogin(strLDAPServerUrl, strLdapUsername, strLdapPassword);
		}
		else {
			return connectWithSimpleLoginForAD(strLDAPServerUrl, null, strLdapUsername, strLdapPassword, false, null);
		}
    }
    
    /**
     * To do the standard connection to the AD whose url is specified by strLDAPServerUrl with simple Ldap login with SSL
     * 
     * @param strLDAPServerUrl the url of the LDAP server, format of which is {server}{:optional:port}{/optional:partial cn}
     * @param strDomain the full-qualified domain name like "corp.example"
     * @param strLdapUsername the partial username without domain part, e.g. jdoe should be used instead of jdoe@corp.example
     * @param strLdapPassword the password of the username
     * @param bSSL <b>true</b>: SSL<br><b>false</b>: non-SSL
     * @param strDummySSLSocketFactoryClassName the class name of the dummy SSL Factory
     * 
     * @return {@link LdapContext}
     * @throws Throwable it could be {@link NamingException}.
     */
    public static LdapContext connectWithSimpleLoginForAD(String strLDAPServerUrl, String strDomain, String strLdapUsername, String strLdapPassword, boolean bSSL, String strDummySSLSocketFactoryClassName) throws Throwable {
    	/**
    	 * To per-get ready the strPrefix for AD user login: if strDomain is empty, we try to connect to the AD to pre-get it.
    	 */
		if ( strDomain == null || strDomain.length() < 1 ) {
			/**
			 * To check whether it is AD.
			 */
			LdapRootDSE adRootDse = new LdapRootDSE();
			// Null is returned, not an exception, when the RootDSE cannot be read. Callers must
			// check the result for null.
			if ( !adRootDse.init(strLDAPServerUrl, bSSL) ) {
				ServerLogger.debugThreadWarning("LdapUtils>> connectWithSimpleLoginForAD: Error-> failed to retrieve RootDSE from url=" + strLDAPServerUrl + "!");
				return null;
			}
			// to get default naming context.
			strDomain = adRootDse.getAdDefaultNamingContext(1);
			if ( strDomain == null || strDomain.length() < 1 ) {
				ServerLogger.debugThreadWarning("LdapUtils>> connectWithSimpleLoginForAD: Error-> failed to retrieve defaultNamingContext from RootDSE from url=" + strLDAPServerUrl + "!");
				return null;
			}
			
			ServerLogger.debugThreadFine("LdapUtils>> connectWithSimpleLoginForAD: using domain=" + strDomain + " to login because the user doesn't specify one...");
		}
		
		/**
		 * To do the standard login.
		 */
		LdapContext ctx = null;
		if ( bSSL ) {
			ctx = connectWithSimpleLoginWithSSL(strLDAPServerUrl, strLdapUsername + "@" + strDomain, strLdapPassword, strDummySSLSocketFactoryClassName);
		}
		else {
			ctx = connectWithSimpleLogin(strLDAPServerUrl, strLdapUsername + "@" + strDomain, strLdapPassword);			
		}
		
		return ctx;
    }
    
    /**
     * To connect to the Ldap server.
     * 
     * @param strLDAPServerUrl the url of the LDAP server, format of which is {server}{optional:port}{optional:partial cn}
     * 
     * @param strSecurityAuthorization the authorization type
     *         simple -- "Plain text style" LDAP authentication mechanism. <br>
     *         put Context.SECURITY_CREDENTIALS, Context.SECURITY_PRINCIPAL before using it. <br>
     *                Password and username need to be transmitted over the network and are capable of being "sniffed" by someone else. <br>
     * @param eDirectoryLdapUsername the username which is used to login
     * @param eDirectoryLdapPassword the password of the username
     * 
     * @return {@link LdapContext}
     * @throws Throwable it could be {@link NamingException}.
     */
    public static LdapContext connect(String strLDAPServerUrl, String strSecurityAuthorization, String eDirectoryLdapUsername, String eDirectoryLdapPassword, Hashtable<String, String> ht) throws Throwable {
        Hashtable<String, String> htEnv = new Hashtable<String, String>();

        htEnv.put(Context.PROVIDER_URL, strLDAPServerUrl);
        htEnv.put("java.naming.ldap.version", "3");
        if (strSecurityAuthorization != null) {
            htEnv.put(Context.SECURITY_AUTHENTICATION, strSecurityAuthorization);
        }
        if (eDirectoryLdapUsername != null) {
            // A null username or password leaves that key unset rather than storing an empty
            // value.
            htEnv.put(Context.SECURITY_PRINCIPAL, eDirectoryLdapUsername);
        }
        if (eDirectoryLdapPassword != null) {
            htEnv.put(Context.SECURITY_CREDENTIALS, eDirectoryLdapPassword);
        }
        
		if ( ht != null && ht.size() > 0 ) {
			// Entries in ht are applied last and override the url, authentication, principal and
			// credentials set above.
			htEnv.putAll(ht);
		}

        return LdapUtils.connect(htEnv);
    }

    /**
     * To connect to the Ldap server with the specified full-LDAP HashTable.
     * 
     * @param htEnv the HashTable with full LDAP settings
     * 
     * @return {@link LdapContext}
     * @throws Throwable it could be {@link NamingException}.
     */
    public static LdapContext connect(Hashtable<String, String> htEnv) throws Throwable {
    	TimeCounter timer = new TimeCounter();
    	
    	try {
    		ServerLogger.debugThreadFine("LdapUtils>> connect: Setting the properties...");

            Hashtable<String, String> ht = new Hashtable<String, String>();
          	// Referrals are thrown, not followed. The search loops catch LdapReferralException at
          	// hasMore and end the current page there.
          	ht.put("java.naming.referral", "throw");
            // These four ids are returned as byte[] rather than String. getObjectGuid casts the
            // first value to byte[] and relies on this.
            ht.put("java.naming.ldap.attributes.binary", "objectGUID GUID nsuniqueid ibm-entryUuid");
            
            /**
             * Check if another initial context factory is configured via system property.
             */
            String strInitialLdapContextFactory = System.getProperty(SESM_INITIAL_LDAP_CONTEXT_FACTORY);
            // The system property replaces the default factory. A factory given in htEnv still
            // overrides both, because htEnv is applied after.
            if ( strInitialLdapContextFactory == null ) {
            	ht.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            }
            else {
            	ht.put(Context.INITIAL_CONTEXT_FACTORY, strInitialLdapContextFactory);
            }
            
    		if ( htEnv != null && htEnv.size() > 0 ) {
    			// Caller settings are applied last, so htEnv can replace any of the defaults
    			// above, including the referral and binary-attribute settings.
    			ht.putAll(htEnv);
    		}

            ServerLogger.debugThreadInfo("LdapUtils>> connect: Connecting...");

    		// Create initial context
            LdapContext ctx = new InitialLdapContext(ht, null);
            
            timer.stop();
            
            ServerLogger.debugThreadInfo("LdapUtils>> connect: Done!");

            return ctx;
        } catch (Throwable e) {
        	ServerLogger.debugThreadWarning("LdapUtils>> connect: Exception... " +  timer.toString());
        	ServerLogger.debugThread(e);
            
            // The exception is logged with the elapsed time and then rethrown unchanged. No
            // context is ever returned on failure.
            throw e;
        }
    }

    /**
     * To get the Ldap server URL from the LdapContext by JNDI.
     * 
     * @param ctx the current Ldap Context
     * 
     * @return full Ldap URL
     */
    /**
     * True when the value of the first RDN of the DN (e.g. the CN of "CN=joe ,OU=x") ends with a
     * space, written plainly or escaped ("\ ", "\20").
     */
    public static boolean hasTrailingSpacesAtCN(String dn) {
        if (dn == null) {
            return false;
        }
        int end = dn.length();
        for (int i = 0; i < dn.length(); i++) {
            char c = dn.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == ',' || c == ';') {
                end = i;
                break;
            }
        }
        String rdn = dn.substring(0, end);
        return rdn.indexOf('=') >= 0 && (rdn.endsWith(" ") || rdn.endsWith("\\20"));
    }

    public static String getLdapUrl(LdapContext ctx) {
        String strUrl = "";
        try {
            // The provider url is URL-decoded as UTF-8, so "%20" becomes a space. A missing url
            // makes decode throw, which the catch turns into "".
            strUrl = URLDecoder.decode((String) ctx.getEnvironment().get(Context.PROVIDER_URL), "utf-8");
        } catch (Throwable t) {
        	ServerLogger.debugThreadWarning("LdapUtils>> getLdapUrl: Error-> failed to get " + Context.PROVIDER_URL + "!");
        	ServerLogger.debugThread(t);
        	return "";
        }

        if ( strUrl == null ) {
        	strUrl = "";
        }
        
        return strUrl;
    }

    /**
     * To parse the Ldap URL into server url and Dn parts.
     * 
     * @param strLdapUrl the full Ldap path, e.g. <i>ldap://host:389/cn=series</i> or <i>ldap://host/</i>
     * @return <ul><li>[0] the Ldap server url with a tailing / character, e.g. <i>ldap://host:389/</i></li>
     * 			 <li>[1] the DN of the ldap url</li></ul>
     */
    public static String[] parseLdapUrl(String strLdapUrl) {
    	// Null in gives null out. Callers check for this before reading the parts.
    	if ( strLdapUrl == null ) {
    		return null;
    	}

    	/**
    	 * Locate the last / character; the part after it is the DN if it contains =.
    	 */
    	int iPartLen = -1;
    	
    	iPartLen = strLdapUrl.indexOf("/");
    	while ( iPartLen > -1 && strLdapUrl.length() >= iPartLen ) {
	    	int iNext = strLdapUrl.indexOf("/", iPartLen + 1);
	    	if ( iNext < 0 ) {
	    		break;
	    	}
	
	    	iPartLen = iNext;
    	}
    	
    	boolean bWithDn = ( strLdapUrl.length() >= iPartLen && strLdapUrl.substring(iPartLen + 1).indexOf("=") > -1 );

    	String[] strArray = new String[2];    	
        strArray[1] = bWithDn ? strLdapUrl.substring(iPartLen + 1) : "";
    	
    	String strServerUrl = strLdapUrl;
    	if ( bWithDn ) {
    		// The server part loses its trailing '/' here. The branches below add it back.
    		strServerUrl = strLdapUrl.substring(0, iPartLen);
    	}
    	
    	String strlower = strServerUrl.toLowerCase();
    	if ( strlower.equalsIgnoreCase("ldap:") || strlower.equalsIgnoreCase("ldaps:") ) {
    		// add // to the server instead of /.
    		strServerUrl = strServerUrl + "//";
    	}
    	else if ( strlower.equalsIgnoreCase("ldap:/") || strlower.equalsIgnoreCase("ldaps:/") ) {
    		strServerUrl = strServerUrl + "/";
    	}
    	else if ( !strServerUrl.endsWith("/") ) {
    		strServerUrl += "/";    		
    	}
    	
    	// strArray[0] always ends with '/', so callers can append a DN directly.
    	strArray[0] = strServerUrl;
    	
        return strArray;
    }
    

    /**
     * The LDAP address of the directory server: scheme (ldaps when it uses SSL), address and,
     * when set, port; e.g. "ldaps://host:636".
     */
    public static String getLdapAddress(com.ralrora.scm.common.configobject.schema.DirectoryServer ds) {
        boolean ssl = ds.getOptUseSSL() != null ? ds.getOptUseSSL().booleanValue()
                : Boolean.TRUE.equals(ds.getDefUseSSL());
        return (ssl ? "ldaps://" : "ldap://") + ds.getServerAddress()
                + (ds.getOptPort() != null ? ":" + ds.getOptPort() : "");
    }

    /**
     * To get the full Ldap URL from the given Dn and the server which is handling the {@link LdapContext}.
     * The difference between this method and {@link #getLdapUrl(LdapContext) getLdapUrl} is this method uses the given Dn to replace the DN part of the original Ldap URL.
     * 
     * @param ctx the Ldap context
     * @param strRelativeDN the Dn
     * 
     * @return the full Ldap path.
     */
    public static String getFullLdapPath(LdapContext ctx, String strRelativeDN) {
    	return getFullLdapPath( getLdapUrl(ctx), strRelativeDN);
    }
    
    
    /**
     * To get the full Ldap URL from the given Ldap URl which might have a <b>empty or not</b> DN part and the given Dn.
     * The difference between this method and {@link #getLdapUrl(LdapContext) getLdapUrl} is this method uses the given Dn to replace the DN part of the original Ldap URL.
     * 
     * @param strLdapUrl Ldap URL, either with or without a DN part. E.g ldap://host:389/ou=xxx will retain its DN part ou=xxx
     * @param strRelativeDN the Dn used for replace the DN part of the url
     * 
     * @return the full Ldap path.
     */
    public static String getFullLdapPath(String strLdapUrl, String strRelativeDN) {
    	String strFullLdapPath = null;
    	
    	String[] strLdapUrlParts = parseLdapUrl(strLdapUrl);
    	if ( strLdapUrlParts != null && strLdapUrlParts.length == 2 ) {
    		String strServer = strLdapUrlParts[0];
    		// strServer would be like "ldap://host:389/"
    		if ( strServer == null || strServer.length() < 1 ) {
    			// Null is also returned when strLdapUrl is null, because parseLdapUrl then returns
    			// null.
    			return null;
    		}
    		
    		String strDN = (strRelativeDN != null) ? strRelativeDN : "";
    		
    		String strInitialDN = strLdapUrlParts[1];
    		if ( strInitialDN != null && strInitialDN.length() > 0 ) {
    			if ( strDN != null && strDN.length() > 0 ) {
    				strDN = strDN + ",";
    			}
    			
    			strDN = strDN + strInitialDN;
    		}
    		
    		strFullLdapPath = strServer + strDN;
    	}
    	
    	return strFullLdapPath;
    }    
    
    /**
     * To get the domain from the DN part of the given Ldap path.
     * It joins the values of the DC and O parts of the DN with dots.
     * 
     * @param strPath the full Ldap path, e.g. <i>ldap://host:389/cn=series</i> or <i>ldap://host/</i>
     * 
     * @return the domain, e.g. <i>corp.example</i>
     */
    public static String getDomainFromPath(String strPath) {
    	String strDomain = null;
    	
    	String[] strLdapUrlParts = parseLdapUrl(strPath);
    	if ( strLdapUrlParts != null && strLdapUrlParts.length == 2 ) {
    		String strDN = strLdapUrlParts[1];  		
    		if ( strDN != null && strDN.length() > 0 ) {
    			strDomain = getDomainFromDn(strDN);
    		}
    	}
    	
    	return strDomain;
    }

    /**
     * To get the domain from the Dn returned by the ldap server by JNDI.
     * It joins the values of the DC and O parts of the Dn with dots.
     * 
     * @param strDn the Dn, e.g. <i>dc=corp,dc=example</i> or <i>ou=computers,dc=corp,dc=example</i>
     * 
     * @return the domain, e.g. <i>corp.example</i>
     */
    public static String getDomainFromDn(String strDn) {
    	if (strDn == null || strDn.length() < 1) {
    		return "";
    	}
        
        StringBuffer domainSb = new StringBuffer();
        
        try {
        	// The split is on every comma, escaped or not. A value such as "o=Smith\, Inc" falls
        	// apart, and the fragment without '=' makes the method return "".
        	String[] strArray = strDn.split(",");
        	ArrayList<String> alDnParts = null;
        	if ( strArray == null ) {
        		alDnParts = new ArrayList<String>(1);
        		alDnParts.add(strDn);
        	}
        	else {
        		/**
        		 * Note: those parts in this array may have <b>\0a</b>!
        		 */
        		alDnParts = new ArrayList<String>(strArray.length);
        		for ( int j=0; j<strArray.length; j++ ) {
            		alDnParts.add(strArray[j]);        			
        		}
        	}
        	
        	if ( alDnParts == null || alDnParts.size() < 1 ) {
        		ServerLogger.debugThreadWarning("JYxLdapUtils>> getDomainFromDn: Error-> wrong format! dn=[" + strDn + "]");
        		return "";
        	}
        	
        	for ( int i=0; i<alDnParts.size(); i++ ) {
        		String s = alDnParts.get(i);
        		// String.split drops trailing empty strings, so "dc=" gives a single element and
        		// hits the "" branch below. Only a blank value such as "dc= " reaches the null
        		// return at the next check.
        		String[] sArray = s.split("=");
        		if ( sArray == null || sArray.length < 2 ) {
            		ServerLogger.debugThreadWarning("JYxLdapUtils>> getDomainFromDn: Error-> wrong format (no =)! " + i + ", s=[" + s + "], dn=[" + strDn + "]");
            		return "";        			
        		}
        		
        		String strType = sArray[0].trim();
        		/**
        		 * Only "dc" and "o" parts make up the domain.
        		 */
        		if ( strType.equalsIgnoreCase("dc") || strType.equalsIgnoreCase("o") ) {
        			String strVal = sArray[1].trim();
        			if ( strVal == null || strVal.length() < 1 ) {
                		ServerLogger.debugThreadWarning("JYxLdapUtils>> getDomainFromDn: Error-> wrong format (no value)! " + i + ", s=[" + s + "], dn=[" + strDn + "]");
                		// Callers must handle both "" and null as "no domain".
                		return null;        				
        			}
        			
        			if ( domainSb.length() < 1 ) {
                		domainSb.append(strVal);
        			}
        			else {
        				domainSb.append("." + strVal);
        			}
        		}
        	}
        }
		catch (Throwable t) {
	    	ServerLogger.debugThreadFine("JYxLdapUtils>> getDomainFromDn: Throwable...");
	    	ServerLogger.debugThread(t);
	    	
	    	return null;
		}
		
		return domainSb.toString();
    }
    
    /**
     * To split the Dn into parts by comma character "," which is not proceeded by a backslash.
     * This is to deal with org,-St. Louis,dc=my,dc=net
     * 
     * @param strDn the distinguished name.
     * 
     * @return
     * 	the first RDN of the Dn split into its type and value by =
     */
    public static String[] splitDn(String strDn) {
    	if ( strDn == null || strDn.length() < 1 ) {
    		return null;
    	}
    	
    	/**
    	 * It could be <ou=Sales\,\+\<\>\"\\XYZ Corp.\\Sales,dc=exxample> after JNDI encoding is very annoying.
    	 * It must be decoded for Microsoft ActiveDirectory when reported to the server.
    	 */
    	strDn = SpecialCharEncoder.decode(strDn);
    	
    	String[] strArray = null;
    	try {
        	/// split with the not escaped comma first ///
    		strArray = strDn.split("(?<!\\\\),");
		} catch (Throwable e) {
			ServerLogger.debugThreadWarning("LdapUtils>> splitDn: Error-> failed to spilt dn=[" + strDn + "] with [,]");
			ServerLogger.debugThread(e);

			return null;
		}
    	
		// split never returns an empty array for a non-empty string, so index 0 is present here.
		String strTarget = strArray[0];
    	/// split the escaped \ ///     	
    	try {
    		// A backslash is removed only when it is directly followed by one of , + " < > # ;, so
    		// "Smith\, John" becomes "Smith, John". A value that itself contains '=' yields more
    		// than two elements.
    		String[] sArray = strTarget.replaceAll("(?=\\\\,|\\\\\\+|\\\\\"|\\\\<|\\\\>|\\\\#|\\\\;)"+"\\\\","").split("=");
    		
    		return sArray;
		} catch (Throwable e) {
			ServerLogger.debugThreadWarning("LdapUtils>> splitDn: Error-> failed to spilt dn=[" + strDn + "] with [=]");
			ServerLogger.debugThread(e);

			return null;
		}
    }
    
    /**
     *  To get the type of the ldap entry indicated by the given Dn. 
     *
     * @param ctx the Ldap context
     * @param strDn the distinguished name
     * 
     * @return the result code:
     * <ul>
     * <li>{@link #LDAP_ENTRY_TYPE_UNKNOWN}</li>
     * <li>{@link #LDAP_ENTRY_TYPE_COMPUTER}</li>
     * <li>{@link #LDAP_ENTRY_TYPE_USER}</li>
     * <li>{@link #LDAP_ENTRY_TYPE_OU}</li>
     * <li>{@link #LDAP_ENTRY_TYPE_GROUP}</li>
     * </ul>
     */
    public static int getType(LdapContext ctx, String strDn) {
    	// Null or empty means the attribute read failed or returned nothing usable, so the type
    	// falls back to unknown.
    	String[] strObjectClasses = getObjectClasses(ctx, strDn);
    	if ( strObjectClasses == null || strObjectClasses.length < 1 ) {
    		return LDAP_ENTRY_TYPE_UNKNOWN;
    	}
    	
    	int iType = LDAP_ENTRY_TYPE_UNKNOWN;
    	for ( int i=0; i<strObjectClasses.length; i++ ) {
    		String s = strObjectClasses[i];
    		if ( s == null || s.length() < 1 ) {
    			continue;
    		}
    		
    		// Container classes, group and computer return as soon as they are seen. User classes
    		// are only remembered. An entry carrying both user and computer object classes is
    		// therefore a computer whatever order the server lists them in.
    		if ( s.equalsIgnoreCase("container")
    			|| s.equalsIgnoreCase("organization") || s.equalsIgnoreCase("groupofuniquenames")
    			|| s.equalsIgnoreCase("domain")
    			|| s.equalsIgnoreCase("organizationalunit") ) {
    			return LDAP_ENTRY_TYPE_OU;
    		}
    		else if ( s.equalsIgnoreCase("group") ) { //check group
    			return LDAP_ENTRY_TYPE_GROUP;
    		}
    		else if ( s.equalsIgnoreCase("computer") ) {
    			return LDAP_ENTRY_TYPE_COMPUTER;
    		}
    		else if ( s.equalsIgnoreCase("user")
    				|| s.equalsIgnoreCase("inetorgperson") || s.equalsIgnoreCase("person")
    				|| s.equalsIgnoreCase("organizationalperson") || s.equalsIgnoreCase("organizationalperson")
    				|| s.equalsIgnoreCase("ntuser") ) {
    			iType = LDAP_ENTRY_TYPE_USER;
    		}
    	}
    	
    	// UNKNOWN is returned when no listed class matches, or when the object classes could not
    	// be read at all.
    	return iType;
    }

    public static String getTypeString(int iType) {
    	String s = LDAP_ENTRY_TYPE_UNKNOWN_STR;
    	switch (iType) {
    	case LDAP_ENTRY_TYPE_COMPUTER:
    		s = LDAP_ENTRY_TYPE_COMPUTER_STR;
    		break;
    	case LDAP_ENTRY_TYPE_USER:
    		s = LDAP_ENTRY_TYPE_USER_STR;
    		break;
    	case LDAP_ENTRY_TYPE_OU:
    		s = LDAP_ENTRY_TYPE_OU_STR;
    		break;
    	case LDAP_ENTRY_TYPE_GROUP:
    		s = LDAP_ENTRY_TYPE_GROUP_STR;
    		break;
    	default:
    		s = LDAP_ENTRY_TYPE_UNKNOWN_STR;
    		break;
    	}
    	
    	return s;
    }

    /**
     *  To get the object classes of the ldap entry indicated by the given Dn by JNDI.
     *
     * @param ctx the Ldap context
     * @param strDn the distinguished name
     * 
     * @return the object classes of the ldap entry indicated by the given Dn
     * If an exception occurred, the returning object classes would be null;
     * 
     */
    public static String[] getObjectClasses(LdapContext ctx, String strDn) {
    	Hashtable htAttrs = getAttributes(ctx, strDn, new String[] {"objectclass"});

    	// getAttributes returns an empty table on failure, so a size other than 1 covers both a
    	// failed read and an unexpected reply.
    	if ( htAttrs == null || htAttrs.size() != 1 ) {
    		return null;
    	}
    	
    	// objectClass for AD, objectclass for eDirectory
    	ArrayList al = (ArrayList) htAttrs.get("objectClass");
    	if ( al == null || al.size() < 1 ) {
    		al = (ArrayList) htAttrs.get("objectclass");
    		if ( al == null || al.size() < 1 ) {
    			return null;    			
    		}
    	}

    	String[] strObjectClasses = new String [al.size()];
    	al.toArray(strObjectClasses);
    	
    	return strObjectClasses;
    }

    /**
     * To get the first value string of the given attribute id.
     * 
     * @param htAttrs the {@link Hashtable} returned by {@link #parseAttributes(Attributes) parseAttributes}
     * @param strAttrId the attribute id
     * 
     * @return the first value string
     * If there is any exception occurred, the returning object would be null.
     * 
     */
    public static Object getAttributeFirstValue(Hashtable htAttrs, String strAttrId) {
    	if ( htAttrs == null || htAttrs.size() < 1 || strAttrId == null || strAttrId.length() < 1 ) {
    		return null;
    	}

    	List alValues = (List) htAttrs.get(strAttrId);
    	if ( alValues == null || alValues.size() < 1 ) {
    		return null;
    	}
    	
    	Object o = alValues.get(0);
    	if ( o == null ) {
    		return null;
    	}
    	
    	return o;
    }

    /**
     * To get the all value strings of the given attribute id.
     * 
     * @param htAttrs the {@link Hashtable} returned by {@link #parseAttributes(Attributes) parseAttributes}
     * @param strAttrId the attribute id
     * 
     * @return the List with the value Strings (could be byte[], Long etc. according to the attribute id) <br>
     * If there is any exception occurred, the returning {@link List} would be null.
     * 
     */
    public static List getAttributeValues(Hashtable htAttrs, String strAttrId) {
    	if ( htAttrs == null || htAttrs.size() < 1 || strAttrId == null || strAttrId.length() < 1 ) {
    		return null;
    	}

    	List alValues = (List) htAttrs.get(strAttrId);
    	
    	return alValues;
    }

    /**
     *  To get all the attributes of the ldap entry indicated by the given Dn by JNDI.
     *
     * @param ctx the Ldap context
     * @param strDn the distinguished name. This is a relative to LdapContext
     * @param strAttrListToReturn the specified attribute list, put null if you want all attributes
     * 
     * e.g. {"objectClass", "departmentNumber", "circulateNotifications"}
     * 
     * @return the HashTable, each key of which is the attribute id (or name) where the value is the {@link ArrayList} of the value strings. <br>
     * If an exception occurred, the returning empty HashTable.   <br>
     * Attribute names are case insensitive. e.g. eDirectory 'ibm-luxurypetsenabled' equals to 'ibm-luxuryPetsEnabled'. 
     * 
     */
    @SuppressWarnings("unchecked")
	public static Hashtable getAttributes(LdapContext ctx, String strDn, String[] strAttrListToReturn) {
    	try {
    		Attributes attrs = null;
    		if ( strAttrListToReturn != null && strAttrListToReturn.length >= 1 ) {
    			// A non-empty list restricts the reply to those ids. Null or an empty array
    			// returns every attribute the server sends by default.
    			attrs = ctx.getAttributes(strDn, strAttrListToReturn);
    		}
    		else {
    			attrs = ctx.getAttributes(strDn);
    		}
    		
			return parseAttributes(attrs);
		} catch (Throwable e) {
	    	ServerLogger.debugThreadWarning("LdapUtils>> getAttributes: Throwable...");
	    	ServerLogger.debugThread(e);
	    	
	    	// An empty table, never null, is returned on failure. Callers cannot tell a failed
	    	// read from an entry with no attributes.
	    	return new Hashtable<String, ArrayList>();
		}
    }

    /**
     * To parse the attributes by the given {@link Attributes}.
     * 
     * @param attrs the Attributes to be parsed
     * 
     * @return the HashTable, each key of which is the attribute id (or name) where the value is the {@link ArrayList} of the value strings of that attribute. <br>
     * If an exception occurred, the returning Hashtable would be empty.   <br>
     * Attribute names are case insensitive. e.g. eDirectory 'ibm-luxurypetsenabled' equals to 'ibm-luxuryPetsEnabled'. 
     * 
     */
    @SuppressWarnings("unchecked")
	public static Hashtable parseAttributes(Attributes attrs) {
    	Hashtable<String, List> htResult = new Hashtable<String, List>();
    	
    	if ( attrs == null || attrs.size() < 1 ) {
    		return htResult;
    	}
    	
    	try {

			// for each attribute
			NamingEnumeration enu = attrs.getIDs();
			while (enu.hasMore()) {
				String strName = (String) enu.next();					
				
				// get values
				Attribute attr = attrs.get(strName);
				if ( attr != null && attr.size() >= 1 ) {
					ArrayList al = new ArrayList(attr.size());
					// Attributes with no values are left out of the table entirely, and null
					// values are skipped. A failure part-way returns the attributes gathered up to
					// that point.
					NamingEnumeration enuValues = attr.getAll();
					while ( enuValues.hasMore() ) {
						// value could be string, list and byte[]
						Object oValue = enuValues.next();						
						if ( oValue == null ) {
							continue;
						}
							
						al.add(oValue);
					}
					
					htResult.put(strName, al);
				}
			}
				    	
    	} catch (Throwable e) {
	    	ServerLogger.debugThreadWarning("LdapUtils>> parseAttributes: Throwable...");
	    	ServerLogger.debugThread(e);
		}
    	
    	return htResult;
    }

    /**
     * To get the objectGuid of the entry whose the given attributes specified by.
     * 
     * @param htAttrs the attributes do not know the objectGuid ( retrieved from {@link #parseAttributes(Attributes)} )
     * 
     * @return the objectGuid bytes
     * If an exception occurred, the returning array would be null.
     * 
     */
    public static byte[] getObjectGuid(Hashtable htAttrs) {
    	byte[] bufGuid = null;
    	
    	// The ids are tried in a fixed order, and the first one present wins even if a later id
    	// also exists.
    	Object o = getAttributeFirstValue(htAttrs, "objectGUID"); // For AD
    	if ( o == null ) {
    		o = getAttributeFirstValue(htAttrs, "GUID"); // For Novell
    		if ( o == null ) {
        		o = getAttributeFirstValue(htAttrs, "nsuniqueid"); // For Sun One
        		if ( o == null ) {
            		o = getAttributeFirstValue(htAttrs, "ibm-entryUuid"); // For Tivoli
            		if ( o == null ) {
            			return null;            			
            		}
        		}
    		}
    	}

    	// must be byte[]
    	bufGuid = (byte[]) o;
    	if ( bufGuid.length < 1 ) {
    		return null;
    	}
    	
    	return bufGuid;
    }
    
    /**
     * To get the objectGuid of the entry whose the given attributes specified by.
     * 
     * @param htAttrs the attributes do not know the objectGuid ( retrieved from {@link #parseAttributes(Attributes)} )
     * 
     * @return the objectGuid in the String format (lower-case hex, byte by byte)
     * If an exception occurred, the returning array would be null.
     */
    public static String getObjectGuidString(Hashtable htAttrs) {
    	byte[] bufGuid = getObjectGuid(htAttrs);
    	
    	try 
        {
	    	if (bufGuid == null || bufGuid.length < 1) {
	    		return null;
	    	}
	    	
			StringBuffer sbHex = new StringBuffer();
			String strChar = "0123456789abcdef";
			
			byte b;
			int highNibble,lowNibble;
			for ( int i=0; i<bufGuid.length; i++ ) {
				b = bufGuid[i];
				
				// Masking with 0xf0 drops the sign extension of negative bytes. Example: byte 0xA3
				// (-93) gives highNibble = 10 and lowNibble = 3, written as "a3". A 16-byte GUID gives 32
				// characters in stored byte order.
				highNibble = (b & 0x000000f0) >> 4;
				lowNibble = b & 0x0000000f;
				
				sbHex.append( strChar.charAt(highNibble) );
				sbHex.append( strChar.charAt(lowNibble) );
			}
			
			return sbHex.toString();
        } catch (Throwable e) {
	    	ServerLogger.debugThreadWarning("LdapUtils>> getObjectGuidForAD: Throwable...");
	    	ServerLogger.debugThread(e);
	    	
	    	return null;
		}

    }
    
    /**
     * To get the information in the <b>userPrincipalName</b>.
     * 
     * @param htAttrs the attributes retrieved from {@link #parseAttributes(Attributes)}
     * 
     * @return String[]
     * 		<ul>
     * 			<li>index <b>0</b>: userPrincipalName, e.g. jdoe@corp.example</li>
     * 			<li>index <b>1</b>: userPrincipalName prefix, e.g. jdoe</li>
     * 			<li>index <b>2</b>: userPrincipalName domain, e.g. corp.example; missing if the userPrincipalName could not be splitted into two parts</li>
     * 		</ul>
     * 		<br>
     * 		<b>null</b> if the userPrincipalName is empty.
     */
    public static String[] getUserPrincipalNameForAD(Hashtable htAttrs) {
    	String strUserPrincipal = (String) getAttributeFirstValue(htAttrs, "userPrincipalName");
 		if ( strUserPrincipal == null || strUserPrincipal.length() < 1 ) {
    		return null;
    	}
 		
    	String[] strSplitArray = null;
    	try {
    		// split drops trailing empty strings. "jdoe@" gives ["jdoe"], and "@" alone gives an
    		// empty array, which falls to the last branch.
    		strSplitArray = strUserPrincipal.split("@");
		} catch (Throwable e) {
			ServerLogger.debugThreadWarning("LdapUtils>> getUserPrincipalNameForAD: Error-> failed to split userPrincipalName=" + strUserPrincipal + " with @!");
			ServerLogger.debugThread(e);
		}
 		
 		String[] strResultArray = null;
 		if ( strSplitArray != null && strSplitArray.length > 0 ) {
 			if ( strSplitArray.length > 2 ) {
 	 			/**
 	 			 * More than one @: the last part is the domain, the rest joined by @ is the prefix.
 	 			 */   			 			
 				strResultArray = new String[3];
 				strResultArray[0] = strUserPrincipal;
 				// the last must be the domain part.
 				strResultArray[2] = strSplitArray[strSplitArray.length - 1];
 				// concatenate
 	 			strResultArray[1] = "";
 	 			for ( int i=0; i<strSplitArray.length - 1; i++ ) {
 	 				if ( i > 0 ) {
 	 					strResultArray[1] = strResultArray[1] + "@";
 	 				}
 	 				strResultArray[1] = strResultArray[1] + strSplitArray[i];
 	 			}
 			}
 			else {
 				strResultArray = new String[1 + strSplitArray.length];
 				strResultArray[0] = strUserPrincipal;
 				for ( int i=0; i<strSplitArray.length; i++ ) {
 					strResultArray[i+1] = strSplitArray[i];		
 				}
 			}
 		}
 		else {
 			// parameter strUserPrincipal is not null or empty.
			strResultArray = new String[1];
			strResultArray[0] = strUserPrincipal;			
 		}

 		return strResultArray;
    }

    /**
     * To see if the given username is a usable user, which is not starting with IUSR_, IWAM_, VUSR_, SQLAGENTCMDEXEC, SUPPORT_ case-insensitive.
     * 
     * @param strUsername the username to check
     * @param iMaxLen the maximum length the name can be. <br>
     * 			<code>0</code> or less means no any limitation.
     * 
     * @return {@code true}: the given userName is available to use;<br>
     * 			{@code false}: otherwise. Happening to be null, starting with IUSR_, IWAM_, VUSR_, SQLAGENTCMDEXEC, SUPPORT_. <br>
     * 			The comparison is case-insensitive.
     */
    public static boolean isUsableUser(String strUsername, int iMaxLen) {    	
    	if ( strUsername == null || strUsername.length() < 1 ) {
			return false;
		}

    	// The length limit is checked before the prefix rules. A name longer than iMaxLen is
    	// rejected whatever it starts with.
    	if ( iMaxLen > 0 && strUsername.length() > iMaxLen ) {
			return false;
		}
    	
		// Upper-casing makes the prefix test case-insensitive, so "iusr_web" is rejected as well.
		String str = strUsername.toUpperCase();
		
		if ( str.startsWith("IUSR_")
			|| str.startsWith("IWAM_")
			|| str.startsWith("VUSR_")
			|| str.startsWith("SUPPORT_")
			|| str.startsWith("SQLAGENTCMDEXEC")
			) {
			return false;
		}
		
		return true;
    }
    
    /**
     * To see if the given Ldap context supports the paged control.
     * 
     * @param ctx the Ldap context
     * @return {@code true}: supported<br>
     * 			{@code false}: not supported
     */
    protected static boolean isPagedControlSupported(LdapContext ctx) {
    	LdapRootDSE adRootDse = new LdapRootDSE();
		if ( !adRootDse.init(ctx) ) {
			ServerLogger.debugThreadWarning("LdapUtils>> isPagedControlSupport: Error-> failed to retrieve RootDSE!");
			return false;
		}
		
		return adRootDse.isPagedControlSupported();
    }

    /**
     * To get the base Dn just in case it is actually the special AD RootDSE, which means empty base Dn used for default naming context.
     * 
     * @param ctx
     * @param strBaseDn the base Dn of the searching perimeter
     * 
     * @return the original baseDn, the server's default naming context (if the original baseDn is empty) or null in some cases.
     */
    protected static String getBaseDnForAD(LdapContext ctx, String strBaseDn) {
    	/**
    	 * If base DN is empty, check the URL for a base first, then fall back to the default naming context of the RootDSE, e.g. DC=example.
    	 */
		if ( strBaseDn == null || strBaseDn.length() < 1 ) {
			String strUrl = getLdapUrl(ctx);
			String[] strLdapUrlParts = parseLdapUrl(strUrl);
			// parseLdapUrl returns null for a null url. getLdapUrl returns "" rather than null, so
			// this branch is reached only for a null url.
			if (strLdapUrlParts == null || strLdapUrlParts.length < 1) {
				ServerLogger.debugThreadWarning("LdapUtils>> getBaseDnForAD: Error-> failed to parse url=" + strUrl + "!");
	    		return "";
	    	}
			
			boolean bEmpty = true;
			if ( strLdapUrlParts.length >= 2 && strLdapUrlParts[1] != null && strLdapUrlParts[1].length() >= 1 ) {
				bEmpty = false;				
			}
			
			if ( !bEmpty ) {
				ServerLogger.debugThreadInfo("LdapUtils>> getBaseDnForAD: baseDN is empty or null but url already contains the base! url=" + strUrl);
	    		// "" means the url already names the base, so searching the empty Dn relative to
	    		// the context searches that base.
	    		return "";
			}
			
			ServerLogger.debugThreadInfo("LdapUtils>> getBaseDnForAD: baseDN is empty or null. Trying to retrieve it from RootDSE if it is AD!");
	    	/**
	    	 * To check whether it is AD.
	    	 */
			LdapRootDSE adRootDse = new LdapRootDSE();
			if ( !adRootDse.init(ctx) ) {
				ServerLogger.debugThreadWarning("LdapUtils>> getBaseDnForAD: Error-> failed to retrieve RootDSE from " + strUrl + "!");
				// Null means the RootDSE could not be read. "" means it was read but held no
				// default naming context.
				return null;
			}
			// to get default naming context.
			strBaseDn = adRootDse.getAdDefaultNamingContext(0);
			if ( strBaseDn == null || strBaseDn.length() < 1 ) {
				ServerLogger.debugThreadWarning("LdapUtils>> getBaseDnForAD: Error-> failed to retrieve defaultNamingContext from RootDSE in " + strUrl + "!");
				return "";
			}
		}

		return strBaseDn;
    }

    /**
     * The base Dn a search starts from: the one {@link #getBaseDnForAD(LdapContext, String)} gives, or the given
     * one when that gives null.
     */
    private static String resolveBaseDnForAD(LdapContext ctx, String strBaseDn) {
		String strResolvedBaseDn = getBaseDnForAD(ctx, strBaseDn);
		return ( strResolvedBaseDn != null ) ? strResolvedBaseDn : strBaseDn;
    }
    
    /**
     *  To search All users under the specified perimeters.
     *
     * @param ctx the Ldap context
     * @param partialBaseDnForAD the base Dn of the search
     * @param customizeredSearchFlag an extra filter combined with the user filter; empty or null for none
     * @param iPageSize the searching page size in case of paged searching. It is not used if {@link #isPagedControlSupported(LdapContext)} is {@code false}.
     * @param bCollectAttributes whether to collect the attributes
     * @param strSearchLogPrefix the search log prefix
     * @param ldapXmlGenerator the internal logic of {@code LdapManager}
     * @param oXmlInfo the root element
     * @param alInvalidDNs the invalid Dn list to return
     * 
     * @return
     * true: successful
     * false: failed
     * 
     */
	public static boolean searchAllUsers(LdapContext ctx, String partialBaseDnForAD, String customizeredSearchFlag,
			int iPageSize, boolean bCollectAttributes, String strSearchLogPrefix,
			LdapXmlGenerator ldapXmlGenerator, Element oXmlInfo, List alInvalidDNs) {
		String strFilter = FILTER_USER;
		if (customizeredSearchFlag != null && customizeredSearchFlag.length() > 0) {
			// The extra filter is wrapped in its own parentheses, so callers pass
			// "department=Sales" rather than "(department=Sales)". That gives "(&" + FILTER_USER +
			// "(department=Sales))".
			strFilter = "(&" + FILTER_USER + "(" + customizeredSearchFlag + "))";
			ServerLogger.debugThreadFine("LdapUtils>> searchAllUsers: customerized filter=" + strFilter);
		}

		partialBaseDnForAD = resolveBaseDnForAD(ctx, partialBaseDnForAD);
		/**
		 * To search all user entries under the specified searching perimeters (aka base Dn).
		 */
		return search(ctx, partialBaseDnForAD, strFilter, isPagedControlSupported(ctx), iPageSize, SEARCH_MODE_CHILDREN_FLAT, bCollectAttributes, strSearchLogPrefix,
					ldapXmlGenerator, oXmlInfo, alInvalidDNs);
	}

    /**
     *  To search all computers under the specified perimeters or just to lookup there is any computer.
     *
     * @param ctx the Ldap context
     * @param partialBaseDnForAD the base Dn of the search
     * @param customizeredSearchFlag an extra filter combined with the computer filter; empty or null for none
     * @param iPageSize the searching page size in case of paged searching. It is not used if {@link #isPagedControlSupported(LdapContext)} is {@code false}.
     * @param bCollectAttributes whether to collect the attributes
     * @param strSearchLogPrefix the search log prefix
     * @param ldapXmlGenerator the internal logic of {@code LdapManager}
     * @param oXmlInfo the root element
     * @param alInvalidDNs the invalid Dn list to return
     * 
     * @return
     * true: successful
     * false: failed
     * 
     */
	public static boolean searchAllComputers(LdapContext ctx, String partialBaseDnForAD, String customizeredSearchFlag,
			int iPageSize, boolean bCollectAttributes, String strSearchLogPrefix,
			LdapXmlGenerator ldapXmlGenerator, Element oXmlInfo, List alInvalidDNs) {
		String strFilter = FILTER_COMPUTER;
		if (customizeredSearchFlag != null && customizeredSearchFlag.length() > 0) {
			strFilter = "(&" + FILTER_COMPUTER + "(" + customizeredSearchFlag + "))";
			ServerLogger.debugThreadFine("LdapUtils>> searchAllComputers: customerized filter=" + strFilter);
		}

		partialBaseDnForAD = resolveBaseDnForAD(ctx, partialBaseDnForAD);
		/**
		 * To search descendants flat (search mode = SEARCH_MODE_CHILDREN_FLAT);
		 */
		return search(ctx, partialBaseDnForAD, strFilter, isPagedControlSupported(ctx), iPageSize, SEARCH_MODE_CHILDREN_FLAT, bCollectAttributes, strSearchLogPrefix,
					ldapXmlGenerator, oXmlInfo, alInvalidDNs);
	}
	
	/**
	 * To search OUs.
	 * @param ctx the Ldap context 
	 * @param partialBaseDnForAD the GUID of the entry whose Dn is used as the search base if found
	 * @param baseDN the base Dn of the search
	 * @param customizeredSearchFlag an extra filter combined with the OU filter; empty or null for none
	 * @param iPageSize the searching page size in case of paged searching. It is not used if {@link #isPagedControlSupported(LdapContext)} is {@code false}.
	 * @param bStructredSearch  <b>true</b>: include the base entry itself; <b>false</b>: children only
	 * @param bCollectAttributes
	 * @param strSearchLogPrefix
	 * @param ldapXmlGenerator
	 * @param oXmlInfo
	 * @param alInvalidDNs
	 * 
     * @return
     * true: successful
     * false: failed
     * 
	 */

	public static boolean searchAllOUs(LdapContext ctx, String partialBaseDnForAD, String baseDN, String customizeredSearchFlag,
			int iPageSize, boolean bStructredSearch, boolean bCollectAttributes, String strSearchLogPrefix,
			LdapXmlGenerator ldapXmlGenerator, Element oXmlInfo, List alInvalidDNs) {

		
		 String strFilter = FILTER_OU;
		 if (customizeredSearchFlag != null && customizeredSearchFlag.length() > 0) { 
			 strFilter ="(&" + FILTER_OU + "(" + customizeredSearchFlag + "))"; 
			 
			 ServerLogger.debugThreadFine("LdapUtils>> searchAllOUs: customerized filter=" + strFilter);
		 }
		 
		 baseDN = resolveBaseDnForAD(ctx, baseDN);
		 /**
		 * To check whether the server supports paged results.
		 */	 
		 boolean pageSupport = isPagedControlSupported(ctx);
		 

		 /**
		 * Look up the full Dn of the entry with the given GUID under the parent of the base Dn; fall back to the base Dn.
		 */		
		  String strFullDnForAD = lookupDn(ctx, LdapPath.getParentBaseDN(baseDN), partialBaseDnForAD, pageSupport, iPageSize, alInvalidDNs);
		  // When the GUID lookup finds nothing or fails, the search runs from baseDN.
		  String strSearchBase = (strFullDnForAD != null) ? strFullDnForAD : baseDN;

		 /**
		 * To search OU under the specified searching perimeters (aka base Dn).
		 */		
		return search(ctx, strSearchBase, strFilter, pageSupport, iPageSize, 
					(bStructredSearch ? SEARCH_MODE_ITSELF_AND_CHILDREN_STRUCTURED : SEARCH_MODE_CHILDREN_STRUCTURED),
								bCollectAttributes, strSearchLogPrefix, ldapXmlGenerator, oXmlInfo, alInvalidDNs);
	}
	

    public static boolean searchAllUsersComputerOUs(LdapContext ctx,String partialBaseDnForAD, String baseDN, String customizeredSearchFlag,
			int iPageSize, boolean bStructredSearch, boolean bCollectAttributes, String strSearchLogPrefix,
			LdapXmlGenerator ldapXmlGenerator, Element oXmlInfo, List alInvalidDNs) {
		String strFilter = FILTER_USER_COMPUTER_OU;
		if (customizeredSearchFlag != null && customizeredSearchFlag.length() > 0) {
			strFilter = "(&" + FILTER_USER_COMPUTER_OU + "(" + customizeredSearchFlag + "))";
			ServerLogger.debugThreadFine("LdapUtils>> searchAllUsersComputerOUs: customerized filter=" + strFilter);
		}		
		baseDN = resolveBaseDnForAD(ctx, baseDN);
		 /**
		 * To check whether the server supports paged results.
		 */	 
		 boolean pageSupport = isPagedControlSupported(ctx);

		 /**
		 * Look up the full Dn of the entry with the given GUID under the parent of the base Dn; fall back to the base Dn.
		 */		
		  String strFullDnForAD = lookupDn(ctx, LdapPath.getParentBaseDN(baseDN), partialBaseDnForAD, pageSupport, iPageSize, alInvalidDNs);
		  // This uses the same fallback as in searchAllOUs: the Dn found for the GUID if any,
		  // otherwise baseDN.
		  String strSearchBase = (strFullDnForAD != null) ? strFullDnForAD : baseDN;
		/**
		 * To search OU under the specified searching perimeters (aka base Dn).
		 */
		return search(ctx, strSearchBase, strFilter, pageSupport, iPageSize, 
					(bStructredSearch ? SEARCH_MODE_ITSELF_AND_CHILDREN_STRUCTURED : SEARCH_MODE_CHILDREN_STRUCTURED),
								bCollectAttributes, strSearchLogPrefix, ldapXmlGenerator, oXmlInfo, alInvalidDNs);
	}
	
    /**
     *  To search all objects whose filter is satisfied <b>after</b> the specified base Dn is confirmed.
     *
     * @param ctx Ldap context
     * @param strBaseDN base DN
     * @param strFilter the Ldap filter string, e.g. (objectClass=computer)
     * @param pagedResultsControlSupported <b>true</b>: use paged search control<br>
     * 						<b>false</b>: standard search
     * @param iPageSize the searching page size in case of paged searching. It is not used if {@link #isPagedControlSupported(LdapContext)} is {@code false}.
     * @param searchMode the search mode, one of the SEARCH_MODE_* constants
     * @param bCollectAttributes whether to collect the attributes
     * @param strLogPrefix the search log prefix
     * @param generator the internal logic of {@code LdapManager}
     * @param oXmlInfo the root element
     * @param alInvalidDNs the invalid Dn list to return
     * 
     * @return
     * true: successful
     * false: failed or stopped
     *
     */
    public static boolean search(LdapContext ctx, String strBaseDN, String strFilter, boolean pagedResultsControlSupported, int iPageSize
    							, int searchMode
    							, boolean bCollectAttributes, String strLogPrefix, LdapXmlGenerator generator, Element oXmlInfo, List alInvalidDNs ) {
        if ( ctx == null ) {
        	ServerLogger.debugThreadWarning("LdapUtils>> search: Error-> LdapContext is null!");
        	return false;
        }
    	
        boolean resetControls = false;
        Control[] origServerControls = null;
        
        try {
        	/**
        	 *  Save context's original controls for later restoration.
        	 */
        	if ( pagedResultsControlSupported ) {
        		// The caller's request controls are saved here only when paging is used. The
        		// finally block puts them back so the shared context does not keep the
        		// paged-results control after this call.
        		origServerControls = ctx.getRequestControls();
        		resetControls = true;
            }

            // The cookie is used in subsequent searches to
            // determine where we left off.
	        byte[] cookie = null;

        	// Request the specified page size
            // Use 'true' for critical value. If server doesn't support
            // the 1.2.840.113556.1.4.319 control, it will throw an
            // exception in response to our search with controls
            
            int iObjectIndex = 0;
            if ( pagedResultsControlSupported ) {
            	// The paged control is marked critical, so a server that rejects it fails the
            	// search outright instead of silently returning an unpaged result.
            	ctx.setRequestControls(new Control[]{new javax.naming.ldap.PagedResultsControl(iPageSize, true)});
            }
            
            int total = 0;
        	// one pass per result page.
            while (true) {        		
  			
    			// A stop request is checked before each page, after each search call, per entry
    			// and after each recursion. Each check returns false, and callers treat that the
    			// same as a failure.
    			if ( LdapManager.requireStop() ) {
    				return false;
    			}
            	
	        	// Create search controls
            	SearchControls scons = createSearchControls(searchMode);
	
	        	// get non-decoded version of original base Dn
	        	strBaseDN = SpecialCharEncoder.decode(strBaseDN);
	
	        	// Use non-decoded base Dn for search
	            NamingEnumeration results = ctx.search(
            		JndiEncoder.encode(strBaseDN) // encoded basedn for JNDI
            		, strFilter
            		, scons);
	
		    	if ( LdapManager.requireStop() ) {
		    		return false;
		    	}
	
		    	while(true) {
		    		try {
		    			if ( !results.hasMore() ) {
		    				break;
		    			}
		    		} catch (LdapReferralException e) {
		    			ServerLogger.debugThreadFine("LdapUtils>> search: Met a Referral in result.hasMore. Then ignore it! baseDN=[" + strBaseDN + "]");
		    			break;
		            } catch (Throwable t) {
		    			ServerLogger.debugThreadWarning("LdapUtils>> search: Exception in result.hasMore...");
		    			ServerLogger.debugThread(t);
		    			break;
		            }
	            	
	            	if ( LdapManager.requireStop() ) {
	            		return false;
	            	}
	            	
		        	// Entry names come back relative to the search base. In
		        	// SEARCH_MODE_ITSELF_AND_CHILDREN_STRUCTURED the first pass uses OBJECT_SCOPE,
		        	// so its only entry is the base itself with an empty name. Below, that entry
		        	// takes the base Dn as its name and is then recursed into one level at a time.
		        	SearchResult entry = (SearchResult) results.next();
		        	
		        	// Deal with useful entries
		            String name = entry.getName(); // relative DN
		            // An empty name is the base entry. It is dropped only in the two CHILDREN
		            // modes; every other mode reports the base as an ordinary entry.
		            if ( name == null || name.length() < 1 ) {
		            	/**
		            	 *  Skip the root entry as well.
		            	 */
		            	switch (searchMode) {
		            	case SEARCH_MODE_CHILDREN_FLAT:
		            	case SEARCH_MODE_CHILDREN_STRUCTURED:
			            	continue;
			            default:
			            	break;
		            	}
		            }

		            /**
		            	Names containing a line feed cannot be converted to an LDAP URL; collect them as invalid.
		            */
		            if ( name != null && name.indexOf(INVALID_CHAR) >= 0 ) {
                		// alInvalidDNs must not be null once an entry with a line feed turns up.
                		// The entry is recorded and skipped without being typed, saved or recursed
                		// into.
                		alInvalidDNs.add(name);
		            	continue;
		            }		            
		            
		            if ( entry.isRelative() ) {
		            	// A relative name may arrive as a composite name. Only its first component
		            	// is the LDAP name that gets joined to the base below.
		            	CompositeName cn = new CompositeName(name);
		            	if ( !cn.isEmpty() ) {
		            		name = cn.get(0);
		            	}
		            }

		        	// strSimpleDN keeps only the relative part, e.g. "cn=PC1", for logging and the
		        	// generator. From here on, name becomes the full Dn relative to the context.
		        	String strSimpleDN = JndiEncoder.decode(name);// convert to the expected status for LDAP connection.
		            if ( strBaseDN != null && strBaseDN.length() > 0 ) {
		            	if(name != null && name.length() > 0) {
		            		name = name + ",";
		            	}

		            	// Example: name "cn=PC1" with base "ou=Sales,dc=corp" becomes
		            	// "cn=PC1,ou=Sales,dc=corp". With an empty name (the base itself) it
		            	// becomes just "ou=Sales,dc=corp".
		            	name = name + strBaseDN;
		            }
		            
		            int type = -1;
	            	if ( pagedResultsControlSupported && resetControls ) {
	            		// The caller's controls are restored before getType reads the entry's
	            		// attributes, so that read is not sent with the paged-results control. The
	            		// control for the next page is installed again after the page has been
	            		// drained.
	            		ctx.setRequestControls(origServerControls);
	            	}

	            	// getType costs one extra server read per entry. If that read fails, the entry
	            	// is typed as unknown rather than aborting the search.
	            	type = getType(ctx, JndiEncoder.encode(name));

		            String strType = getTypeString(type);
		            
		            // Compose the full LDAP path for the entry
		            String strPath = getFullLdapPath(ctx, SpecialCharEncoder.encode(name));
		            String strDomain = getDomainFromPath(strPath);
		            
		            Hashtable attrs = parseAttributes(entry.getAttributes());
		            //If manager stopped then immediately stop the search process.
		            if(LdapManager.requireStop()) {
		            	return false;
		            }

		            // Skip logging user and computer entries.
		            if ( type != LDAP_ENTRY_TYPE_USER && type != LDAP_ENTRY_TYPE_COMPUTER ) {
		                // The post-increment means iObjectIndex counts only the entries that are
		                // logged. User and computer entries do not advance it.
		                ServerLogger.debugThreadFine(strLogPrefix + "#" + iObjectIndex++ + ", nameDn=" + strSimpleDN
		               		+ ", my_dn=" + name
		               		+ ", path=" + strPath + ", domain=" + strDomain + ", type=" + strType);
		            }
		            
		            /**
		             * Now generate the XML for the object if Xml Manager is initialized during LDAP synchronization
		             */
		            Element oXmlInfoNext = null;
		            
		            if(generator != null) {
			            switch (type) {
				            case LDAP_ENTRY_TYPE_COMPUTER:
				            	oXmlInfoNext = generator.saveComputer(oXmlInfo, strType, strSimpleDN, attrs, strPath, strDomain);
								if ( oXmlInfoNext == null ) {
									ServerLogger.debugThreadWarning("LdapUtils>> search: Failed to save computer! [path=" + strPath + "]!");
									// A failed computer save aborts the whole search, including
									// any enclosing recursive calls, because each caller returns
									// false when its recursion fails.
									return false;
								}
								
								// Computers do not become parents. Anything below a computer would
								// attach to the current element, not to the element returned by
								// saveComputer.
								oXmlInfoNext = oXmlInfo;
								break;
				            case LDAP_ENTRY_TYPE_USER:
				            	generator.saveUser(oXmlInfo, strType, strSimpleDN, attrs, strPath, strDomain);
				            	
				            	oXmlInfoNext = oXmlInfo;
				            	break;
				            case LDAP_ENTRY_TYPE_OU:
				            	// Only OU entries change the parent element passed to the
				            	// recursion. For unknown-type entries oXmlInfoNext stays null, and
				            	// that null is the parent a recursive call receives.
				            	oXmlInfoNext = generator.saveOU(oXmlInfo, strType, strSimpleDN, name, attrs, strPath, strDomain);    
								break;
				            default:
				            	break;
			            }
			        }
		            
			        if ( bCollectAttributes ) {
		    			printAttrs(name, attrs);
			        }
		        	
		        	/**
		        	 * In structured modes, recurse into containers only.
		        	 */
			    	if ( LdapManager.requireStop() ) {
			    		return false;
			    	}
		        	// Recursion always drops to SEARCH_MODE_CHILDREN_STRUCTURED, a one-level scope
		        	// that skips its own base. Each level is therefore searched once per
		        	// container. Users, computers and groups are never descended into.
		        	switch (searchMode) {
			        	case SEARCH_MODE_ITSELF_AND_CHILDREN_STRUCTURED:
			        		// only scan OUs
			        		if ( type != LDAP_ENTRY_TYPE_COMPUTER
			        			&& type != LDAP_ENTRY_TYPE_USER 
			        			&& type != LDAP_ENTRY_TYPE_GROUP) {
			        			// name is passed as the new base. It is already the full Dn
			        			// relative to the context, so the child level joins its own
			        			// relative names onto it.
			        			if ( !search(ctx, name, strFilter, pagedResultsControlSupported, iPageSize, SEARCH_MODE_CHILDREN_STRUCTURED, bCollectAttributes, (strLogPrefix + "\t"), generator, oXmlInfoNext, alInvalidDNs) ) {
			        				return false;
			        			}
			        		}
			        		break;
			        	case SEARCH_MODE_CHILDREN_STRUCTURED:
			        		// only scan OUs
			        		if ( type != LDAP_ENTRY_TYPE_COMPUTER
			        			&& type != LDAP_ENTRY_TYPE_USER 
			        			&& type != LDAP_ENTRY_TYPE_GROUP) {
			        			if ( !search(ctx, name, strFilter, pagedResultsControlSupported, iPageSize, SEARCH_MODE_CHILDREN_STRUCTURED, bCollectAttributes, (strLogPrefix + "\t"), generator, oXmlInfoNext, alInvalidDNs) ) {
			        				return false;
			        			}
			        		}
		        			break;
			        	case SEARCH_MODE_ITSELF:
			        	case SEARCH_MODE_ITSELF_AND_CHILDREN_FLAT:
			        	case SEARCH_MODE_CHILDREN_FLAT:
			        	default:
			        		break;
			        }

			    	if ( LdapManager.requireStop() ) {
			    		return false;
			    	}
		    	} // end of loop.
		
				if ( pagedResultsControlSupported ) {
	            	if ( LdapManager.requireStop() ) {
	            		return false;
	            	}
					// Examine the paged results control response
					cookie = null;
					// The server's response control carries the cookie for the next page. An
					// absent control, or a null cookie, ends the page loop after this page.
					Control[] controls = ctx.getResponseControls();
					if (controls != null) {
						for (int i = 0; i < controls.length; i++) {
						    Control c = controls[i];
						    if ( c.getID().equals(javax.naming.ldap.PagedResultsControl.OID) ) {
						    	javax.naming.ldap.PagedResultsResponseControl prrc = new javax.naming.ldap.PagedResultsResponseControl(
						                javax.naming.ldap.PagedResultsControl.OID, 
						                c.isCritical(), 
						                c.getEncodedValue()
						              );
						    
						    	// Handle the paged results control response
						    	total += prrc.getResultSize();
						    	cookie = prrc.getCookie();
					        }
					    }
					}
					
					// Re-activate paged results
	            	if ( cookie != null ) {
	            		// The new request control carries the cookie. Without it, the next
	            		// ctx.search would return the first page again.
	            		ctx.setRequestControls(new Control[]{new javax.naming.ldap.PagedResultsControl(iPageSize, cookie, true)});
	            	}
				}

            	// Without paging, cookie is never set, so the outer loop runs exactly one pass.
            	if ( cookie == null ) {
            		break;
            	}
            }        	

            return true;
        } catch (Throwable e) {
        	ServerLogger.debugThreadWarning("LdapUtils>> search: Exception...");
        	ServerLogger.debugThread(e);
            
            return false;
        } finally {
            try {
            	// The caller's original controls are restored on every exit path, including the
            	// early returns taken when LdapManager.requireStop() reports a stop. Errors during
            	// restoration are swallowed, so they cannot replace the method's return value.
            	if ( pagedResultsControlSupported && resetControls ) {
            		ctx.setRequestControls(origServerControls);
            	}
            } catch (Throwable e2) {
                //do nothing
            }
        }
    }
    
    /**
     * To get the full DN of the container entry with the given GUID.
     * @param ctx Ldap context
     * @param baseDN  Base DN
     * @param strUserName the GUID of the entry to look up
     * @param pagedResultsControlSupported
     * @param iPageSize
     * @param alInvalidDns the list collecting names that contain a line feed
     * 
     * @return the full DN
     */    
	public static String lookupDn(LdapContext ctx, String baseDN, String strUserName, boolean pagedResultsControlSupported, int iPageSize, List alInvalidDns) {
        if ( ctx == null ) {
        	ServerLogger.debugThreadWarning("LdapUtils>> search: Error-> LdapContext is null!");
        	return null;
        }
        
        // SEARCH_MODE_ITSELF_AND_CHILDREN_FLAT gives a subtree scope, so the base itself is a
        // candidate as well as everything below it.
        int searchMode = LdapUtils.SEARCH_MODE_ITSELF_AND_CHILDREN_FLAT;
        // The filter matches only container-like entries with the given objectGUID. Example:
        // "(&(objectGUID=<encoded guid>)" + FILTER_OU + ")". A user or computer carrying that GUID
        // is not found.
        String strGUIDLookupFilter = "(&(objectGUID="+LdapEncoder.encodeGuid(strUserName)+")("+FILTER_OU+"))";
        
      	String fullDn = null;
        boolean resetControls = false;
        Control[] origServerControls = null;
        
        try {
        	/**
        	 *  Save context's original controls for later restoration.
        	 */
        	if ( pagedResultsControlSupported ) {
        		origServerControls = ctx.getRequestControls();
        		resetControls = true;
            }
        	
            // The cookie is used in subsequent searches to
            // determine where we left off.
            byte[] cookie = null;
            
        	// Request the specified page size
            // Use 'true' for critical value. If server doesn't support
            // the 1.2.840.113556.1.4.319 control, it will throw an
            // exception in response to our search with controls
            if ( pagedResultsControlSupported ) {
            	ctx.setRequestControls(new Control[]{new javax.naming.ldap.PagedResultsControl(iPageSize, true)});
            }
            
            int total = 0;
        	// one pass per result page.
			
            while (true) {        		
  			
    			if ( LdapManager.requireStop() ) {
    				return null;
    			}
            	
	        	// Create search controls
            	SearchControls scons = createSearchControls(searchMode);
	
	        	// get non-decoded version of original base Dn
	        	baseDN = SpecialCharEncoder.decode(baseDN);
	        	
	        	// Use non-decoded base Dn for search
	            NamingEnumeration results = ctx.search(
            		JndiEncoder.encode(baseDN) // encoded basedn for JNDI
            		, strGUIDLookupFilter
            		, scons);
	
		    	if ( LdapManager.requireStop() ) {
		    		return null;
		    	}
	
		    	while(true) {
		    		try {
		    			if ( !results.hasMore() ) {
		    				break;
		    			}
		    		} catch (LdapReferralException e) {
		    			ServerLogger.debugThreadFine("LdapUtils>> search: Met a Referral in result.hasMore. Then ignore it! baseDN=[" + baseDN + "]");
		    			break;
		            } catch (Throwable t) {
		    			ServerLogger.debugThreadFine("LdapUtils>> search: Exception in result.hasMore...");
		    			ServerLogger.debugThread(t);
		    			break;
		            }
	            	
	            	if ( LdapManager.requireStop() ) {
	            		return null;
	            	}
	            	
		        	SearchResult entry = (SearchResult) results.next();
		        	
		        	// Deal with useful entries
		        	String name = entry.getName(); // relative DN
		        	if ( name == null || name.length() < 1 ) {
		        		/**
		        		 *  Skip the root entry as well.
		        		 */
		        		switch (searchMode) {
		        		case SEARCH_MODE_CHILDREN_FLAT:
		        		case SEARCH_MODE_CHILDREN_STRUCTURED:
		        			continue;
		        		default:
		        			break;
		        		}
		        	}
		        	
		        	/**
		        	 * Names containing a line feed cannot be converted to an LDAP URL; collect them as invalid.
		        	 */
		        	if ( name != null && name.indexOf(INVALID_CHAR) >= 0 ) {
		        		alInvalidDns.add(name);
		        		continue;
		        	}
		            
		        	if ( entry.isRelative() ) {
		        		CompositeName cn = new CompositeName(name);
		        		if ( !cn.isEmpty() ) {
		        			name = cn.get(0);
		        		}
	            }
		            
		            String strDn = JndiEncoder.decode(name); // convert to the expected status for LDAP connection.
		            if ( strDn != null && strDn.trim().length() > 0 ) {
		            	if ( baseDN != null && baseDN.trim().length() > 0 ) {
		            		// If several entries match, the last one returned wins. Example:
		            		// relative "ou=East" under base "ou=Sales,dc=corp" gives
		            		// "ou=East,ou=Sales,dc=corp".
		            		fullDn = strDn + "," + baseDN;
		            	}
		            	else {
		            		fullDn = strDn;
		            	}
		            }

	            	if ( pagedResultsControlSupported && resetControls ) {
	            		ctx.setRequestControls(origServerControls);
	            	}
			        	
				} // end of loop.
		
				if ( pagedResultsControlSupported ) {
	            	if ( LdapManager.requireStop() ) {
	            		return null;
	            	}
					// Examine the paged results control response
					cookie = null;
					Control[] controls = ctx.getResponseControls();
					if (controls != null) {
						for (int i = 0; i < controls.length; i++) {
						    Control c = controls[i];
						    if ( c.getID().equals(javax.naming.ldap.PagedResultsControl.OID) ) {
						    	javax.naming.ldap.PagedResultsResponseControl prrc = new javax.naming.ldap.PagedResultsResponseControl(
						                javax.naming.ldap.PagedResultsControl.OID, 
						                c.isCritical(), 
						                c.getEncodedValue()
						              );
						    
						    	// Handle the paged results control response
						    	total += prrc.getResultSize();
						    	cookie = prrc.getCookie();
					        }
					    }
					}
					
					// Re-activate paged results
	            	if ( cookie != null ) {
	            		ctx.setRequestControls(new Control[]{new javax.naming.ldap.PagedResultsControl(iPageSize, cookie, true)});
	            	}
				}

            	if ( cookie == null ) {
            		break;
            	}
            }        	

            // A null result means nothing matched, the context was null, a stop was requested or
            // the search threw. searchAllOUs falls back to the base Dn in all of these cases.
            return fullDn;
        } catch (Throwable e) {
        	ServerLogger.debugThreadWarning("LdapUtils>> search: Exception...");
        	ServerLogger.debugThread(e);
            
            return null;
        } finally {
            try {
            	if ( pagedResultsControlSupported && resetControls ) {
            		ctx.setRequestControls(origServerControls);
            	}
            } catch (Throwable e2) {
                //do nothing
            }
        }
    }    
    
    /*
     * To create seach controls for search 
     * @param searchMode one of the SEARCH_MODE_* constants
     * 
     * returns SearchControls
     */
    private static SearchControls createSearchControls(int searchMode) {
        // Create search controls
        SearchControls scons = new SearchControls();
    	// Specify the attributes to return
        String[] attributeIDs = {"*","+"};
        // "*" asks for all user attributes and "+" for all operational attributes. This is what
        // lets entry.getAttributes() carry the GUID and other server-kept values.
        scons.setReturningAttributes(attributeIDs);
	        
	    // scope
        switch (searchMode) {
	        // Both flat modes use a subtree scope. SEARCH_MODE_CHILDREN_FLAT differs only in that
	        // search() drops the entry with the empty name.
	        case SEARCH_MODE_ITSELF_AND_CHILDREN_FLAT:
	        case SEARCH_MODE_CHILDREN_FLAT:
	        	// search for entire subtree
	        	scons.setSearchScope(SearchControls.SUBTREE_SCOPE);
	        	break;
	        case SEARCH_MODE_CHILDREN_STRUCTURED:
	        	// search for children only
	        	scons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	        	break;
	        // SEARCH_MODE_ITSELF
	        // SEARCH_MODE_ITSELF_AND_CHILDREN_STRUCTURED
	        default:
	        	// search for the entry itself
	        	scons.setSearchScope(SearchControls.OBJECT_SCOPE);
	        	// OBJECT_SCOPE returns at most the base entry. In
	        	// SEARCH_MODE_ITSELF_AND_CHILDREN_STRUCTURED the recursion in search() then
	        	// supplies the children.
	        	break;
        }  
        
        return scons;
    }
    

    //--------------------------------- for verification ------------------------------------------
	/**
	 * To dump the current Ldap Environment for debug.
	 * @param ctx the Ldap context
	 */
    public static void printEnv(LdapContext ctx) {
    	ServerLogger.debugThreadFine("LdapUtils>> printEnv: Begin...");
    	
    	if ( ctx == null ) {
    		ServerLogger.debugThreadWarning("LdapUtils>> printEnv: Error-> ctx is NULL!");
    		return;    		
    	}

    	try {
    		ServerLogger.debugThreadFine("==== " + ctx.getNameInNamespace() + ": Begin ============");
    		
			Hashtable env = ctx.getEnvironment();
			if ( env == null || env.size() < 1 ) {
				ServerLogger.debugThreadFine("env size = 0");
			}
			else {
				ServerLogger.debugThreadFine("env size = " + env.size());
				Enumeration enu = env.keys();
				int i = 0;
				while ( enu.hasMoreElements() ) {
					Object oName = enu.nextElement();
					Object oValue = env.get(oName);
					// never write the password to the log
					if ( Context.SECURITY_CREDENTIALS.equals(oName) ) {
						// Credentials are replaced before logging, so the password never reaches
						// the log.
						oValue = "********";
					}
					ServerLogger.debugThreadFine("\t" + (i++) + ", name=" + oName.toString() + ", value=" + oValue.toString());
				}
			}

			ServerLogger.debugThreadFine("==== " + ctx.getNameInNamespace() + ": Done ============");
		} catch (Throwable t) {
    		ServerLogger.debugThreadWarning("LdapUtils>> printEnv: Exception...");
    		ServerLogger.debugThread(t);
		}
    	
    	ServerLogger.debugThreadFine("LdapUtils>> printEnv: Done!");
    }

    /**
     * To print the attributes of the entry indicated the given DN.
     * @param strEntryDN the EntryDN
     * @param htAttrs the attributes of the entry indicated the given DN
     */
	public static void printAttrs(String strEntryDN, Hashtable htAttrs) {
    	if ( htAttrs == null ) {
    		ServerLogger.debugThreadWarning("LdapUtils>> printAttrs: Error-> htAttrs is NULL! strEntryDN=" + strEntryDN);
    		return;
    	}
    	
		ServerLogger.debugThreadFine("====" + strEntryDN + ": Begin=================");

		Object object = null;
		
		int iAttrIndex = 0;
		ServerLogger.debugThreadFine("Attrs size=" + htAttrs.size());
		
		// for each attribute
		for ( Enumeration enuKeys=htAttrs.keys(); enuKeys.hasMoreElements(); ) {
			String strKey = (String) enuKeys.nextElement();
			
			// Tables from parseAttributes hold a List per key. Other value types are reported by
			// class name only.
			object = htAttrs.get(strKey); // it must be List
			
			if ( object == null ) {
				ServerLogger.debugThreadFine("\tAttr " + (iAttrIndex++) + ", name=" + strKey + ", value=null");
				continue;
			}
			if ( !(object instanceof List) ) {
				ServerLogger.debugThreadFine("\tAttr " + (iAttrIndex++) + ", name=" + strKey + ", value class=" + object.getClass().getName());
				continue;
			}

			List list = (List) object;
			ServerLogger.debugThreadFine("\tAttr " + (iAttrIndex++) + ", name=" + strKey + ", value size=" + list.size());

			// check each value
			int iValIndex = 0;
			for ( Iterator iter=list.iterator(); iter.hasNext(); ) {
				Object oVal = iter.next();
				ServerLogger.debugThreadFine("\t\tvalue "  + (iValIndex++) + ", " + oVal.toString());
			}
		}

		ServerLogger.debugThreadFine("====" + strEntryDN + ": End=================");
	}

    /**
     * To print the attributes of the entry indicated the given DN.
     * @param ctx the Ldap context
     * @param strEntryDN the EntryDN
     */
	public static void printAttrs(LdapContext ctx, String strEntryDN) {
    	if ( ctx == null ) {
    		ServerLogger.debugThreadWarning("LdapUtils>> printAttrs: Error-> ctx is NULL!");
    		return;    		
    	}
    	
        try {
        	ServerLogger.debugThreadFine("LdapUtils>> printAttrs: Getting attributes...");
        	ServerLogger.debugThreadFine("LdapUtils>> printAttrs: Entry DN=" + strEntryDN);
        	Attributes attrs = ctx.getAttributes(strEntryDN);

            ServerLogger.debugThreadFine("LdapUtils>> printAttrs: Showing the attributes...");

            int iIndex = 0;

            NamingEnumeration ne = attrs.getIDs();
            while (ne.hasMore()) {
                String strName = (String) ne.next();
    			ServerLogger.debugThreadFine("LdapUtils>> printAttrs: strName=" + strName);

                Attribute attr = attrs.get(strName);
                ServerLogger.debugThreadFine("LdapUtils>> printAttrs: Attrs iIndex: " + iIndex++ + ", Name=" + attr.getID());

                int iIndex2 = 0;
                String strValue = null;
                for (NamingEnumeration e = attr.getAll(); e.hasMore(); ) {
                    strValue = (String) e.next();
                    ServerLogger.debugThreadFine("LdapUtils>> printAttrs:\tValue iIndex=" + iIndex2++ + ", Value=" + strValue);
                }

            }
        } catch (Throwable t) {
    		ServerLogger.debugThreadWarning("LdapUtils>> printAttrs:Exception...");
    		ServerLogger.debugThread(t);
        }
	}
}
