/*
 * Holds one trusted URL domain entry, a protocol, a host and an action, under risk type 8 with no
 * extra fields. It also offers a host lookup in lowercase and a static check for supported
 * protocols.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

public class TrustedURLDomainUIObject extends ExceptionUIObject implements TableRow
{
    /**
     * Protocol names in uppercase, which is the form isSupportedProtocol compares against.
     */
    public static final String PROTOCOL_HTTP = "HTTP";
    public static final String PROTOCOL_FTP = "FTP";
    public static final String PROTOCOL_HTTPS = "HTTPS";
	
	private	String	gehProtocol;	
	private	String	gehHost;	
	private String gehAction;	
	
	public TrustedURLDomainUIObject()
	{
		super();
	}

	public TrustedURLDomainUIObject( String protocol, String host)
	{
		super();
		setProtocol(protocol);
		setHost(host);
	}
	
	protected void setNoOfFields(){
		gehNoOfFields = 0;		
	}
	
	protected void setRiskType(){
		gehRiskType	= 8;	
	}
	
	protected void setContent(){
		gehContent = null;		
	}
	
	protected void setFieldName(){
		gehFieldName = null;		
	}
	
	public String getProtocol()
	{
		return gehProtocol;
	}

	public String getHost()
	{
		return gehHost;
	}

	public String getAction()
	{
		return gehAction;
	}

	public void setAction(String action) {
		this.gehAction = action;
	}

	public void setProtocol(String protocol) {
		this.gehProtocol = protocol;
	}

	public void setHost(String host) {
		this.gehHost = host;
	}
	
	@Override
	public void setValueAt(Object value, int col) {
	}

	@Override
	public Object getValueAt(int col) {
		return null;
	}
	
	@Override
	public Class<?> getValueTypeAt(int col) {
		return null;
	}

	public String getURLDomainName(){
		// The host name is always returned in lowercase.
		return gehHost.toLowerCase();
	}

	/**
	 * Upper-cases the input first, so the check ignores case. Only HTTP and FTP pass. For example,
	 * "ftp" gives true and "https" gives false. A null protocol throws NullPointerException.
	 */
	public static boolean isSupportedProtocol(String protocol)
	{
		protocol	= protocol.toUpperCase();
		return PROTOCOL_HTTP.equals(protocol) || PROTOCOL_FTP.equals(protocol);
	}
}
