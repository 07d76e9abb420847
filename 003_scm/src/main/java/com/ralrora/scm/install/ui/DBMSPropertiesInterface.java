package com.ralrora.scm.install.ui;

/**
 * Declares the setup data that a DBMS properties panel provides.
 */

public interface DBMSPropertiesInterface
{
	// authentication types
	public static final int DATABASE_AUTHENTICATION = 0;
	/**
	 * Values returned by getDbAuthenticationType.
	 */
	public static final int WINDOWS_AUTHENTICATION = 1;
	
	public String getVendorName();
	
	public String getServerName();

	public String getDatabaseName();

	public String getDomain();

	public String getUserName();

	public String getPassword();

	/*
	 * port number of the DBMS server
	 */
	public int getDbServerPort();

	/**
	 * Controls whether the DBA credentials are requested from the user.
	 */
	public void setPromptForDBA(boolean prompt);

	public boolean getPromptForDBA();

	public String getDBAUserName();

	public String getDBAPassword();

	public String getDataRoot();

	public String getDbClientPath();
	
	public int getDbAuthenticationType();
	
	public int getDbAuthenticationADDomainState();

	public void saveStage();
}
