/*
 * Parses LU op-state XML as a SAX handler. The first element must be the lustate root, and each
 * later element gets a fresh text buffer and is passed to moniker parsing. When a lastUpdateTime
 * element closes, its text is stored as a long in the shared opstate map, which getLastUpdateTime
 * reads back.
 */
package com.ralrora.scm.server.statereader.lu;

import com.ralrora.scm.server.statereader.common.BaseDataHandler;
import com.ralrora.scm.util.StringUtilities;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DataHandler extends BaseDataHandler
{
	@Override 
	protected void clear() {}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Left null for the root element; a new builder is made only after the root has been
		// accepted.
		stringValue = null;
		
		if(!isInitSuccess)
		{
			// The root name is compared without case, so LUSTATE is also accepted; any other root
			// goes to fatalError.
			if(!"lustate".equalsIgnoreCase(qName)) //$NON-NLS-1$
			{
				fatalError(new SAXParseException("XML root tag is unrecognized.", locator)); //$NON-NLS-1$
			}
			else
			{
				isInitSuccess = true;
			}
			// The root element carries no moniker, so it returns before parseMoniker.
			return;
		}
		
		stringValue = new StringBuilder();
		
		parseMoniker(uri, qName, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// End tags seen before the root was accepted are ignored.
		if(!isInitSuccess)
		{
			return;
		}
		
		if ("lastUpdateTime".equalsIgnoreCase(qName))
		{
			setLastUpdateTime(stringValue.toString());
		}
	}
	
	public long getLastUpdateTime() { return (Long)opstate.get("lastUpdateTime"); }
	private void setLastUpdateTime(String lastUpdateTime)
	{
		// Empty or missing text is stored as 0 without parsing; other text goes through
		// parseLongAndLogException.
		if(StringUtilities.isEmpty(lastUpdateTime))
		{
			opstate.put("lastUpdateTime", 0L); //$NON-NLS-1$
		}
		else
		{
			opstate.put("lastUpdateTime", parseLongAndLogException(lastUpdateTime)); //$NON-NLS-1$
		}
	}
}
