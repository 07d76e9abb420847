/*
 * Holds a device record with optional vendor, model, serial number and permission attributes plus
 * one required ObjReference child, and converts it between object form and XML. Objects are filled
 * either through the SAX callbacks initByAttributes, placeSonObject and checkIntegrity, or from a
 * DOM element through importFromElement. They are written either as a DOM element through
 * exportToElement or as UTF-8 bytes through doSerialize. Both writers call validate first, so an
 * object without an ObjReference is never written. Permission is stored as one of four Integer
 * codes and appears in XML only by its name.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ExtendedOpDevice extends ConfigObject
{
//attributes declaration
	public static final Integer READONLY = Integer.valueOf(0); 
	/**
	 * The four permission codes run from 0 to 3, and they are the only values
	 * getOptPermissionValue can turn into names. setOptPermissionValue stores these shared
	 * instances.
	 */
	public static final Integer READWRITE = Integer.valueOf(1); 
	public static final Integer READEXECUTE = Integer.valueOf(2); 
	public static final Integer ALL = Integer.valueOf(3); 
	private static final long serialVersionUID = 1L;

	private String vendor;
	private String model;
	private String serialNumber;
	/**
	 * Null means the attribute is absent, and it is then left out of both XML outputs. The default
	 * reported by getDefPermission is never stored here.
	 */
	private Integer permission;

//constructors
	public ExtendedOpDevice()
	{
		this(true);
	}

	/**
	 * parm decides whether init runs. The ObjReference group is registered either way, so
	 * getObjReference and checkIntegrity find group 3 even on the path without init.
	 */
	public ExtendedOpDevice(boolean parm)
	{
		nameSpace = "schema";
		if(parm) init();
		// child group 3 holds the single ObjReference
		children.put(new Integer(3), new ChildGroup(1,1));
	}
	
	public String getObjectTypeName()
	{
		return "ExtendedOpDevice";
	}

