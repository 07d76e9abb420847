/*
 * Holds an AdminPayload configuration element: one optional boolean attribute and two optional
 * single-instance children, SemAdminNotification and LoginConfig, each kept in a child group
 * registered by the constructor. A SAX-style parser fills it by calling initByAttributes and then
 * placeSonObject for each nested object. importFromElement fills it from a DOM element instead. It
 * is written back out either as a DOM element through exportToElement or as UTF-8 XML bytes
 * through doSerialize. The setters throw an Error once setReadonly has run, and setReadonly passes
 * that state down to the children and obsolete items, which travel alongside the children in every
 * import and export path.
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

/**
 * <table border=1 cellspacing=0 cellpadding=2><tr><td align=center colspan=7>Direct Subelements of AdminPayload</td></tr>
 * <tr bgcolor=CCFFFF><th>name</th><th>Element</th><th>Occurrence</th><th>Type</th><th>Default</th><th>Fixed</th><th>Description</th></tr>
 * <tr><td>SemAdminNotification</td><td></td><td>min: 0, max: 1</td><td>SemAdminNotification</td><td>SemAdminNotification</td>
 * <td>-</td><td></td></tr>
 * <tr><td>LoginConfig</td><td></td><td>min: 0, max: 1</td><td>LoginConfig</td><td>LoginConfig</td>
 * <td>-</td><td></td></tr>
 * </table>
 */
