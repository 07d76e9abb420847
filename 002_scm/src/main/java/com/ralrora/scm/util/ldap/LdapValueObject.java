/*
 * Holds the connection settings for one directory server (address, port, SSL flag, credentials,
 * base DN and filter) plus error and authentication-failure state. Instances come from the static
 * factories, not the private constructors: one takes the fields directly, one parses an ldap[s]://
 * path into address and port, and one copies a DirectoryServer and keeps a reference to it. While
 * that reference is set, isSSLUsed, getUsername and getLdapPath read from the DirectoryServer
 * instead of the local fields. Replication servers taken from it can be expanded into sibling
 * value objects that share this object's settings.
 */
package com.ralrora.scm.util.ldap;

import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.ReplicationDirectoryServer;
import com.ralrora.scm.common.valueobject.ValueObject;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Construct a LDAP or ADDC relative ValueObject
 */
public class LdapValueObject extends ValueObject {
	private static final long serialVersionUID = 1911948149707194086L;

	static final String LDAP_PROTOCAL = "ldap:";
	static final String LDAPS_PROTOCAL = "ldaps:";
	static final String COLON = ":";
	/**
	 * These are the fallback ports parsePort uses when the path has no numeric port; 636 is chosen
	 * when SSL is on.
	 */
	static final long DEFAULT_PORT = 389;
	static final long DEFAULT_SSL_PORT = 636;

	/**
	 * public static methods
	 */
	public static LdapValueObject newInstance(
		String serverAddress,
		Long port,
		String serverName,
		Integer type,
		Boolean useSSL,
		String username,
		String password,
		String baseDN) {
		return new LdapValueObject(
			serverAddress,
			port,
			serverName,
			type,
			useSSL,
			username,
			password,
			baseDN);
	}

	/**
	 * Address and port start null and are filled in by parse, which leaves them null if the path
	 * is empty.
	 */
	public static LdapValueObject newInstance(
		String ldapPath,
		String serverName,
		Integer type,
		Boolean useSSL,
		String username,
		String password,
		String baseDN) {

		LdapValueObject vo =
			new LdapValueObject(
				null,
				null,
				serverName,
				type,
				useSSL,
				username,
				password,
				baseDN);
		// parse must run after the constructor because parsePort reads the SSL flag already stored
		// in useSSL.
		vo.parse(ldapPath);
		return vo;
	}

	public static LdapValueObject newInstance(DirectoryServer ds) {
		if (ds == null) {
			throw new IllegalArgumentException(
				"The parameter DirectoryServer cannot be null!");
		}

		LdapValueObject instance =
			new LdapValueObject(
				ds.getServerAddress(),
				ds.getOptPort(),
				ds.getName(),
				ds.getType(),
				ds.getOptUseSSL(),
				ds.getOptUsername(),
				ds.getOptPassword(),
				ds.getOptBaseDN());
		// Appends any replication servers listed by the DirectoryServer.
		instance.setReplicationServers(ds);
		// Only this factory sets server, which makes the SSL, username and path getters consult
		// the DirectoryServer.
		instance.server = ds;
		instance.serverId = ds.getOptGuid();
		return instance;
	}

	/**
	 * return a null LDAP ValueObject
	 *
	 * @return LDAP ValueObject
	 */
	public static LdapValueObject newNull() {
		// Every field is null except type, which setType turns into UNKNOWN, and the empty
		// replication list.
		return new LdapValueObject();
	}

	/**
	 * Kind of directory server a LdapValueObject describes
	 */
	public static enum TYPE {
		ADDC(DirectoryServer.ADDC),
		LDAP(DirectoryServer.LDAP),
		/**
		 * setType chooses this for null or any integer other than the ADDC and LDAP values.
		 */
		UNKNOWN(-1);

		private Integer value;

		private TYPE(Integer value) {
			this.value = value;
		}

		public Integer getValue() {
			return value;
		}
	}

