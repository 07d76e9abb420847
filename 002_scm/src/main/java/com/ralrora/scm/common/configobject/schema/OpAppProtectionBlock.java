/*
 * Holds a named block (object type 420, namespace "schema") with six attributes, an unbounded
 * ordered list of OpAppRule children and a list of obsolete items. Id and Name are required:
 * validate checks them before exportToElement and doSerialize, and both import paths reject their
 * absence. Booleans are encoded as "1"/"0" on every path, and on reading any value other than "1"
 * becomes false. A SAX parse fills the object through initByAttributes and placeSonObject; a DOM
 * element fills it through importFromElement. Output goes through exportToElement or doSerialize,
 * which emit the attributes, then the rules in order, then the obsolete items. setReadonly locks
 * the block, each rule and each obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class OpAppProtectionBlock extends ConfigObject implements NamedObject
{
    private static final long serialVersionUID = 1L;
	
	public OpAppProtectionBlock()
	{
		this(true);
	}
    
	public OpAppProtectionBlock(boolean needInit)
	{
		nameSpace = "schema";
		if (needInit) init();
		
		// Group key 421 admits from zero up to Integer.MAX_VALUE OpAppRule children, and every
		// rule accessor below reads this group.
		children.put(421,new ChildGroup(0, Integer.MAX_VALUE)); //(OpAppRule)
	}
	
	public String getObjectTypeName()
	{
		return "OpAppProtectionBlock";
	};
	
	// Attributes
	private Boolean enable;    
	/**
	 * A null field means the attribute is absent, and it is then left out of every export.
	 */
	private String  id;       
	private String  name;        
	private String  description;
	private String  refId;        
	private Boolean enableLog;
	
	/**
	 * The default is only reported. An unset enable stays null in the field and is not written out
	 * as "1".
	 */
	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	};
	public Boolean getOptEnable()
	{
		return enable;
	};
	public void 
	setOptEnable(Boolean value)
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		// The setters mark the object dirty and enforce readonly. The import methods assign these
		// fields directly and so do neither.
		setDirty();
		this.enable = value;
	};
	
	public String getId()
	{
		return id;
	};
	public void 
	setId(String value)
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.id = value;
	};
	
	public String getName()
	{
		return name;
	};
	public void 
	setName(String value)
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.name = value;
	};
	
	public String getOptDescription()
	{
		return description;
	};
	public void 
	setOptDescription(String value)
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.description = value;
	};
	
	public String getOptRefId()
	{
		return refId;
	};
	public void 
	setOptRefId(String value)
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.refId = value;
	};
	
	public Boolean getDefEnableLog()
	{
		return Boolean.TRUE;
	};
	public Boolean getOptEnableLog()
	{
		return enableLog;
	};
	public void 
	setOptEnableLog(Boolean value)
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enableLog = value;
	};
	
	public void 
	addOpAppRule(OpAppRule value)
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	};
	public void 
	addOpAppRule(int index, OpAppRule value)
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	};
	/**
	 * Returns a new Vector copied from the group, so adding to or removing from it does not change
	 * the block's children.
	 */
	public Vector<OpAppRule> 
	getOpAppRule()
	{
		Vector<OpAppRule> v = new Vector<OpAppRule>();
		for (Transportable child : children.get(421))
		{
			v.add((OpAppRule)child);
		}
		
		return v;
	};
	public int
	getOpAppRuleCount()
	{
		ChildGroup childGroup = children.get(421);
		return childGroup.size();
	};
	public OpAppRule
	getOpAppRule(int index)
	{
		ChildGroup childGroup = children.get(421);
		return (OpAppRule)childGroup.get(index);
	};
	public void 
	setOpAppRule(int index, OpAppRule value)
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	};
	public void 
	removeOpAppRule(OpAppRule value)
	{
		this.removeChild(value);
	};
	
	public int getObjectType()
	{
		return 420;
	};
	
	public void validate() 
	throws ValidationException
	{
		// Only presence is checked, so an empty Id or Name passes validation.
		if ( id == null )
		{
			throw new ValidationException("OpAppProtectionBlock/Id: attribute is required!");
		}
		
		if ( name == null )
		{
			throw new ValidationException("OpAppProtectionBlock/Name: attribute is required!");
		}
		
	};
		
	public void placeSonObject(AbstractSchema sonObject) 
	throws SAXException
	{
		if ( sonObject instanceof ObsoleteItem )
		{
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		
		// Any son that is neither an ObsoleteItem nor an OpAppRule is ignored without error.
		if ( sonObject instanceof OpAppRule )
	    {
		    try {
		    	
				addOpAppRule((OpAppRule) sonObject);
				this.setClean(false);
				return;
				
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
	    }
	};
	
	public void putTextContent(String tContent) 
	throws SAXException
	{
		
	};
	
	public void initByAttributes(Attributes attris) 
	throws SAXException
	{
		try {
			
			String value;
			
			if ( (value=attris.getValue("Enable")) != null )
			{
				// Only the exact string "1" means true, so "true" or "yes" read as false.
				this.enable = "1".equals(value);
			}
			
			// A missing Id or Name throws a ValidationException, which the catch below wraps in a
			// SAXException. Attributes read before the failure remain set on the object.
			if ( (value=attris.getValue("Id")) != null )
			{
				this.id = value;
			}
			else
				throw new ValidationException("OpAppProtectionBlock/Id: attribute is required!");
			
			if ( (value=attris.getValue("Name")) != null )
			{
				this.name = value;
			}
			else
				throw new ValidationException("OpAppProtectionBlock/Name: attribute is required!");
			
			if ( (value=attris.getValue("Description")) != null )
			{
				this.description = value;
			}
			
			if ( (value=attris.getValue("RefId")) != null )
			{
				this.refId = value;
			}
			
			if ( (value=attris.getValue("EnableLog")) != null )
			{
				this.enableLog = "1".equals(value);;
			}
			
			readElement(attris);
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e){
			throw new SAXException(e);
		}
	};
	
	public void setReadonly()
	{
		super.setReadonly();
		
		// The count is read once before the loop, so each rule present at that moment is made
		// readonly.
		int objCnt = getOpAppRuleCount();
		for ( int i=0; i<objCnt; i++ )
		{
			getOpAppRule(i).setReadonly();
		}
		
		for ( int i=0; i< getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	};
	
	public void checkIntegrity()
	throws SAXException
	{
		
	};
	
	public void importFromElement(Element element) 
	throws ValidationException
	{
		// The tag name must equal the simple class name exactly.
		if ( !OpAppProtectionBlock.class.getSimpleName().equals(element.getNodeName()) ) 
			throw new ValidationException(OpAppProtectionBlock.class.getSimpleName()+": can't import element("+element.getNodeName()+")!");
		
		String value;
		ArrayList<Element> v;
		Element e;
		
		value = XMLHelper.getAttribute(element,"Enable");
		if ( value != null )
		{
			this.enable = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element,"Id");
		if ( value != null )
		{
			this.id = value;
		}
		else
			throw new ValidationException("OpAppProtectionBlock/Id: attribute is required!");
		
		value = XMLHelper.getAttribute(element,"Name");
		if ( value != null )
		{
			this.name = value;
		}
		else
			throw new ValidationException("OpAppProtectionBlock/Name: attribute is required!");
		
		value = XMLHelper.getAttribute(element,"Description");
		if ( value != null )
		{
			this.description = value;
		}
		
		value = XMLHelper.getAttribute(element,"RefId");
		if ( value != null )
		{
			this.refId = value;
		}
		
		value = XMLHelper.getAttribute(element,"EnableLog");
		if ( value != null )
		{
			this.enableLog = "1".equals(value);;
		}
		
		// Rules are imported in document order, each through its own importFromElement. A failure
		// part way leaves the earlier rules already added.
		v = XMLHelper.getChildElementByName(element,"OpAppRule");
		for ( int i=0; i<v.size(); i++ )
		{
			OpAppRule opAppRuleObj = new OpAppRule();
			opAppRuleObj.importFromElement(v.get(i));
			addOpAppRule(opAppRuleObj);
		}
		
		final ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for ( int i=0; i<obsoleteItems.size(); i++ )
		{
			e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// DeletedI is mandatory; DeletedT is optional and must parse as a long, and a value of
			// -1 means unset on export.
			if ( deletedI == null )
				throw new ValidationException(OpAppProtectionBlock.class.getSimpleName()+"/ObsoleteItem/DeletedI: element is require!");
			
	        ObsoleteItem obItem = new ObsoleteItem(deletedI);
	        String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if ( deletedT != null )
			{
		    	try {
		    		obItem.setDeletedT(Long.parseLong(deletedT));
					
				} catch (Exception ex) {
					throw new ValidationException(OpAppProtectionBlock.class.getSimpleName()+"/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage()); 
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// The base attributes are read last, and then the object is marked not clean.
		readElement(element);
		this.setClean(false);
	};
	
	public Element exportToElement(Document doc) 
	throws ValidationException
	{	
		validate();
		
		Element element = doc.createElement(OpAppProtectionBlock.class.getSimpleName());
		
		// Only non-null attributes are written, so a block built without Enable round-trips with
		// Enable still null.
		if(enable != null) element.setAttribute("Enable",this.enable.booleanValue()?"1":"0");
		if(id != null) element.setAttribute("Id",this.id);
		if(name != null) element.setAttribute("Name",this.name);
		if(description != null) element.setAttribute("Description",this.description);
		if(refId != null) element.setAttribute("RefId",this.refId);
		if(enableLog != null) element.setAttribute("EnableLog",this.enableLog.booleanValue()?"1":"0");
		
		Vector<?> v = getChildren();
		for ( int i=0; i<v.size(); i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for ( int i=0; i< getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			if ( o.getDeletedT() != -1 ) e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		updateElement(element);
		
		return element;
	};
	
	public void doSerialize(OutputStream os_for_xml_generating) 
	throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) 
	throws ValidationException
	{
		try {
			
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append(OpAppProtectionBlock.class.getSimpleName()).append(" ");
			
			// The string attributes pass through checkXMLContent before being placed inside
			// quotes; the boolean attributes are written as literal "1" or "0".
			if ( this.enable != null ) strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			if ( this.id != null ) strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			if ( this.name != null ) strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			if ( this.description != null ) strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			if ( this.refId != null ) strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
			if ( this.enableLog != null ) strAttrs.append("EnableLog=").append(this.enableLog.booleanValue()?"\"1\" ":"\"0\" ");
			
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// trim drops the trailing space after the last attribute before the tag is closed or
			// continued.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			// The element is opened with '>' only when it has content. Metadata can open it later;
			// otherwise it self-closes with "/>".
			if ( (cNum > 0) || (oNum > 0) )
			{
				os_for_xml_generating.write('>');
				closed = true;
				
				for ( int i=0; i<v.size(); i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for ( int i=0; i< getObsoleteItemCount(); i++ )
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if ( appendMetadata )
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if ( metadata != null )
				{
					if( !closed )
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					
					// The metadata element follows the children and obsolete items, and Owner is
					// written only when present.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if ( metadata.getOwner() != null ) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if( !closed ) 
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write((new StringBuffer("</").append(OpAppProtectionBlock.class.getSimpleName()).append(">").toString().getBytes("UTF-8")));
			
		} catch(IOException e)
		{
			// Only the message of the IOException is kept; the cause is not attached.
			throw new ValidationException(e.getMessage());
		}
	}
	
};
