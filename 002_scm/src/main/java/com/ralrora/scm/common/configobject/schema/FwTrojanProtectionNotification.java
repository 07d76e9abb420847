/*
 * Holds a config object with an optional Enable flag, an optional AdditionalText string and a list
 * of obsolete items. It moves that data between three forms: SAX parsing (initByAttributes, then
 * placeSonObject for each nested object), DOM import and export, and direct streaming of XML bytes
 * in doSerialize. Flags are written as "1" or "0", and any other string read back becomes false.
 * The setters refuse changes once the object reports read-only and mark it dirty, and setReadonly
 * passes read-only on to each obsolete item.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FwTrojanProtectionNotification extends ConfigObject {

	private static final long serialVersionUID = 1L;

	// -- define private variables for optional non-text base attributes
	private Boolean enable;            // OptAttribute

	/**
	 * Null means the attribute is unset. Both export paths then leave it out; exportToElement
	 * stores the text unchanged on the DOM element, while doSerialize escapes it.
	 */
	private String additionalText;            // OptAttribute

	// Constructor
	public FwTrojanProtectionNotification()
	  {
		   // Runs init(). Use the boolean constructor with false to skip it.
		   this(true);
	  }
	public FwTrojanProtectionNotification(boolean needInit)
	  {
		   // Assigned before init() runs. doSerialize writes it out as the NameSpace attribute
		   // whenever it is non-blank.
		   nameSpace = "schema";
		   if (needInit)
			init();
	  }


	@Override
	public String getObjectTypeName(){
	  return "FwTrojanProtectionNotification";
	}

	/***
	 * Definition for [[Enable]]
	 */

	public Boolean getDefEnable() {
		// A fixed default, independent of the field. getOptEnable still returns null, not TRUE,
		// when Enable was never set.
		return Boolean.TRUE;
	}

	/***
	 * Definition for [[Enable]]
	 */

	public Boolean getOptEnable() {
		return enable;
	}

	/***
	 * Definition for [[Enable]]
	 */

	public void setOptEnable(Boolean value) {
		// Read-only objects reject writes with an Error rather than an exception, so an ordinary
		// catch(Exception) does not catch it.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Marked dirty before the assignment, even when the new value equals the old one.
		this.setDirty();
		enable = value;
	}


	/***
	 * Definition for [[AdditionalText]]
	 */

	public String getOptAdditionalText() {
		return additionalText;
	}

	/***
	 * Definition for [[AdditionalText]]
	 */

	public void setOptAdditionalText(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		additionalText = value;
	}


	/**
	 * Numeric type code for this class; FwUnregulatedHosts uses 370.
	 */
	@Override
	public int getObjectType() { return 362; }


	/**
	 * Empty, so no attribute combination is rejected and the validate calls in the export paths
	 * always pass.
	 */
	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem objects are taken. Any other nested object falls through and is
		// dropped, since this class registers no child groups.
		if (sonObject instanceof ObsoleteItem) {
		    this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);

			return;
		}

	}


    /**
     * Text between the tags is discarded.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException
    {
    }


    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
		try {
		   	String value;


			value = attris.getValue("Enable");
			if (value != null)
			{
			   	  // Only the exact string "1" means true. For example, Enable="yes" or
			   	  // Enable="true" both read as false.
			   	  enable = "1".equals(value);
			}

			value = attris.getValue("AdditionalText");
			if (value != null)
			{
			   	  additionalText = value;
			}

			// The same attribute set is handed to the base class after this class's own attributes
			// are read.
			readElement(attris);

		}
		catch(RuntimeException e) {
		    // Both branches wrap the failure in a SAXException, so the parser sees one exception
		    // type.
		    throw new SAXException(e);
		}
		catch(Exception e) {
		    throw new SAXException(e);
		}
	}




	@Override
	  public void setReadonly()
	  {
		  super.setReadonly();

            // Read-only is passed on to each obsolete item so they cannot be edited through this
            // object either.
            for(int i=0; i< this.getObsoleteItemCount(); i++)
            {
            	ObsoleteItem o = this.getObsoleteItem(i);
            	o.setReadonly();
            }

	  }


	@Override
	public void checkIntegrity() throws SAXException {
	}

	//===For XML serialize====

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// A DOM element with any other name is rejected before any field is touched.
		if (!"FwTrojanProtectionNotification".equals(element.getNodeName()))
			throw new ValidationException("FwTrojanProtectionNotification: can't import element(" + element.getNodeName() + ")!");

		String value;

        	value = XMLHelper.getAttribute(element, "Enable");
		// A missing attribute leaves the current field value in place. Importing onto a populated
		// object therefore overwrites only the attributes that the XML carries.
		if (value != null)
		{
		   	  enable = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "AdditionalText");
		if (value != null)
		{
		   	  additionalText = value;
		}

		ArrayList<Element> obsoleteItems;
		obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size();i++)
		{
		    Element e = obsoleteItems.get(i);
		    // DeletedI is required. DeletedT is optional but must parse as a long; for example,
		    // DeletedT="abc" raises a ValidationException carrying the parser's message.
		    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		    if (deletedI == null) throw new ValidationException("FwTrojanProtectionNotification/ObsoleteItem/DeletedI: element is require!");
		    ObsoleteItem obItem = new ObsoleteItem(deletedI);

		    String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		    if (deletedT != null)
		    {
		        try
		        {
		            obItem.setDeletedT(Long.parseLong(deletedT));
		        }
		        catch(Exception ex)
		        {
		            throw new ValidationException("FwTrojanProtectionNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
		        }
		    }
		    // Appended to any items already held. The list is not cleared first, so importing the
		    // same element twice doubles the entries.
		    this.addObsoleteItem(obItem);

		}

		this.readElement(element);

		this.setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("FwTrojanProtectionNotification");

		//get non text attributes
		if(enable != null)
			element.setAttribute("Enable", enable ? "1" : "0");

		if(additionalText != null)
			element.setAttribute("AdditionalText", additionalText );

		//get all children
	    Vector<?> v = this.getChildren();
		// Base-class children are exported before the obsolete items, which fixes their order in
		// the output.
		for (int i=0; i<v.size(); i++)
		{
		    Transportable t = (Transportable)v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
		for (int i=0; i<this.getObsoleteItemCount();i++)
		{
		    ObsoleteItem o = this.getObsoleteItem(i);
		    Element e = doc.createElement("ObsoleteItem");
		    e.setAttribute("DeletedI", o.getDeletedI());
		    // -1 marks an unset deletion time
		    if (o.getDeletedT() != -1L)
		        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		    element.appendChild(e);

		}

		// The base class receives the finished element last.
		this.updateElement(element);
		return element;
	}


    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
         // Writes the object without the Metadata element.
         doSerialize(os_for_xml_generating, false);
    }

    @Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
		try {
			this.validate();

			// Each attribute is followed by a space, and trim drops the final one. For example:
			// <FwTrojanProtectionNotification Enable="1" NameSpace="schema" _i="…" _t="…" _d="…"
			// _v="…".
			StringBuffer strAttrs = new StringBuffer("<FwTrojanProtectionNotification ");
			if(enable != null)
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			// Only AdditionalText goes through checkXMLContent. The flags are fixed "1" or "0",
			// and NameSpace and the _i/_t/_d/_v values are appended as they are.
			if(additionalText != null)
				strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(additionalText)).append("\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0) 
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// The start tag is left open here; what follows decides whether it ends with '>' or
			// '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// Any child or obsolete item forces a full opening tag. Children are streamed before
			// obsolete items.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
	
		        for (int i=0; i<v.size(); i++) 
		        {
		            Transportable t = (Transportable)v.get(i);
		            t.doSerialize(os_for_xml_generating);
		        }

				for (int i=0; i<this.getObsoleteItemCount();i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
            if (appendMetadata) 
            {
            	
            	MetadataAttributes metadata = this.getMetadataAttributes();
            	if (metadata != null)
            	{
            	
	    			// Metadata also needs element content, so the tag is opened here if nothing
	    			// opened it earlier. Null metadata writes nothing.
	    			if (!closed) 
	    			{
	    				os_for_xml_generating.write('>');
	    				closed = true;
	    			}
	    			
	                // The attribute is written with the name ChechSum, spelled exactly that way.
	                StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	                
                    metaStr.append(metadata.getChecksum()).append("\"");
                    
	                if (metadata.getOwner() != null) 
	                	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");

	                metaStr.append("/>");
            		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            	}
            }	
		
		// With no children, no obsolete items and no metadata written, the tag self-closes, for
		// example … _v="3"/>.
		if (!closed)
		{			
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		}
		else 	
            os_for_xml_generating.write("</FwTrojanProtectionNotification>".getBytes("UTF-8"));

		} catch (IOException e) {
		    // Only the message of the IOException is kept; the original exception is not chained
		    // as the cause.
		    throw new ValidationException(e.getMessage());
		}
	}

	//===End for XML serialize====

}
