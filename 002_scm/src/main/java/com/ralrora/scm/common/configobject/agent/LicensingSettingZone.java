/*
 * Collects any number of LicensingSetting entries under a LicensingSettingZone node, which has no
 * attributes of its own. Entries enter through addLicensingSetting, which is called directly, by
 * placeSonObject during SAX parsing, or by importFromElement for each matching DOM child. They are
 * read by index, by count or as a fresh Vector. exportToElement and doSerialize emit the entries
 * in getChildren order, and each entry runs its own validate, so one setting lacking Name or Id
 * stops the whole export.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LicensingSettingZone
	extends AbstractSchema
{
	
    private static final long serialVersionUID = 1L;
    
    
    public LicensingSettingZone()
	{
		this.nameSpace = "agent";
		// The group key is the value LicensingSetting.getObjectType returns; 2147483647 is
		// Integer.MAX_VALUE.
		this.children.put(327951,
		                  new ChildGroup(0, 2147483647));
	}
	
	
	public String getObjectTypeName()
	{
		return "LicensingSettingZone";
	}
	
	
	public void addLicensingSetting(LicensingSetting value)
	{
		if (this.isReadonly())
		{
			throw new Error(
			                "The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	
	
	/**
	 * Inserts at the given index via addChild(index, value); the plain overload above appends
	 * instead.
	 */
	public void addLicensingSetting(int index, LicensingSetting value)
	{
		if (this.isReadonly())
		{
			throw new Error(
			                "The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	
	
	/**
	 * Copies the group into a new Vector each time; edits to that Vector do not reach the zone.
	 */
	public Vector<LicensingSetting> getLicensingSetting()
	{
		Vector<LicensingSetting> v = new Vector<LicensingSetting>();
		ChildGroup cg = this.children.get(327951);
		Iterator<?> iter = cg.iterator();
		while (iter.hasNext())
		{
			v.add((LicensingSetting)iter.next());
		}
		return v;
	}
	
	
	public int getLicensingSettingCount()
	{
		ChildGroup cg = this.children.get(327951);
		return cg.size();
	}
	
	
	public LicensingSetting getLicensingSetting(int index)
	{
		ChildGroup cg = this.children.get(327951);
		return (LicensingSetting) cg.get(index);
	}
	
	
	/**
	 * Replaces the entry at index through setChild(index, value); bounds handling is left to the
	 * base class and ChildGroup.
	 */
	public void setLicensingSetting(int index, LicensingSetting value)
	{
		if (this.isReadonly())
		{
			throw new Error(
			                "The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	
	
	public void removeLicensingSetting(LicensingSetting value)
	{
		removeChild(value);
	}
	
	
	public int getObjectType()
	{
		return 327952;
	}
	
	
	/**
	 * An empty zone is valid; per-entry rules are checked by each LicensingSetting when it is
	 * exported.
	 */
	public void validate()
		throws ValidationException
	{}
	
	
	/**
	 * Appends each parsed LicensingSetting in arrival order; the readonly Error escapes both catch
	 * clauses, and other types are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if (sonObject instanceof LicensingSetting)
		{
			try
			{
				addLicensingSetting((LicensingSetting) sonObject);
			}
			catch (RuntimeException re)
			{
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			
			return;
		}
		
	}
	
	
	public void initByAttributes(Attributes attris)
		throws SAXException
	{}
	
	
	public void putTextContent(String tContent)
		throws SAXException
	{}
	
	
	public void setReadonly()
	{
		super.setReadonly();
		// The zone is marked first, then each entry by index, using a count read once before the
		// loop.
		int objCnt = getLicensingSettingCount();
		for (int i = 0; i < objCnt; i++)
		{
			getLicensingSetting(i).setReadonly();
		}
		
	}
	
	
	public void checkIntegrity()
		throws SAXException
	{}
	
	
	public void importFromElement(Element element)
		throws ValidationException
	{
		if (!"LicensingSettingZone".equals(element.getNodeName()))
		{
			throw new ValidationException(
			                              "LicensingSettingZone: can't import element("
				                                  + element.getNodeName()
				                                  + ")!");
		}

		// Each LicensingSetting child element is imported and appended in document order. An entry
		// missing Name or Id throws, leaving the earlier entries in the zone.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
		                                                       "LicensingSetting");
		for (int i = 0; i < v.size(); i++)
		{
			LicensingSetting licensingSettingObj = new LicensingSetting();
			licensingSettingObj.importFromElement(v.get(i));
			addLicensingSetting(licensingSettingObj);
		}
	}
	
	
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("LicensingSettingZone");
		
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			validate();
			
			StringBuffer strAttrs = new StringBuffer(
			                                         "<LicensingSettingZone ");

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
				                                                               "\" ");
			}
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
			                                                                "UTF-8"));
			
			// '>' is written only when a first entry exists; an empty zone with the default
			// namespace serializes as <LicensingSettingZone NameSpace="agent"/>.
			boolean closed = false;
			
			Vector<?> v = getChildren();
			for (int i = 0, cNum = v.size(); i < cNum; i++)
			{
				if (!closed)
				{
					closed = true;
					os_for_xml_generating.write('>');
				}
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</LicensingSettingZone>".getBytes(
				                                                                "UTF-8"));
		}
		catch (IOException e)
		{
			// Only the IOException message is carried over.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