public class AdminPayload extends ConfigObject 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set or read from input, and a null value leaves the attribute out of both export
	 * paths; the default from getDefDoNotNotifyMtnLicenseExpiration is never copied into this
	 * field.
	 */
	private Boolean doNotNotifyMtnLicenseExpiration;
	public AdminPayload()
	{
		this(true);
	}
	
	/**
	 * When needInit is false, init() is skipped, but both child groups are still registered, so
	 * the getters below can look up keys 107 and 132 after either constructor.
	 */
	public AdminPayload(boolean needInit)
	{
		super();
		nameSpace = "schema";
		if(needInit)
			init();
		// The single-child groups are created with bounds 0 and 1.
		children.put(107, new ChildGroup(0, 1));
		children.put(132, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName()
	{
		return "AdminPayload";
	}
	/**
	 * Reported to callers when getOptDoNotNotifyMtnLicenseExpiration returns null; the effective
	 * value is the optional value if present, else this.
	 */
	public Boolean getDefDoNotNotifyMtnLicenseExpiration()
	{
		return Boolean.FALSE;
	}
	
	public Boolean getOptDoNotNotifyMtnLicenseExpiration()
	{
		return doNotNotifyMtnLicenseExpiration;
	}
	
	/**
	 * Direct attribute:optional
	 * @param value
	 */
	public void setOptDoNotNotifyMtnLicenseExpiration(Boolean value)
	{
		// This is an Error, not an Exception, so the catch blocks in placeSonObject do not wrap it
		// and it reaches the parser caller unchanged.
		if(isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		doNotNotifyMtnLicenseExpiration = value;
	}
	
	/**
	 * Gets the optional element "SemAdminNotification".
	 * @return the "SemAdminNotification" of current element. 
	 */
	public SemAdminNotification getOptSemAdminNotification()
	{
		ChildGroup childGroup = children.get(107);
		// Only index 0 is read, matching the upper bound of 1 given to this group in the
		// constructor.
		if(childGroup.size() > 0)
			return (SemAdminNotification)childGroup.get(0);
		else
			return null;
	}
	
	/**
	 * Set Direct Subelements of AdminPayload.SemAdminNotification.
	 * @param value.
	 */
	public void setOptSemAdminNotification(SemAdminNotification value)
	{
		if(isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the child, and clearing when none is present changes nothing; a non-null
		// value is handed to setChild.
		if(value == null)
		{
			//remove current child
			SemAdminNotification obj = this.getOptSemAdminNotification();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value); 
	};
	
	/**
	 * Gets the optional element "LoginConfig".
	 * @return the "LoginConfig" of current element. 
	 */
	public LoginConfig getOptLoginConfig()
	{
		ChildGroup childGroup = children.get(132);
		if(childGroup.size() > 0)
			return (LoginConfig)childGroup.get(0);
		else
			return null;
	}
	
	/**
	 * Set Direct Subelements of AdminPayload.LoginConfig.
	 * @param value.
	 */
	public void setOptLoginConfig(LoginConfig value)
	{
		if(isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null)
		{
			//remove current child
			LoginConfig obj = this.getOptLoginConfig();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value); 
	};
	
	public int getObjectType()
	{
		return 104;
	}

	public void validate() throws ValidationException
	{
	}
	/**
	 * Called during parsing once per nested object; ObsoleteItem is tested first, and an object of
	 * any other unlisted type leaves this element unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
		if(sonObject instanceof com.ralrora.scm.common.configobject.schema.SemAdminNotification)
		{
			// Runtime failures from the setter are wrapped in SAXException so the parser sees a
			// single checked type.
			try
			{
				setOptSemAdminNotification((com.ralrora.scm.common.configobject.schema.SemAdminNotification)sonObject); 
				setClean(false);
				return;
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
		
		if(sonObject instanceof com.ralrora.scm.common.configobject.schema.LoginConfig)
		{
			try
			{
				setOptLoginConfig((com.ralrora.scm.common.configobject.schema.LoginConfig)sonObject); 
				setClean(false);
				return;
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
			
	};
	
	public void	putTextContent(String tContent) throws SAXException{};

	/**
	 * Only the exact string "1" gives true; any other present value, such as "true" or "0", gives
	 * false, and an absent attribute leaves the field as it was. The field is assigned directly,
	 * so the read-only check and setDirty do not run here.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;
			value = attris.getValue("DoNotNotifyMtnLicenseExpiration");
			if(value != null)
				doNotNotifyMtnLicenseExpiration = "1".equals(value);
			readElement(attris); //load meta attributes
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	};
		
	/**
	 * The parent is marked first, then each present child and every obsolete item, so later setter
	 * calls anywhere in this subtree throw.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		if(getOptSemAdminNotification() != null)
			getOptSemAdminNotification().setReadonly();
		if(getOptLoginConfig() != null)
			getOptLoginConfig().setReadonly();
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();			
		}		
	}
	
	public void checkIntegrity() throws SAXException
	{
		//do nothing now
		//only for usage:checkIntegrity item by item
	}
	
	public void importFromElement(Element element)
		throws ValidationException
	{
		// Rejects an element with any other name before anything is read, so a failed call leaves
		// this object untouched.
		if(!"AdminPayload".equals(element.getNodeName()))
			throw new ValidationException("AdminPayload: can't import element(" + element.getNodeName() + ")!");		
		String value = XMLHelper.getAttribute(element, "DoNotNotifyMtnLicenseExpiration");
		if(value != null)
			doNotNotifyMtnLicenseExpiration = "1".equals(value);
		// Only the first matching child element is imported; any further SemAdminNotification
		// elements are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SemAdminNotification");
		{
			if(v.size() > 0)
			{
				SemAdminNotification semAdminNotificationObj = new SemAdminNotification();
				semAdminNotificationObj.importFromElement(v.get(0));
				setOptSemAdminNotification(semAdminNotificationObj);
			}
		}
		v = XMLHelper.getChildElementByName(element, "LoginConfig");
		{
			if(v.size() > 0)
			{
				LoginConfig loginConfigObj = new LoginConfig();
				loginConfigObj.importFromElement(v.get(0));
				setOptLoginConfig(loginConfigObj);
			}
		}
		// DeletedI is required on each ObsoleteItem; DeletedT is optional but must parse as a
		// long, so DeletedT="12" sets 12 while DeletedT="x" turns the parse error into a
		// ValidationException.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("AdminPayload/ObsoleteItem/DeletedI: element is require!");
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
					throw new ValidationException("AdminPayload/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element); //load meta attributes
		setClean(false);
	}
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();
		Element element = doc.createElement("AdminPayload");
		// Written as "1" or "0", the form importFromElement and initByAttributes read back as true
		// or false.
		if(doNotNotifyMtnLicenseExpiration != null)
			element.setAttribute("DoNotNotifyMtnLicenseExpiration", (doNotNotifyMtnLicenseExpiration.booleanValue() == true) ? "1" : "0");
		//children exports
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// A DeletedT of -1 means none was set, so that attribute is left off.
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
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
		try
		{
			validate();
			
			// Each attribute is appended with a trailing space and the buffer is trimmed before
			// writing, so the start tag ends right after the last quote and can be closed by '>'
			// or '/>'.
			StringBuffer strAttrs = new StringBuffer("<AdminPayload ");
			//attributes exports
			if(doNotNotifyMtnLicenseExpiration != null)
				strAttrs.append("DoNotNotifyMtnLicenseExpiration=").append((doNotNotifyMtnLicenseExpiration.booleanValue() == true) ? "\"1\" " : "\"0\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			//children exports
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is finished with '>' only when child or obsolete content follows;
			// closed records this so the right ending is chosen below.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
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
			}
			
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata can be the only content, so the start tag may still need closing
					// here.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum());
					metaStr.append("\"");	//the end of metaCh checksum
					if(metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"");
						metaStr.append(metadata.getOwner());
						metaStr.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));					
				}
			}

			// Example: with no children, no obsolete items and appendMetadata false, the output is
			// a single self-closing <AdminPayload ... _v="..."/>; otherwise a matching end tag is
			// written.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AdminPayload>".getBytes("UTF-8"));
		}
		catch(IOException e)
		{
			// Only the message text is passed on to the ValidationException.
			throw new ValidationException(e.getMessage()); 
		}
	};
}
