package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for the MacSymcIPSSettingGroupLink element, whose value is its text content. It
 * has no attributes, and placeSonObject accepts no children.
 */
public class MacSymcIPSSettingGroupLink extends AbstractSchema
{
	private static final long serialVersionUID = 1;
	private String content;
	public MacSymcIPSSettingGroupLink()
	{
			super();
			nameSpace = "agent";
	}
	/**
	 *						Method :		String 	getObjectTypeName()
	 *					     	Parameter :		None
	 *					     	Return :		String
	 *					     	Description :		get the name of this object type
	 *                      
	 */
	public String getObjectTypeName()
	{
		return "MacSymcIPSSettingGroupLink";
	}
	public String getContent()
	{
		return this.content;
	}
	public void setContent(String value)
	{
        if(this.isReadonly())
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.content = value;
	}
	/**
	 *      			Method :        int    		getObjectType()
	 *      			Parameter :     None
	 *      			Return :        int
	 *      			Description :   get the numeric type of this object
	 *
	 */
	public int getObjectType()
	{
		return 327767;
	}
	/**
	 *      			Method :        void    			validate()
	 *      			Parameter :     None
	 *      			Return :        None
	 *      			Description :   check that the required text content is set.
	 *
	 */
	public void validate() throws ValidationException
	{
    		// Only null is rejected; an empty string passes.
    		if(this.content == null)
    		{
    			throw new ValidationException( "MacSymcIPSSettingGroupLink: content is required!" );
    		}                    
	}
	/**
	 *		Method :      	void     	placeSonObject(AbstractSchema sonObject)
	 *      Parameter :		AbstractSchema sonObject: the parsed child object
	 *      Return :		None
	 *      Description :	This object has no child objects, so nothing is placed.
	 */
	public void placeSonObject( AbstractSchema sonObject )
		throws SAXException
	{
	}
	/**
	 *      			Method :        	void    	putTextContent(String tContent)
	 *      			Parameter :     	tContent: the text content.
	 *      			Return :        	None
	 *      			Description :  		When the xml parser find a String content for a object, this method will be called
	 */
	public void putTextContent( String tContent ) throws SAXException
	{
          	// Each call replaces the stored text rather than appending to it. This path makes no
          	// read-only check.
          	this.content = tContent;
	}
	/**
	 *		Method :      	void     	initByAttributes(org.xml.sax.Attributes attris)
	 *      Parameter :		attris: the Attributes
	 *      Return :		None
	 *      Description :	The tree parser will call this method when the related node has been parsed. 
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
	}
	/**
	 *		Method :      	void     	setReadonly()
	 *      Parameter :		None
	 *      Return :		None
	 *      Description :	Set this object to be readonly.
	 *                      After call this method, all the modification for this object is not allowed. 
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}
	/**
	 *		Method :      	void     	checkIntegrity()
	 *      Parameter :		None
	 *      Return :		None
	 *      Description :	Integrity check after parsing; nothing to check for this object.
	 */
	public void checkIntegrity() throws SAXException
	{
	}
	/**
	 *		Method :      		void     	importFromElement(Element element)
	 *      Parameter :		Element
	 *      Return :		None
	 *      Description :	Initialize this object from a DOM element.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if( ! "MacSymcIPSSettingGroupLink".equals( element.getNodeName() ) )
		{
			throw new ValidationException( "MacSymcIPSSettingGroupLink: can't import element(" + element.getNodeName() + ")!" );
		}
		// An element without a text node, such as an empty self-closed tag, fails import here even
		// though validate would accept an empty string.
		Node childTextNode = XMLHelper.getTextNode( element );
		if( childTextNode != null )
		{
			this.content = childTextNode.getNodeValue();
		}
		else
		{
			// On this path content keeps whatever value it had before.
			throw new ValidationException( "MacSymcIPSSettingGroupLink: content is require!" );
		}		
	}
	/**
	 *						Method :		Element     	exportToElement(Document doc)
	 *     				 		Parameter :		Document
	 *      					Return :		Element
	 *      					Description :	Export this object as a DOM element.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("MacSymcIPSSettingGroupLink");
		// validate has just ensured content is non-null, so the text node is always added.
		if( this.content != null )
		{
			Node n = doc.createTextNode( this.content );
			element.appendChild( n );
		}
			    Vector v = null;
			            v = this.getChildren();
				    for(int i = 0; i < v.size(); i ++)
				    {
                                    Transportable t = (Transportable)v.get(i);
				        element.appendChild(t.exportToElement(doc));
				    }
        return element;
	}
	/**
	 *      			Method :        	void     	doSerialize(OutputStream)
	 *      			Parameter :     	OutputStream os_for_xml_generating
	 *      			Return :        	None
	 *      			Description :   	Writes this object as an XML fragment onto the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
	    	try{
	    
				    			this.validate();
			        		    // printout the begin tag;
			        		    StringBuffer strAttrs = new StringBuffer( "<" ).append( "MacSymcIPSSettingGroupLink " );
                        					 			
				    			if ( ( this.nameSpace != null ) && ( this.nameSpace.trim().length() > 0 ) )
				    			{
					        		strAttrs.append( "NameSpace=" ).append( "\"" ).append( this.nameSpace ).append( "\" " );
				    			}
                        					    			// The start tag is left open; the ">" at the front
                        					    			// of strSimple, or the later '>' or "/>", finishes
                        					    			// it.
                        					    			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );
			        		    		boolean closed = false;
				    			
			        		    		// printout the value of the basic content
			        		    		StringBuffer strSimple = new StringBuffer( ">" );
						        	
			        		    		if( this.content != null )
			        		    		{
							    // The text passes through checkXMLContent before it is written;
							    // the NameSpace value above does not.
							    strSimple.append( AbstractSchema.checkXMLContent( this.content ) );
			        		    		    strSimple.append( "</" ).append( "MacSymcIPSSettingGroupLink" ).append( ">" );
			        		    		    // For content "x" the full output is
			        		    		    // <MacSymcIPSSettingGroupLink
			        		    		    // NameSpace="agent">x</MacSymcIPSSettingGroupLink>.
			        		    		    os_for_xml_generating.write( strSimple.toString().getBytes( "UTF-8" ) );
			        		    		    // Returning here skips the children loop and the
			        		    		    // tail-tag code below.
			        		    		    return;
						    	 	}
			        		    		
			        		    		// children serializing
			        		    		Vector v = null;
			        		    		int    cNum = 0;
				            		            v = this.getChildren();
			            		        	    cNum = v.size();
					        		    if(cNum > 0)
					        		    {
						    			os_for_xml_generating.write('>');
						    			closed = true;
						    			for(int i = 0; i < v.size(); i ++)
						    			{
			                                	    	    Transportable t = (Transportable)v.get(i);
					    	    				    t.doSerialize(os_for_xml_generating);
					    				}           
		            				    }
			        			    // printout the tail tag if it is necessary
			        			    if ( !closed )
			        			    {
							    os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
			        			    }
			        			    else
			        			    {
			        			    	os_for_xml_generating.write( "</".getBytes( "UTF-8" ) );
							    os_for_xml_generating.write( "MacSymcIPSSettingGroupLink".getBytes( "UTF-8" ) );
			        					os_for_xml_generating.write( ">".getBytes( "UTF-8" ) );
			        			    }
        				}
        				catch( IOException ex )
        				{
                				// Only the IOException message is kept; the exception itself is
                				// not attached.
                				throw new ValidationException( ex.getMessage() );
                		        }
			}
}
