/*
 * Mutable holder for four results: a validity flag, a minimum supported version, a found version
 * and an SSL handshake failure flag. A new instance reports invalid, no handshake failure and null
 * versions until its setters are called.
 */
package com.ralrora.scm.console.util;

public class CASVersionResult
{
	private boolean valid = false;
	private String minSupportedVersion = null;
        private String casVersion = null;
	private boolean sslHandshakeFailed = false;

	public boolean isValid()
	{
		return valid;
	}
	public void setValid( boolean valid )
	{
		this.valid = valid;
	}
	public String getMinSupportedVersion()
	{
		return minSupportedVersion;
	}
	public void setMinSupportedVersion( String minSupportedVersion )
	{
		this.minSupportedVersion = minSupportedVersion;
	}
        public String getCasVersion()
	{
		return casVersion;
	}

	public void setCasVersion( String casVersion )
	{
		this.casVersion = casVersion;
	}

	public void setSslHandshakeFailed( boolean sslHandshakeFailed )
	{
		this.sslHandshakeFailed = sslHandshakeFailed;
	}

	public boolean isSslHandshakeFailed()
	{
		return sslHandshakeFailed;
	}
}
