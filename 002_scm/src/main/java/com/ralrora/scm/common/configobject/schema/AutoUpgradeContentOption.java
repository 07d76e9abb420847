/*
 * Holds an AutoUpgradeContentOption element, which carries one optional boolean attribute and no
 * child nodes apart from obsolete items. It can be filled by a SAX-style parse (initByAttributes,
 * placeSonObject) or from a DOM element (importFromElement), and is written back as a DOM element
 * or as UTF-8 XML bytes. In XML the boolean is stored as "1" or "0", and on input only the exact
 * string "1" reads as true. validate checks nothing, so every export that reaches the writing step
 * goes through.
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

/**
 * The option to specify whether or not to include content in the auto-upgrade package.
 */

public class AutoUpgradeContentOption extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is absent and is left out of both outputs; the default of true from
	 * getDefIncludeContentInAutoUpgradePackage is never put in this field.
	 */
	private Boolean includeContentInAutoUpgradePackage; //optional
	
	/**
	 * constructor
	 */
	public AutoUpgradeContentOption() {
		this(true);
	}

	/**
	 * constructor
	 * 
	 * @param needInit -- whether do initialize or not
	 */
	public AutoUpgradeContentOption(boolean needInit) {
		super();
		// doSerialize writes this value as a NameSpace attribute whenever it is non-blank.
		nameSpace="schema";

		if (needInit) {
			//do initialize
			init();
		}
	}

	@Override
	public String getObjectTypeName() {
		return "AutoUpgradeContentOption";
	}
	
	/**
     * Get the default value of IncludeContentInAutoUpgradePackage
     * 
     * @return Boolean
     */
	public Boolean getDefIncludeContentInAutoUpgradePackage(){
		return true;
	}
	
	/**
	 * Get IncludeContentInAutoUpgradePackage attribute of this node, the return value could be null
	 * 
	 * @return Boolean
	 * @see #getDefIncludeContentInAutoUpgradePackage()
	 */
	public Boolean getOptIncludeContentInAutoUpgradePackage(){
		return this.includeContentInAutoUpgradePackage;
	}
	
	/**
	 * Set IncludeContentInAutoUpgradePackage attribute of this node
	 * 
	 * @param value -- (Boolean)
	 */
	public void setOptIncludeContentInAutoUpgradePackage(Boolean value){
		if(this.isReadonly()) {
			// This is an Error, not an Exception, so the catch blocks in initByAttributes do not
			// turn it into a SAXException.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.includeContentInAutoUpgradePackage = value;
	}

	@Override
	public int getObjectType() {
		return 234;
	}

	@Override
	public void validate()throws ValidationException {
		//IncludeContentInAutoUpgradePackage should be in [0, 1]? but it has default value as true
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete items are accepted; any other parsed child is dropped without an error.
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
		//do nothing for this node
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try
		{
        	String value;
			
			value = attris.getValue("IncludeContentInAutoUpgradePackage");
			if(value!=null) {
				// Only "1" gives true, so "0", "true" or "TRUE" all store false. The field is
				// assigned directly, which skips the read-only check and the dirty mark.
				this.includeContentInAutoUpgradePackage = "1".equals(value);				
			}
			
			this.readElement(attris);
			
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly(){
		super.setReadonly();

		// There are no child nodes to cascade to here, so only the obsolete items are made
		// read-only.
		for(int i=0;i <this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Will Check the data members of this schema element for integrity 
	 * 
	 * @throws SAXException -- if there is something wrong for the integrity of this element
	 */
	@Override
	public void checkIntegrity() throws SAXException {
		//do nothing, because there is no child element for this one		
	}
	
	@Override
	public void importFromElement(Element element) throws ValidationException {
		if(!"AutoUpgradeContentOption".equals(element.getNodeName()))
			throw new ValidationException("AutoUpgradeContentOption: can't import element(" + element.getNodeName() + ")!");

		/* -------------------------------
		 * get all the attributes values
		 * -------------------------------*/
		String value;
		
		//set this node's attribute and check the value
		value = XMLHelper.getAttribute(element, "IncludeContentInAutoUpgradePackage");
		if(value!=null) {
			// The same "1"-only rule applies as on the SAX path, so a value written as "1" or "0"
			// by the exports is read back unchanged.
			this.includeContentInAutoUpgradePackage = "1".equals(value);
		}
		
		/* ---------------------------
		 * get all the obsolete items
		 * ---------------------------*/
		ArrayList obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e=(Element)obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			// An obsolete item without DeletedI stops the whole import, even if earlier items were
			// already added.
			if(deletedI==null)
				throw new ValidationException("AutoUpgradeContentOption/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null) {
				try {
					// A DeletedT such as "12x" fails Long.parseLong and is reported as a
					// ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex) {
					throw new ValidationException("AutoUpgradeContentOption/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem);
		}
		
		this.readElement(element);
		
		// The object is marked not clean after the import, just as placeSonObject does for each
		// obsolete item.
		this.setClean(false);
	}

	@Override
	public Element exportToElement(Document doc)  throws ValidationException {
		validate();

		Element element = doc.createElement("AutoUpgradeContentOption");

		//element attributes
		if(this.includeContentInAutoUpgradePackage!=null) {   //Attribute[existence][need-quot]
			// true is written as "1" and false as "0", the inverse of the parsing rule, so the
			// value survives a round trip.
			element.setAttribute(
				"IncludeContentInAutoUpgradePackage",
				this.includeContentInAutoUpgradePackage.booleanValue() ? "1" : "0" );   
		}
		

		//all child nodes
		Vector v = this.getChildren();
		// getChildren is still walked here, so any child it returns is exported even though
		// placeSonObject never adds one.
		for(int i=0;i <v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		//all obsolete items
		for(int i=0;i <this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());

			// A DeletedT of -1 is left out of the output instead of being written.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}
		
		// updateElement runs last so that it sees the finished element.
		this.updateElement(element);
		
		return element;
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try
		{
			validate();
	
			//引号表的的布尔类型，需要用转义字符, 如"\"1\""
			StringBuffer strAttrs = new StringBuffer("<AutoUpgradeContentOption ");
			
			// The value is written already quoted, for example
			// `IncludeContentInAutoUpgradePackage="1" `; the trailing space is later removed by
			// trim() when it is the last attribute.
			if(this.includeContentInAutoUpgradePackage!=null)
				strAttrs.append("IncludeContentInAutoUpgradePackage=").append(this.includeContentInAutoUpgradePackage.booleanValue()? "\"1\" " : "\"0\" ");
	
			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); //element namespace
				
			//meta data attributes
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
	
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Without children, obsolete items or metadata, this stays false and the tag ends as
			// "/>".
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
	
				//start child nodes
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				//obsolete items
				for(int i=0;i <this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
				
			}
			
			if (appendMetadata)
			{
				//add metadata
				MetadataAttributes metadata = this.getMetadataAttributes();
				// Writing the metadata forces the start tag open first, so the output becomes
				// `<AutoUpgradeContentOption …><Metadata …/></AutoUpgradeContentOption>`.
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");

					if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");

					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</AutoUpgradeContentOption>".getBytes("UTF-8"));
			
		}catch(IOException e)
		{
			// A stream failure is reported as a ValidationException that carries only the
			// IOException's message.
			throw new ValidationException(e.getMessage());
		}	
	}

}
