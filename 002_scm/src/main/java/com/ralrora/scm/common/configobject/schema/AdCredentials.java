/*
 * Models an XML element named AdCredentials whose only own data is its text content, plus any
 * ObsoleteItem records held by the ConfigObject base. Data comes in three ways: SAX parsing calls
 * initByAttributes, putTextContent and placeSonObject; importFromElement reads a DOM element; and
 * setOptContent sets the value in code. Data goes out through exportToElement, which builds a DOM
 * element, or through doSerialize, which writes UTF-8 XML bytes straight to a stream. Its type
 * number 30 is the key under which AdDomainPolicy stores it as an optional single child.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * implement the object "AdCredentials" in the schema definition
 */
public class AdCredentials extends ConfigObject{
	private static final long serialVersionUID = 1L;


	/**
	 * Text of the element; null means there is no text, so neither export nor serialization writes
	 * a text node.
	 */
	private java.lang.String content;


	/**
	 * constructor
	 */
	public AdCredentials()
	{
		// Passes true so the base init() runs.
		this(true);
	}
	
	/**
	 * constructor
	 * 
	 * @param needInit: used to identify whether the init method should be invoked or not.
	 */
	public AdCredentials(boolean needInit)
	{
		// Set before the optional init call; doSerialize writes it out as the NameSpace attribute.
		this.nameSpace = "schema";
		
		if(needInit)
		{
			init();
		}
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName()
	{
		return "AdCredentials";
	}


	/**
	 * the getter which can retrieve the element-value of "content"
	 */
	public java.lang.String getOptContent(){
		return content;
	}

	/**
	 * the setter which can assign value to element "content"
	 * the constraints are optional, no length, pattern or enum limit.
	 */
	public void setOptContent(java.lang.String value){
		if(this.isReadonly())
		{
			// An Error, not an Exception, so callers that catch Exception do not catch it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Marks the object changed; putTextContent and importFromElement assign content directly
		// without this call.
		setDirty();
		
		this.content = value;

	}


	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType(){
		// AdDomainPolicy registers its AdCredentials child group under this same key, 30.
		return 30;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException
	{

	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(AbstractSchema sonObject)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
				
		// ObsoleteItem is the only son type handled; any other son object is dropped without an
		// error.
		if(sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		

	}

	/**
	 * the setter which can assign text content for the XML element.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		// The SAX handler calls this with the element text; it skips the readonly check and
		// setDirty, and each call replaces the earlier value instead of appending to it.
		content = tContent;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
		

			// The element has no attributes of its own, so only the base readElement runs; any
			// failure is wrapped in SAXException so the parser sees a single exception type.
			this.readElement(attris);
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
	 */
	public void setReadonly()
	{
		// The base object is made readonly first, then each obsolete item in turn.
		super.setReadonly();
		
		//setting this object and all relative child-elements to be 'readonly'
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException
	{
		return;
	}
	

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		// Rejects an element with any other tag name before any field is changed.
		if(!"AdCredentials".equals(element.getNodeName()))
		{
			throw new ValidationException( "AdCredentials: can't import element(" + element.getNodeName() + ")!" );
		}
		
		org.w3c.dom.Node childTextNode;
		// When the element has no text node, content keeps its earlier value rather than becoming
		// null.
		childTextNode = XMLHelper.getTextNode(element);
		if( childTextNode != null )
		{
			this.content = childTextNode.getNodeValue();
		}
		
		java.util.ArrayList<org.w3c.dom.Element> child_vector_ObsoleteItem = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for(int i=0; i<child_vector_ObsoleteItem.size(); i++)
		{
			org.w3c.dom.Element e = child_vector_ObsoleteItem.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required, and a missing one aborts the import with items before it
			// already added.
			if(deletedI == null)
			{
				throw new ValidationException( "AdCredentials/ObsoleteItem/DeletedI: element is require!" );
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try{
					// A non-numeric value such as "abc" raises NumberFormatException, which is
					// rethrown as ValidationException with its message.
					long t = Long.parseLong(deletedT);
					obItem.setDeletedT( t );
				}catch(Exception ex){
					throw new ValidationException( "AdCredentials/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}
			this.addObsoleteItem(obItem);

		}
		 
		readElement( element );
		
		setClean(false);

	} 

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		// validate() has no checks for this type, so this call never throws here.
		validate();
		
		org.w3c.dom.Element element;
		org.w3c.dom.Element e;
		element = doc.createElement("AdCredentials");
				
		if(content != null)
		{
			org.w3c.dom.Node n = doc.createTextNode( content );
			element.appendChild(n);
		}
		
		java.util.Vector v;
		v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		int oCount = getObsoleteItemCount();
		for(int i=0; i<oCount; i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset deletion time, and the DeletedT attribute is left out in that
			// case.
			if(o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT", String.valueOf( o.getDeletedT() ) );
			}
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	}
		
	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// The one-argument form never writes metadata.
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try{
			//some attribute constraint check
			validate();

			// trim() below removes the trailing space, and the start tag is left open so the text
			// or children can close it.
			StringBuffer strAttrs = new StringBuffer("<AdCredentials ");
			
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append( "NameSpace=\"" ).append( this.nameSpace ).append( "\" " );
			}
		strAttrs.append( "_i=\"" ).append( this.getI() ).append( "\" ");
		strAttrs.append( "_t=\"" ).append( this.getT() ).append( "\" ");
		strAttrs.append( "_d=\"" ).append( this.getD() ).append( "\" ");
		strAttrs.append( "_v=\"" ).append( this.getV() ).append( "\" ");
			
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

			// The buffer starts with '>', so writing the text also closes the start tag.
			StringBuffer strSimple = new StringBuffer( ">" );
			java.util.Vector v ;
			// text content is written first; children, obsolete items and metadata follow it
			if(content != null)
			{
				strSimple.append(AbstractSchema.checkXMLContent(content));
				os_for_xml_generating.write( strSimple.toString().getBytes("UTF-8") );
			}
			
			// isClosed records whether '>' has been written; for example, content "x" with no
			// children gives <AdCredentials ...>x</AdCredentials>.
			boolean isClosed = content != null;

		v = getChildren();

		//calculate how many children in this object
		int cNum = v.size();
		int oNum = getObsoleteItemCount();

		// With no text but with children or obsolete items, the start tag is closed here before
		// they are written.
		if((cNum>0 || oNum>0) && (isClosed == false)){
			os_for_xml_generating.write( (byte)'>' );
			isClosed = true;
		}
		
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			t.doSerialize(os_for_xml_generating);
		}
		
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.doSerialize(os_for_xml_generating);
		}
		
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata also needs an open element, so the start tag is closed here if
					// nothing else has closed it.
					if(isClosed == false){
						os_for_xml_generating.write( (byte)'>' );
						isClosed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");

					metaStr.append(metadata.getChecksum()).append("\"");

					if( metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			
			// With no text, no children, no obsolete items and no metadata, the element ends as a
			// self-closing tag.
			if(isClosed == false)
			{
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}else
			{
				os_for_xml_generating.write( "</AdCredentials>".getBytes("UTF-8") );
			}
	
			return;

		}catch(IOException e){
			// Stream failures come out as ValidationException that carries only the message.
			throw new ValidationException( e.getMessage() );
		}
	}


}