	//used for the errorcode that maybe generated when updating an ADDomain infomation.
	private int errorCode = 0;
	private String errorMsg = null;

	private String serverAddress;
	private Long port;
	private String serverName;
	private TYPE type;
	private Boolean useSSL;
	private String username;
	/**
	 * Because the field is transient, a deserialized copy has a null password and getPassword
	 * returns an empty string.
	 */
	private transient String password;
	private String baseDN;
	private String filter;

	private DirectoryServer server;

	private String serverId;

	private String authenticationErrorMessage;

	/**
	 * Filled by setReplicationServers; getReplicationServers returns this same list.
	 */
	private List<DirectoryServer> replicationServers =
		new ArrayList<DirectoryServer>();

	/**
	 * default constructer, could construct a null LDAPValueObject
	 */
	private LdapValueObject() {
		this(null, null, null, null, null, null, null, null);
	}

	private LdapValueObject(
		String serverAddress,
		Long port,
		String serverName,
		Integer type,
		Boolean useSSL,
		String username,
		String password,
		String baseDN) {
		this.serverAddress = serverAddress;
		this.port = port;
		this.serverName = serverName;
		setType(type);
		this.useSSL = useSSL;
		this.username = username;
		this.password = password;
		this.baseDN = baseDN;
	}

	/**
	 * equals compares the boxed integers by value, and null or any other value gives UNKNOWN, so
	 * type is never null after construction.
	 */
	public void setType(Integer type) {
		if (TYPE.ADDC.getValue().equals(type)) {
			this.type = TYPE.ADDC;
		} else if (TYPE.LDAP.getValue().equals(type)) {
			this.type = TYPE.LDAP;
		} else {
			this.type = TYPE.UNKNOWN;
		}
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * ldap[s]://[server address][:port]/[base dn]
	 */
	void parse(String ldapPath) {
		// An empty path leaves address and port as the constructor set them.
		if (StringUtilities.isEmpty(ldapPath)) {
			return;
		}
		// The whole path is lowercased, so the stored address is lowercase too.
		ldapPath = ldapPath.toLowerCase();
		String path = ldapPath;
		// An ldaps: prefix turns SSL on, but an ldap: prefix leaves the flag as passed in, so a
		// true useSSL argument survives an ldap: path.
		if (path.startsWith(LDAPS_PROTOCAL)) {
			this.useSSL = Boolean.TRUE;
		}
		path = StringUtilities.substringAfter(path, "//");
		if (path.indexOf(COLON) != -1) {
			this.serverAddress = StringUtilities.substringBefore(path, COLON);
			path = StringUtilities.substringAfter(path, this.serverAddress + COLON);
			String port = StringUtilities.substringBefore(path, "/");
			this.port = parsePort(port);
		}
		else {
			this.serverAddress = StringUtilities.substringBefore(path, "/");
			this.port = parsePort("");
		}
	}

	/**
	 * Long.parseLong throws NumberFormatException for empty or non-numeric text such as "abc",
	 * which selects 636 when isSSLUsed is true and 389 otherwise, including when it is null.
	 */
	long parsePort(String port) {
		try {
			return Long.parseLong(port);
		} catch (NumberFormatException e) {
			return (Boolean.TRUE.equals(isSSLUsed()))
				? DEFAULT_SSL_PORT
				: DEFAULT_PORT;
		}
	}

	/**
	 * A null server or one without a replication entry adds nothing; entries are appended, so
	 * calling this twice lists each server twice.
	 */
	public void setReplicationServers(DirectoryServer ds) {
		if (ds == null) {
			return;
		}
		ReplicationDirectoryServer repServer = ds.getOptReplicationDirectoryServer();
		if (repServer != null) {
			// Elements arrive as Object and are cast, so any element that is not a DirectoryServer
			// throws ClassCastException.
			for (Object server : repServer.getDirectoryServer()) {
				replicationServers.add((DirectoryServer)server);
			}
		}
	}

	public void setAuthenticationErrorMessage(String authenticationErrorMessage) {
		this.authenticationErrorMessage = authenticationErrorMessage;
	}

	/**
	 * Failure means a non-empty message was recorded via setAuthenticationErrorMessage.
	 */
	public boolean isAuthenticationFailed() {
		return !StringUtilities.isEmpty(this.authenticationErrorMessage);
	}

	public String getAuthenticationErrorMessage() {
		return this.authenticationErrorMessage;
	}

	/**
	 * Different form getLdapPathWithBaseDN, does not append a base dn to the result
	 */
	public String getLdapPath() {
		// With a DirectoryServer the path comes from it; otherwise it is built from the local
		// address, port string and SSL flag, with no base DN.
		if (server != null) {
			return LdapPath.getLdapAddress(server);
		}
		return LdapPath.getLdapPath(serverAddress, getPortString(), null, useSSL);
	}

	public String getLdapPathWithBaseDN() {
		// This always uses the local fields, even when a DirectoryServer is set.
		return LdapPath.getLdapPath(serverAddress, getPortString(), baseDN, useSSL);
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public Long getPort() {
		return port;
	}

	public String getPortString() {
		// A null port becomes an empty string rather than a default port.
		return (null == port ? "" : port.toString());
	}

	public String getServerName() {
		return serverName;
	}

	public TYPE getType() {
		return type;
	}

	public Boolean isSSLUsed() {
		if (server == null) {
			return useSSL;
		}
		// The server's optional SSL setting wins, and its default is used only when the optional
		// one is null.
		return (server.getOptUseSSL()!=null?server.getOptUseSSL():server.getDefUseSSL());
	}

	public String getUsername() {
		if (server == null) {
			return getInternalUsername(username);
		}
		return getInternalUsername(server.getOptUsername());
	}

	private String getInternalUsername(String name) {
		// A null name gives admin; every double quote is then removed, so "cn=x" in quotes becomes
		// cn=x.
		String result = (name == null ? "admin" : name);
		// remove superfluous double quotes
		return result.replaceAll("\"", "");
	}

	/**
	 * Get password
	 */
	public String getPassword() {
		// Never null, with surrounding whitespace trimmed.
		return password == null ? "" : password.trim();
	}

	/**
	 * Get baseDN for GUI
	 * @return baseDN
	 */
	public String getBaseDN() {
		return baseDN;
	}

	public List<DirectoryServer> getReplicationServers() {
		return replicationServers;
	}

	/**
	 * Get LDAP filter
	 */
	public String getFilter() {
		return filter == null? "" : filter.trim();
	}

	public String getDirectoryServerId() {
		// Empty rather than null when no id has been set.
		return serverId==null?"":serverId;
	}

	public void setDirectoryServerId(String serverId) {
		this.serverId = serverId;
	}
	/**
	 * Set base DN for GUI
	 * @param baseDN
	 */
	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Each replication server becomes a new value object with that server's address and id, but
	 * with this object's port, name, type, SSL result, username, password and base DN. The copies
	 * hold no DirectoryServer reference, so they use those copied values directly; an UNKNOWN type
	 * passes -1, which maps back to UNKNOWN.
	 */
	public List<LdapValueObject> getReplicationServerObjects() {
		List<LdapValueObject> result = new ArrayList<LdapValueObject>();
		for (DirectoryServer server : replicationServers) {
			// The port is passed as stored, so a null port stays null in every copy.
			LdapValueObject vo =
				LdapValueObject.newInstance(
					server.getServerAddress(),
					getPort(),
					getServerName(),
					getType().getValue(),
					isSSLUsed(),
					getUsername(),
					getPassword(),
					getBaseDN());
			vo.setDirectoryServerId(server.getOptGuid());
			result.add(vo);
		}
		return result;
	}

}
