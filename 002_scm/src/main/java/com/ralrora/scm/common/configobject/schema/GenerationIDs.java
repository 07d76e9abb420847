/*
 * Holds a config object in the "schema" namespace with one required string attribute, Supported,
 * and a list of ObsoleteItem entries. It can be filled from SAX attributes through
 * initByAttributes, with placeSonObject attaching ObsoleteItem children. It can also be filled
 * from a DOM element through importFromElement. It is written out either as a DOM element
 * (exportToElement) or as raw UTF-8 XML on a stream (doSerialize). Both output paths call validate
 * first, so a null Supported stops any output. setReadonly also marks every obsolete item
 * read-only, after which setSupported throws an Error.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GenerationIDs extends ConfigObject
{
 	// The version for serialization
 	private static final long serialVersionUID = 1L;
 
	// Declare all attributes in Java type.

  private String supported;	

  // Default constructor
  public GenerationIDs()
  {
    // Passes true so that init() runs for ordinary construction.
    this(true);
  }

  // A special constructor for skipping any default initialization or not.
  public GenerationIDs(boolean bNeedInit)
  {
    super();

    nameSpace = "schema";

    // Passing false skips init() entirely.
    if (bNeedInit)
      init();
  }

  public String getObjectTypeName()
  {
    return "GenerationIDs";
  }

  public String getSupported()
  {
    return supported;
  }
	
	public void setSupported ( String p_value )
	{
		// After setReadonly, any change fails with an Error, not a checked exception.
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
			
  	setDirty();
		supported = p_value;
	}

	public int getObjectType()
	{
	  return 760;
	}

	public void validate() throws ValidationException
	{
  	// Only null is rejected, so an empty Supported string passes validation.
  	if ( supported == null )
			throw new ValidationException("GenerationIDs/Supported: attribute is required!");

	}
 
	public void placeSonObject(AbstractSchema p_sonObj)
	  throws SAXException
	{
	    // Any other child type is ignored without error; only an ObsoleteItem is added, and the
	    // object is marked not clean.
	    if (p_sonObj instanceof ObsoleteItem)
	    {
	      addObsoleteItem((ObsoleteItem)p_sonObj);
  			setClean(false);
  			return;
	    }
	}

	public void putTextContent(String p_text)
	  throws SAXException
	{
  		// Text content between the tags is discarded.
  		return;
	}

  // Init object by XML attributes
	public void initByAttributes(Attributes p_attris)
	  throws SAXException
	{
	  try
	  {
	    String valStr;
      
  		// A missing attribute raises a ValidationException, which the catch below wraps into a
  		// SAXException.
  		valStr = p_attris.getValue("Supported");
  			if ( valStr == null )
  				throw new ValidationException("GenerationIDs/Supported: attribute is required!");
  			else
  				supported = valStr;
  			
  		// Runs only after Supported was accepted; a failure here is also wrapped as a
  		// SAXException.
  		readElement(p_attris);

	  }
	  catch (RuntimeException e)
		{
		  throw new SAXException(e);
		}
		catch (Exception e)
		{
		  throw new SAXException(e);
		}  		
	}

	public void setReadonly()
	{
	  super.setReadonly();
	  
  	// Read-only is pushed down to each obsolete item, so none of them can be changed either.
  	for (int i=0; i<getObsoleteItemCount(); i++)
  	{
  		ObsoleteItem o = getObsoleteItem(i);
  		o.setReadonly();
  	}
	}
  
  public void checkIntegrity()
    throws SAXException
  {
  } 
       
	public void importFromElement(Element p_e)
	  throws ValidationException
	{
	  String valStr;
	  
	  // The node name must equal the class's simple name, "GenerationIDs", exactly.
	  if (!GenerationIDs.class.getSimpleName().equals(p_e.getNodeName()))
	  	throw new ValidationException("GenerationIDs: can't import element(" + p_e.getNodeName() + ")!");
	  
		valStr = XMLHelper.getAttribute(p_e, "Supported");
  		if ( valStr != null )
  		{
  			supported = valStr;  				
  		}
  		else
  			throw new ValidationException("GenerationIDs/Supported: attribute is required!");
  		
    // For each ObsoleteItem child, DeletedI is required and DeletedT is an optional long. For
    // example, DeletedT="abc" makes parseLong throw, and the import fails with a
    // ValidationException.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(p_e, ObsoleteItem.class.getSimpleName());
    for (int i=0; i<obsoleteItems.size(); i ++)
    {
    	Element e = obsoleteItems.get(i);
    	
    	valStr = XMLHelper.getAttribute(e, "DeletedI");
    	if ( valStr == null )
      	throw new ValidationException("GenerationIDs/ObsoleteItem/DeletedI: element is require!");
    	
    	ObsoleteItem obItem = new ObsoleteItem(valStr);
    	
    	valStr = XMLHelper.getAttribute(e, "DeletedT");
    	if ( valStr != null )
    	{
    		try
    		{
    			obItem.setDeletedT(Long.parseLong(valStr));
    		}
    		catch (Exception e1)
    		{
    			throw new ValidationException("GenerationIDs/ObsoleteItem/DeletedT: invalid attribute value! " + e1.getMessage());
    		}
    	}
    	
    	addObsoleteItem(obItem);
    }  		
  
	  readElement(p_e);
	  
	  // The object is marked not clean after a successful import.
	  setClean(false);
  }
	  
  public Element exportToElement(Document p_doc)
    throws ValidationException
  {
  	// Validation runs first, so a null Supported throws before any element is created; the null
  	// check below then always passes.
  	validate();
  	
  	Element p_e = p_doc.createElement("GenerationIDs");
  	
  	if ( supported != null )
			p_e.setAttribute("Supported", supported);
  		
    // pass the doc to all of children
  	Vector<?> v = getChildren();
  	// Generic children are appended before the ObsoleteItem elements, so that order is fixed in
  	// the output.
  	for (int i=0; i<v.size(); i++)
  	{
  		Transportable t = (Transportable)(v.get(i));
  		p_e.appendChild(t.exportToElement(p_doc));
  	}
  	
  	for (int i=0; i<getObsoleteItemCount(); i++)
  	{
  		ObsoleteItem o = getObsoleteItem(i);
  		
	    Element e = p_doc.createElement(ObsoleteItem.class.getSimpleName());
  		e.setAttribute("DeletedI", o.getDeletedI());
  		// A DeletedT of -1 means no timestamp, so the attribute is left out.
  		if (o.getDeletedT() != -1)
  			e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
  			
  		p_e.appendChild(e);
  	}
    
    updateElement(p_e);

    return p_e;
  }  

  public void doSerialize(java.io.OutputStream p_os_for_xml_generating)
    throws ValidationException
  {
  	doSerialize(p_os_for_xml_generating, false);
  }

  public void doSerialize(java.io.OutputStream p_os_for_xml_generating, boolean writeSystemInfo)
    throws ValidationException
  {
    try
    {
    	validate();
    	
      StringBuffer strBuf = new StringBuffer();
      
      // Every attribute is followed by a space, and trim() removes the last one before the start
      // tag is written.
      strBuf.append("<GenerationIDs ");
		
		if ( supported != null )
			strBuf.append("Supported=\"").append(checkXMLContent(supported)).append("\" ");
    	
   		if ( nameSpace != null && nameSpace.trim().length() > 0 )
   			strBuf.append("NameSpace=\"").append(nameSpace).append("\" ");
   		                    
   		// The four system attributes are written unconditionally, even when they hold defaults.
   		strBuf.append("_i=\"").append(getI()).append("\" ");
   		strBuf.append("_t=\"").append(getT()).append("\" ");
   		strBuf.append("_d=\"").append(getD()).append("\" ");
   		strBuf.append("_v=\"").append(getV()).append("\" ");

      p_os_for_xml_generating.write(strBuf.toString().trim().getBytes("utf-8"));  
      
      boolean closed = false;

      // pass the output stream to all of children
  		Vector<?> v = getChildren();
  		
  		int cNum = v.size();
  		int oNum = getObsoleteItemCount();
  		
  		// The start tag is closed with '>' only when there is content. With no children, no items
  		// and writeSystemInfo false, the output is <GenerationIDs Supported="x" NameSpace="schema"
  		// _i=".." _t=".." _d=".." _v=".."/>.
  		if (cNum>0 || oNum>0)
  		{
  			p_os_for_xml_generating.write('>');
  			closed = true;
  		
  			for (int i=0; i<v.size(); i++)
  			{
  				Transportable t = (Transportable)(v.get(i));
  				t.doSerialize(p_os_for_xml_generating);
  			}
  			
  			for (int i=0; i<getObsoleteItemCount(); i++)
  			{
  				ObsoleteItem o = getObsoleteItem(i);
  				o.doSerialize(p_os_for_xml_generating);
  			}
  		}

  		if (writeSystemInfo)
  		{
  			MetadataAttributes metadata = getMetadataAttributes();
  			if (metadata != null)
  			{
    			// Metadata alone still forces an explicit close tag, even when there are no
    			// children.
    			if (!closed)
   	    	{
      			p_os_for_xml_generating.write('>');
  		  		closed = true;
  		  	}
  		  	
    			strBuf = new StringBuffer("<Metadata ChechSum=\"");
    			strBuf.append(metadata.getChecksum()).append("\"");
    			
    			// The Owner attribute is written only when it is non-null; the checksum attribute
    			// is always present.
    			if (metadata.getOwner() != null)
  			  	strBuf.append(" Owner=\"").append(metadata.getOwner()).append("\"");
    			
    			strBuf.append("/>");
    			p_os_for_xml_generating.write(strBuf.toString().getBytes("utf-8"));  
  			}
  		}
  		
		// closed decides between self-closing "/>" and a matching end tag.
		if (!closed)
  			p_os_for_xml_generating.write("/>".getBytes("utf-8"));
   		else
   			p_os_for_xml_generating.write("</GenerationIDs>".getBytes("utf-8"));
    }
    catch (IOException e)
    {
      // The IOException is turned into a ValidationException that keeps only the message.
      throw new ValidationException(e.getMessage());
    }
  }
}
