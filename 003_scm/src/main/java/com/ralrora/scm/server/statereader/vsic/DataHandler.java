package com.ralrora.scm.server.statereader.vsic;

import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds the document from the most recent parse(). Every getter reads root_element, so parse()
 * must succeed before any getter is called.
 */
public class DataHandler 
{
	/** in-memory DOM parser */
	private DocumentBuilder parser;

	/** opened document for parsing */
	private Document document;
	
	//parent Root element
    Element root_element;
    
    //XML tags
    private final static String TAG_CONNECTED_GVMS = "ConnectedGVMs";
    private final static String TAG_GVM = "GVM";
    
    //XML attributes
    private final static String ATTR_VERSION = "version";
    private final static String ATTR_CACHE_SIZE = "CacheSize";
    private final static String ATTR_VSICREQUEST = "vSICRequests";
    private final static String ATTR_VSICSUBMIT = "vSICSubmits";
    private final static String ATTR_GVM_ID = "Id";

    /**
     * Constructor.
     * Initializes internal resources.
     */
    public DataHandler()
    {
    	try 
    	{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

			// incoming data must not pull in external entities or DTDs
			docBuilderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			docBuilderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			docBuilderFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			docBuilderFactory.setExpandEntityReferences( false );

	        // The features must be set before the builder is created, because a builder keeps the
	        // factory settings it had when it was made.
	        parser = docBuilderFactory.newDocumentBuilder();
    	}
    	catch( Exception e )
    	{
    		
    	}
    }

    /**
     * Parses serialized XML to set internal variables.
     * @param input
     * @throws SAXException
     * @throws IOException
     */
    public void parse( String input ) throws SAXException, IOException
    {
    	System.out.println( "SICDataHandler::parse" );
    	
    	Reader 	reader = new StringReader( input );
        InputSource 	source = new InputSource( reader );

        // If parsing throws, document and root_element keep the values from the previous
        // successful parse.
        document = parser.parse( source );
        root_element = document.getDocumentElement();    	
    }
    
    
    /**
     * @return contact version
     */
    public String getVersion()
    {
    	return XMLHelper.getAttribute( root_element, ATTR_VERSION );
    }
   
    
    /**
     * @return contact's cache size
     */
    public Integer getCacheSize()
    {
    	// A missing or blank attribute gives null. Any other text is parsed as it stands, so a
    	// non-numeric value throws NumberFormatException.
    	Integer vsicCacheSize = null;
    	String jsonCacheSize = XMLHelper.getAttribute( root_element, ATTR_CACHE_SIZE );
    	if( jsonCacheSize != null 
    			&& jsonCacheSize.trim().length() != 0 )
    	{
    		vsicCacheSize = Integer.valueOf( jsonCacheSize );
    	}
    	return vsicCacheSize;
    }    
    
    /**
     * @return contact's VSIC submits count
     */
    public Integer getVSicSubmits()
    {
    	Integer vsicSubmit = null;
    	String jsonSubmits = XMLHelper.getAttribute( root_element, ATTR_VSICSUBMIT );
    	if( jsonSubmits != null 
    			&& jsonSubmits.trim().length() != 0 )
    	{
    		vsicSubmit = Integer.valueOf( jsonSubmits );
    	}
    	return vsicSubmit;
    }

    /**
     * @return contact's VSIC requests count
     */
    public Integer getVSICRequests()
    {
    	Integer vsicRequest = null;
    	String jsonRequests = XMLHelper.getAttribute( root_element, ATTR_VSICREQUEST );
    	if( jsonRequests != null 
    			&& jsonRequests.trim().length() != 0 )
    	{
    		vsicRequest = Integer.valueOf( jsonRequests );
    	}
    	return vsicRequest;
    }
    
    /**
     * Retrieves GVM ids from the document by parsing element named TAG_CONNECTED_GVMS
     * 
     * @return list of GVM ids correspond to SVA
     */
    public List<String> getGVMIds()
    {
    	// locate element by name "ConnectedGVMs"
    	Element connectedGvmsElement = XMLHelper.getFirstChildElement( root_element, TAG_CONNECTED_GVMS);
    	// Returns null, not an empty list, both when ConnectedGVMs is absent and when it has no
    	// GVM children.
    	if (connectedGvmsElement == null)
    	{
    		return null;
    	}
    	
    	// locate all elements which represents GVM in the "ConnectedGVMs" by searching for element named "GVM"
    	ArrayList<Element> list = XMLHelper.getChildElementByName(connectedGvmsElement, TAG_GVM);
    	if (list.size() == 0)
    	{
    		return null;
    	}
    	
    	// For all GVMs found collect their GVM id (ATTR_GVM_ID) attribute.
    	// It will contain key which will be used to match belonging of GVM to SVA
    	ArrayList<String> gvmIdsList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++)
		{
			Element e = list.get(i);
			// A GVM element with no Id attribute adds an empty string, because DOM getAttribute
			// returns "" for a missing attribute.
			String vsicRequests = e.getAttribute(ATTR_GVM_ID);
			gvmIdsList.add(vsicRequests);
		}
		
		return gvmIdsList;
    }
    
    /**
     * @return contact's client count
     */
    public int getClientCount()
    {
    	// First child element holds the GVM nodes
        Element connectedGvmsElement = XMLHelper.getFirstChildElement( root_element );
        if( connectedGvmsElement == null )
            return 0;

        // Get all client objects from nodes list
        List<Element> list = XMLHelper.getChildElementByName( connectedGvmsElement, TAG_GVM );
        
        if( list.size() == 0 )
            return 0;

        return list.size();
    }
}
