/*
 * Holds one firewall network-interface setting: an optional enable flag, a required include flag,
 * an interface type code and a free-text description, plus one child slot each for an IpAddress
 * and a SubNet. Values come in through SAX callbacks (initByAttributes, then placeSonObject for
 * nested objects) or through a DOM element (importFromElement). They go out through
 * exportToElement or doSerialize, which both call validate first. Every setter throws an Error
 * once setReadonly has run, and setReadonly passes that state down to the children and obsolete
 * items. The type is stored as an Integer code but read and written in XML as a name, with the two
 * *TypeValue methods converting between them.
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

public class FwNetworkInterface extends ConfigObject 
{
	/**
	 * Type codes: each value must match a case in getOptNetworkInterfaceTypeValue and a name in
	 * setOptNetworkInterfaceTypeValue, so a new type needs all three places changed.
	 */
	public static final Integer PPTP = Integer.valueOf(0);
	public static final Integer VPN = Integer.valueOf(1);
	public static final Integer ALL = Integer.valueOf(2);
	public static final Integer ETHERNET = Integer.valueOf(3);
	public static final Integer DUN = Integer.valueOf(4);
	public static final Integer WLAN = Integer.valueOf(5);
	public static final Integer VP_CISCO3000 = Integer.valueOf(6);
	public static final Integer VP_SAFENET = Integer.valueOf(7);
	public static final Integer VP_CHECKPOINT = Integer.valueOf(8);
	public static final Integer VP_NETSCREEN = Integer.valueOf(9);
	private static final long serialVersionUID = 1L;

    /**
     * A null here means the attribute is absent, and both exporters then omit it; getDefEnable
     * returns TRUE, but nothing in this class puts it in place of a null.
     */
    private Boolean enable;
	/**
	 * Required: validate, initByAttributes and importFromElement all reject a missing Include.
	 */
	private Boolean include;
	private Integer networkInterfaceType;
	private String networkInterfaceDescString;

	public FwNetworkInterface(){
		this(true);
	}

	/**
	 * Passing false skips init(), but the two child slots are registered either way.
	 */
	public FwNetworkInterface(boolean needInit){
		nameSpace = "schema";
		if (needInit){
			init();
		}

		// child groups keyed by object type: IpAddress (50), SubNet (52)
        children.put(50, new ChildGroup(0, 1));
        children.put(52, new ChildGroup(0, 1));
	}

	public java.lang.String getObjectTypeName()
	{
		return "FwNetworkInterface";
	}

	public java.lang.Boolean getDefEnable()
	{
        return Boolean.TRUE;
	}

	public java.lang.Boolean getOptEnable(){
		return enable;
	}

	public void setOptEnable(Boolean value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
        enable = value;
	}


	public java.lang.Boolean getInclude(){
		return include;
	}

	public void setInclude(Boolean value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
        include = value;
	}


	public java.lang.Integer getOptNetworkInterfaceType(){
		return networkInterfaceType;
	}

	/**
	 * Maps the stored code to its XML name, for example 3 gives "ETHERNET". Any code outside 0 to
	 * 9 throws, and setOptNetworkInterfaceType accepts any Integer, so a bad code only shows up
	 * when exportToElement or doSerialize calls this method.
	 */
	public java.lang.String getOptNetworkInterfaceTypeValue()
		throws ValidationException
	{
		if (networkInterfaceType == null) 
		{
			return null;
		}
		String s = null;
		switch(networkInterfaceType.intValue())
		{
			case 0:
				s = "PPTP";
				break;
			case 1:
				s = "VPN";
				break;
			case 2:
				s = "ALL";
				break;
			case 3:
				s = "ETHERNET";
				break;
			case 4:
				s = "DUN";
				break;
			case 5:
				s = "WLAN";
				break;
			case 6:
				s = "VP_CISCO3000";
				break;
			case 7:
				s = "VP_SAFENET";
				break;
			case 8:
				s = "VP_CHECKPOINT";
				break;
			case 9:
				s = "VP_NETSCREEN";
				break;
			default:
				throw new ValidationException("FwNetworkInterface/NetworkInterfaceType: invalid attribute value:" 
					+ networkInterfaceType.intValue() + "!");
		}
		return s;		
	}

	public void setOptNetworkInterfaceType(Integer value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
        networkInterfaceType = value;
	}

	/**
	 * Inverse of getOptNetworkInterfaceTypeValue, using exact, case-sensitive matches, so
	 * "ethernet" throws. A null clears the type. setDirty runs before the check, so a rejected
	 * value still marks the object dirty.
	 */
	public void setOptNetworkInterfaceTypeValue(String value)
		throws ValidationException
	{
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		if (value == null)
		{
			networkInterfaceType = null;
			return;
		}
		if ("PPTP".equals(value))
		{
			networkInterfaceType = PPTP;
		}
		else if ("VPN".equals(value))
		{
			networkInterfaceType = VPN;
		}
		else if ("ALL".equals(value))
		{
			networkInterfaceType = ALL;
		}
		else if ("ETHERNET".equals(value))
		{
			networkInterfaceType = ETHERNET;
		}
		else if ("DUN".equals(value))
		{
			networkInterfaceType = DUN;
		}
		else if ("WLAN".equals(value))
		{
			networkInterfaceType = WLAN;
		}
		else if ("VP_CISCO3000".equals(value))
		{
			networkInterfaceType = VP_CISCO3000;
		}
		else if ("VP_SAFENET".equals(value))
		{
			networkInterfaceType = VP_SAFENET;
		}
		else if ("VP_CHECKPOINT".equals(value))
		{
			networkInterfaceType = VP_CHECKPOINT;
		}
		else if ("VP_NETSCREEN".equals(value))
		{
			networkInterfaceType = VP_NETSCREEN;
		}
		else
		{
			throw new ValidationException("FwNetworkInterface/NetworkInterfaceType: invalid attribute value:" 
				+ value + "!");
		}
	}

	public java.lang.String getOptNetworkInterfaceDescString(){
		return networkInterfaceDescString;
	}

	public void setOptNetworkInterfaceDescString(java.lang.String value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
        networkInterfaceDescString = value;
	}

	/**
	 * Returns the first entry of the group keyed 50, or null when that group is empty.
	 */
	public IpAddress getOptIpAddress(){
		ChildGroup childGroup = children.get(50); 
		if(childGroup.size() > 0)
		{
			return (IpAddress)childGroup.get(0);
		}
		return null;
	}

	/**
	 * A null removes the current IpAddress if there is one, and a non-null value is passed to
	 * setChild. Unlike the scalar setters, this method does not call setDirty itself.
	 */
	public void setOptIpAddress(IpAddress value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			IpAddress obj = getOptIpAddress();
			if(obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}
	public SubNet getOptSubNet(){
		ChildGroup childGroup = children.get(52); 
		if(childGroup.size() > 0)
		{
			return (SubNet)childGroup.get(0);
		}
		return null;
	}

	public void setOptSubNet(SubNet value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			SubNet obj = getOptSubNet();
			if(obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}
	public int getObjectType(){
		return 313;
	}

	/**
	 * Checks only Include; an unknown type code passes here and fails later, when it is converted
	 * to a name on export.
	 */
	public void validate()
			throws ValidationException
	{
		if (include == null)
		{
			throw new ValidationException("FwNetworkInterface/Include: attribute is required!");
		}
	}

	/**
	 * Stores obsolete items, IpAddress and SubNet children and clears the clean flag; any other
	 * type is ignored without error. The readonly check throws java.lang.Error, which neither
	 * catch clause handles, so it escapes unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException{
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof IpAddress)
		{
			try
			{
				setOptIpAddress((IpAddress)sonObject);
				setClean(false);
				return;
			}
			catch(java.lang.RuntimeException ex)
			{
				throw new SAXException(ex);
			}
			catch(Exception ex)
			{
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof SubNet)
		{
			try
			{
				setOptSubNet((SubNet)sonObject);
				setClean(false);
				return;
			}
			catch(java.lang.RuntimeException ex)
			{
				throw new SAXException(ex);
			}
			catch(Exception ex)
			{
				throw new SAXException(ex);
			}
		}
	}

	public void putTextContent(String tContent)
		throws SAXException{
	}

	/**
	 * A present flag becomes true only for exactly "1", so "true" or "yes" give false. Enable,
	 * Include and the description are assigned straight to the fields, skipping the readonly check
	 * and setDirty, while the type goes through its setter, which applies both. Any failure,
	 * including a missing Include, comes out as a SAXException.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException{
		try
		{
		    String value = attris.getValue("Enable");
		    if (value != null){
			    enable = "1".equals(value) ? true : false;
		    }
		    value = attris.getValue("Include");
		    if (value == null)
		    {
			    throw new ValidationException("FwNetworkInterface/Include: attribute is required!");
		    }
			include = "1".equals(value) ? true : false;

		    value = attris.getValue("NetworkInterfaceType");
		    if (value != null){
			    setOptNetworkInterfaceTypeValue(value);
		    }
		    value = attris.getValue("NetworkInterfaceDescString");
		    if (value != null){
			    networkInterfaceDescString = value;
		    }
		    readElement(attris);
		    setClean(false);
		}
		catch(java.lang.RuntimeException ex)
		{
			throw new SAXException(ex);
		}
		catch(Exception ex)
		{
			throw new SAXException(ex);
		}
	}

	/**
	 * Marks this object first and then each child and obsolete item, so the whole subtree rejects
	 * later changes.
	 */
	public void setReadonly(){
		super.setReadonly();
		if (getOptIpAddress() != null)
		{
			getOptIpAddress().setReadonly();
		}
		if (getOptSubNet() != null)
		{
			getOptSubNet().setReadonly();
		}
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity()
		throws SAXException{
		return;
	}

	/**
	 * Does the DOM counterpart of initByAttributes and also reads the children. Only the first
	 * IpAddress and the first SubNet element are imported, and further ones are ignored. Each
	 * ObsoleteItem needs DeletedI, and DeletedT, if present, must parse as a long, so "abc" throws
	 * with the parser's message.
	 */
	public void importFromElement(Element element)
		throws ValidationException
	{
		if (!"FwNetworkInterface".equals(element.getNodeName()))
		{
			throw new ValidationException("FwNetworkInterface: can't import element(" 
				+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
		{
			enable = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "Include");
		if (value == null)
		{
			throw new ValidationException("FwNetworkInterface/Include: attribute is required!");
		}
		include = "1".equals(value) ? true : false;
		value = XMLHelper.getAttribute(element, "NetworkInterfaceType");
		if (value != null)
		{
			setOptNetworkInterfaceTypeValue(value);
		}
		value = XMLHelper.getAttribute(element, "NetworkInterfaceDescString");
		if (value != null)
		{
			networkInterfaceDescString = value;
		}
		ArrayList<Element> v = 
			XMLHelper.getChildElementByName(element, "IpAddress");
		if (v.size() > 0)
		{
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(0));
			// Goes through the setter, so importing into a readonly object throws Error.
			setOptIpAddress(ipAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "SubNet");
		if (v.size() > 0)
		{
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(0));
			setOptSubNet(subNetObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new ValidationException("FwNetworkInterface/ObsoleteItem/DeletedI: element is require!");
			}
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
					throw new ValidationException("FwNetworkInterface/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) 
		throws ValidationException
	{
		// validate runs before any element is created, so a missing Include fails early and the
		// include check below always passes.
		validate();
		Element element = doc.createElement("FwNetworkInterface");
		if (enable != null)
		{
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (include != null){
			element.setAttribute("Include", include.booleanValue() ? "1" : "0");
		}
		if (networkInterfaceType != null)
		{
			element.setAttribute("NetworkInterfaceType", getOptNetworkInterfaceTypeValue());
		}
		if (networkInterfaceDescString != null)
		{
			element.setAttribute("NetworkInterfaceDescString", networkInterfaceDescString);
		}
		// Children are written in the order getChildren returns them, and obsolete items follow.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) 
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset deletion time
			if (o.getDeletedT() != -1L)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Same as doSerialize with appendMetadata false, so no Metadata element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes UTF-8 XML straight to the stream: the opening tag with attributes, then either "/>"
	 * or, when there are children, obsolete items or metadata to write, a single '>', the content
	 * and the closing tag. The closed flag makes sure '>' is written at most once, whichever
	 * branch writes it first.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, 
		boolean appendMetadata)	
		throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<FwNetworkInterface ");
			if (enable != null)
			{
			    strAttrs.append("Enable=")
			    	.append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (include != null)
			{
			    strAttrs.append("Include=")
			    	.append(include.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (networkInterfaceType != null)
			{
				strAttrs.append("NetworkInterfaceType=\"")
					.append(getOptNetworkInterfaceTypeValue()).append("\" ");
			}
			if (networkInterfaceDescString != null)
			{
				// Only the description is passed through checkXMLContent before it goes between
				// the quotes.
				strAttrs.append("NetworkInterfaceDescString=\"")
					.append(AbstractSchema.checkXMLContent(networkInterfaceDescString)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
            // These four internal attributes are written on every call, whatever the other fields
            // hold.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim drops the space left after the last attribute, so the tag ends directly with
			// '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// An object with no children and no obsolete items stays open only if metadata is
			// written below.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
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
			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name is written exactly as spelled here, and Owner is added
					// only when it is not null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</FwNetworkInterface>".getBytes("UTF-8"));
			}
		}
		catch(IOException ex)
		{
			// The IOException is turned into a ValidationException that keeps only its message.
			throw new ValidationException(ex.getMessage());
		}
	}
}
