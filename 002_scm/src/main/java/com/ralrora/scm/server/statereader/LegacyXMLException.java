package com.ralrora.scm.server.statereader;

import org.xml.sax.SAXException;

/**
 * Carries a version number; the SAX message is always empty.
 */
public final class LegacyXMLException extends SAXException
{
	/**
	 * TODO Is this the default value to have for the serialVersionUID?
	 */
	private static final long serialVersionUID = 1L;
	private int m_version = 0;
	
	public LegacyXMLException()
	{
		// Version defaults to 0.
		this(0);
	}
	
	public LegacyXMLException(int version)
	{
		super("");
		m_version = version;
	}
	
	public int getVersion()
	{
		return m_version;
	}
}