//interface methods declaration 
	public String getOptVendor()
	{
		return vendor;
	}
	
	public void setOptVendor(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.vendor=value;
	}
	
	public String getOptModel()
	{
		return model;
	}
	
	public void setOptModel(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.model=value;
	}
	
	public String getOptSerialNumber()
	{
		return serialNumber;
	}
	
	public void setOptSerialNumber(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.serialNumber=value;
	}
	
	/**
	 * Returns ALL as the default without reading or changing the stored permission, which stays
	 * null until something sets it.
	 */
	public Integer getDefPermission()
	{
		return ALL;
	}
	
	public Integer getOptPermission()
	{
		return permission;
	}
	
	/**
	 * Translates the stored code to its XML name, so 1 gives "READWRITE" and null gives null. Any
	 * code outside 0 to 3, such as 7 stored through setOptPermission, throws ValidationException
	 * here rather than at the moment it was set.
	 */
	public String getOptPermissionValue() throws ValidationException
	{
		if(permission == null) return null;
		String s = null;
	 	switch(permission.intValue())
	 	{
	 		case 0: s = "READONLY"; break;
 			case 1: s = "READWRITE"; break;
 			case 2: s = "READEXECUTE"; break;
 			case 3: s = "ALL"; break;
	 		default:
 				throw new ValidationException("ExtendedOpDevice/Permission: invalid attribute value:"+permission.intValue()+"!");
	 	}
	 	return s;
	}
	
	/**
	 * Stores any Integer without a range check. An out-of-range code surfaces only when
	 * getOptPermissionValue runs during export or serialization.
	 */
	public void setOptPermission(Integer value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.permission=value;
	}
	
	public void setOptPermissionValue(String value) throws ValidationException
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// The object is marked dirty before the name is checked. A rejected name such as "EXECUTE"
		// therefore throws with permission unchanged but the object still dirty.
		this.setDirty();
		if(value == null)
		{
			this.permission=null;
			return;
		}
		if("READONLY".equals(value))
		{
			this.permission = READONLY;
		}
		else if("READWRITE".equals(value))
		{
			this.permission = READWRITE;
		}
		else if("READEXECUTE".equals(value))
		{
			this.permission = READEXECUTE;
		}
		else if("ALL".equals(value))
		{
			this.permission = ALL;
		}
		else
		{
			throw new ValidationException("ExtendedOpDevice/Permission: invalid attribute value:"+value+"!");
		}
	}

	/**
	 * Group 3 holds at most the one reference, so element 0 is that reference. An empty group
	 * yields null, which validate treats as missing.
	 */
	public ObjReference getObjReference()
	{
		ChildGroup childGroup = children.get(new Integer(3));
		if(childGroup.size() > 0)
		{
			return (ObjReference)(childGroup.get(0));
		}
		return null;
	}
	
	public void setObjReference(ObjReference value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the reference by removing the current child. A non-null value goes to
		// setChild, and this method does not call setDirty itself, unlike the attribute setters.
		if(value == null)
		{
			ObjReference obj = getObjReference();
			if(obj != null)
			{
				removeChild(obj);
			}
		}
		else 
		{
			this.setChild(value);
		}
	}

	public int getObjectType()
	{
		return 472;
	}

	/**
	 * Only the ObjReference is required; all four attributes may be null.
	 */
	public void validate() throws ValidationException
	{
		if(getObjReference() == null) throw new ValidationException("ExtendedOpDevice/ObjReference: attribute is required!");
	}
	
	/**
	 * Called for each nested object: obsolete items are appended, an ObjReference replaces the
	 * current one, and any other type is ignored. Exceptions from setObjReference are rethrown as
	 * SAXException so that parsing stops.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
		}
		else if(sonObject instanceof ObjReference)
		{
			try
			{
				this.setObjReference((ObjReference)sonObject);
				this.setClean(false);
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
	}
	
	/**
	 * Text between the tags is ignored, since this element carries no text content.
	 */
	public void putTextContent(String tContent) throws SAXException
	{}
	
	/**
	 * Vendor, model and serial number are assigned directly, skipping the readonly check and
	 * setDirty. Permission goes through setOptPermissionValue, so an unknown name fails.
	 * Attributes that are absent leave the current field values in place. Any exception, including
	 * ValidationException, becomes a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Vendor");
			if(value != null)
			{
				this.vendor = value;
			}
			value = attris.getValue("Model");
			if(value != null)
			{
				this.model = value;
			}
			value = attris.getValue("SerialNumber");
			if(value != null)
			{
				this.serialNumber = value;
			}
			value = attris.getValue("Permission");
			if(value != null)
			{
				this.setOptPermissionValue(value);
			}
			readElement(attris);
			setClean(false);
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Also makes the ObjReference child and every obsolete item readonly, so nested objects
	 * reached through this one cannot be changed either.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		if(this.getObjReference()!= null)
		{
			this.getObjReference().setReadonly();
		}
		for(int i=0;i<this.getObsoleteItemCount();i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Only looks up group 3. If that lookup throws, for example a NullPointerException when the
	 * group is absent, the Throwable is reported as a SAXException.
	 */
	public void checkIntegrity() throws SAXException
	{
		try
		{
			children.get(new Integer(3)).size();
		}
		catch(Throwable t)
		{
			throw new SAXException("ExtendedOpDevice: can't import element == ObjReference!");
		}
	}
	
	/**
	 * Fields are overwritten only by attributes present on the element. Exactly one ObjReference
	 * child is required, so zero or two such children both throw. Each ObsoleteItem needs
	 * DeletedI. DeletedT, when present, must parse as a long, so "12x" throws a
	 * ValidationException carrying the parse error's message.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"ExtendedOpDevice".equals(element.getNodeName()))
		{
			throw new ValidationException("ExtendedOpDevice: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Vendor"); 
		if(value != null)
		{
			this.vendor = value;
		}
		value = XMLHelper.getAttribute(element, "Model");
		if(value != null)
		{
			this.model = value;
		}
		value = XMLHelper.getAttribute(element, "SerialNumber"); 
		if(value != null)
		{
			this.serialNumber = value;
		}
		value = XMLHelper.getAttribute(element, "Permission"); 
		if(value != null)
		{
			this.setOptPermissionValue(value);
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		if (v.size() != 1)
		{
			throw new ValidationException("ExtendedOpDevice/ObjReference: element is require!");
		}
		ObjReference objReferenceObj = null;
		objReferenceObj = new ObjReference();
		objReferenceObj.importFromElement(v.get(0));
		this.setObjReference(objReferenceObj);
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) throw new ValidationException("ExtendedOpDevice/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("ExtendedOpDevice/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * validate runs first, so a missing ObjReference throws before any element is built. Only
	 * non-null attributes are set, with permission written by its name. Children follow in
	 * getChildren order, then one ObsoleteItem element per obsolete item, with DeletedT left out
	 * when it equals the -1 marker.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("ExtendedOpDevice");
		if(vendor != null)
		{
			element.setAttribute("Vendor", vendor);
		}
		if(model != null)
		{
			element.setAttribute("Model", model);
		}
		if(serialNumber != null)
		{
			element.setAttribute("SerialNumber", serialNumber);
		}
		if(permission != null)
		{
			element.setAttribute("Permission", getOptPermissionValue());
		}

		Vector<?> v = this.getChildren();
		for(int i=0; i< v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1L)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Streams the element as UTF-8 text instead of building a DOM. Each attribute is buffered with
	 * a trailing space, and the whole tag is trimmed before writing. Free-text attributes pass
	 * through checkXMLContent, while Permission is always one of four fixed names.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ExtendedOpDevice ");
			if( vendor != null)
			{
				strAttrs.append("Vendor=\"").append(AbstractSchema.checkXMLContent(vendor)).append("\" ");
			}
			if( model != null)
			{
				strAttrs.append("Model=\"").append(AbstractSchema.checkXMLContent(model)).append("\" ");
			}
			if( serialNumber != null)
			{
				strAttrs.append("SerialNumber=\"").append(AbstractSchema.checkXMLContent(serialNumber)).append("\" ");
			}
			if( permission != null)
			{
				strAttrs.append("Permission=\"").append(getOptPermissionValue()).append("\" ");
			}
			// NameSpace is written only when it is non-blank; the constructor sets it to "schema".
			if(nameSpace != null && nameSpace.trim().length()>0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether the '>' ending the start tag has been written. At the end it
			// chooses between a self-closing "/>" and a full end tag, and it stops the metadata
			// branch from writing a second '>'.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i< v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when it is requested and present. It comes after the
			// children and obsolete items, as an empty Metadata element with its checksum and an
			// optional owner.
			if(appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</ExtendedOpDevice>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// I/O failures surface as ValidationException with only the message kept, so callers
			// handle a single checked type.
			throw new ValidationException(e.getMessage());
		}
	}
}
