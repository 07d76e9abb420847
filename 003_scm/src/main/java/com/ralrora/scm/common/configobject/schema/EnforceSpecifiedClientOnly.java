/*
 * Holds one configuration node with an optional Enable flag, three ordered child lists of
 * IpAddress, SubNet and IpRange objects, and obsolete-item markers. It moves the node between
 * three forms: SAX parsing, where initByAttributes sets the flag and placeSonObject routes each
 * parsed child into its list; DOM import and export; and direct XML writing to a stream. Each
 * child list sits in the inherited children map under its own integer key, and every typed
 * accessor reads that same key, so the constructor must register the groups before any add or get.
 * After setReadonly has cascaded the read-only state to the children, add, set and setOptEnable
 * calls throw.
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

public class EnforceSpecifiedClientOnly extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null when no Enable attribute was seen, and then both writers leave the attribute out;
	 * getOptEnable returns this field raw, so a caller wanting the effective value has to fall
	 * back to getDefEnable itself.
	 */
	private Boolean enable;

	public EnforceSpecifiedClientOnly() {
		// The no-argument form always runs init() before the child groups are registered.
		this(true);
	}
	
	public EnforceSpecifiedClientOnly(boolean needInit) {
		super();
		nameSpace = "schema";
		// init() runs before the groups below exist; passing false skips it but still registers
		// all three groups.
		if(needInit)
			init();
		// The IpAddress accessors read back key 45, the SubNet accessors 47 and the IpRange
		// accessors 228, so none of them works before these puts.
		children.put(45, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(47, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(228, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "EnforceSpecifiedClientOnly";
	}

	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * set the <EnforceSpecifiedClientOnly> attributes: enable
	 * @param value value of attribute: enable
	 */
	public void setOptEnable(Boolean value) {
		// Read-only violations raise java.lang.Error rather than an exception, so a caller
		// catching Exception, such as placeSonObject, does not intercept it; setDirty runs before
		// the field changes.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}
	
	public void addIpAddress(IpAddress objToAdd) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(objToAdd);
	}
	
	public void addIpAddress(int position, IpAddress objToAdd) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(position, objToAdd);
	}
	
	public Vector<IpAddress> getIpAddress() {
		// Copies the group into a fresh Vector, so adding to or removing from the returned vector
		// leaves the stored children unchanged; the cast throws ClassCastException if the group
		// holds another type.
		Vector<IpAddress> v = new Vector<IpAddress>();
		for (Transportable t : children.get(45)) {
			v.add((IpAddress) t);
		}
		return v;
	}
	
	public int getIpAddressCount() {
		ChildGroup childGroup = children.get(45);
		return childGroup.size();
	}
	
	public IpAddress getIpAddress(int position) {
		ChildGroup childGroup = children.get(45);
		// The position goes straight to ChildGroup.get with no bounds check here.
		return (IpAddress) childGroup.get(position);
	}
	
	public void setIpAddress(int positon, IpAddress newChild) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(positon, newChild);
	}
	
	public void removeIpAddress(IpAddress objToRemove) {
		removeChild(objToRemove);
	}
	
	public void addSubNet(SubNet objToAdd) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(objToAdd);
	}
	
	public void addSubNet(int position, SubNet objToAdd) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(position, objToAdd);
	}
	
	public Vector<SubNet> getSubNet() {
		Vector<SubNet> v = new Vector<SubNet>();
		for (Transportable t : children.get(47)) {
			v.add((SubNet) t);
		}
		return v;
	}
	
	public int getSubNetCount() {
		ChildGroup childGroup = children.get(47);
		return childGroup.size();
	}
	
	public SubNet getSubNet(int position) {
		ChildGroup childGroup = children.get(47);
		return (SubNet) childGroup.get(position);
	}
	
	public void setSubNet(int positon, SubNet newChild) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(positon, newChild);
	}
	
	public void removeSubNet(SubNet objToRemove) {
		removeChild(objToRemove);
	}
	
	public void addIpRange(IpRange objToAdd) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(objToAdd);
	}
	
	public void addIpRange(int position, IpRange objToAdd) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(position, objToAdd);
	}
	
	public Vector<IpRange> getIpRange() {
		Vector<IpRange> v = new Vector<IpRange>();
		for (Transportable t : children.get(228)) {
			v.add((IpRange) t);
		}
		return v;
	}
	
	public int getIpRangeCount() {
		ChildGroup childGroup = children.get(228);
		return childGroup.size();
	}
	
	public IpRange getIpRange(int position) {
		ChildGroup childGroup = children.get(228);
		return (IpRange) childGroup.get(position);
	}
	
	public void setIpRange(int positon, IpRange newChild) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(positon, newChild);
	}
	
	public void removeIpRange(IpRange objToRemove) {
		removeChild(objToRemove);
	}
	
	/**
	 * @return configure object type.
	 */
	public int getObjectType() {
		return 486;
	}

	/**
	 * Rejects nothing, so the validate() call at the start of exportToElement and doSerialize
	 * cannot fail for this type.
	 */
	public void validate() throws ValidationException {
	}
	
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called as the SAX parser finishes each nested element: obsolete markers and the three
		// child types go to their lists and mark the object unclean, and any other type is dropped
		// silently.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else if(sonObject instanceof IpAddress) {
			// The try turns any exception from the add into a SAXException so the parse aborts;
			// the read-only Error is not an Exception and passes through unwrapped.
			try {
				addIpAddress((IpAddress)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if(sonObject instanceof SubNet) {
			try {
				addSubNet((SubNet)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if(sonObject instanceof IpRange) {
			try {
				addIpRange((IpRange)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if(value != null) {
				// Only the exact string "1" means true, so Enable="true" or Enable="yes" both set
				// false; a missing attribute leaves the current value alone.
				enable = ("1".equals(value));
			}
			readElement(attris);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		// Marks this node first, then every child in all three groups and every obsolete item.
		super.setReadonly();
		int objCnt = getIpAddressCount();
		for(int i = 0; i < objCnt; i ++) {
			getIpAddress(i).setReadonly();
		}
		objCnt = getSubNetCount();
		for(int i = 0; i < objCnt; i ++) {
			getSubNet(i).setReadonly();
		}
		objCnt = getIpRangeCount();
		for(int i = 0; i < objCnt; i ++) {
			getIpRange(i).setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i ++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	
	/*********************************************************************************************************************
	 * 
	 * Below are serialize and importFromElement & exportToElement processing. 
	 * 
	 *********************************************************************************************************************/
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The tag name must match exactly, including case, or nothing is imported.
		if(!"EnforceSpecifiedClientOnly".equals(element.getNodeName()))
			throw new ValidationException("EnforceSpecifiedClientOnly: can't import element("+element.getNodeName()+")!");
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) {
			enable = "1".equals(value);
		}
		// Imported children are appended to whatever the groups already hold, since nothing is
		// cleared first. They come in group order, all IpAddress, then SubNet, then IpRange,
		// however they were interleaved in the source element.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IpAddress");
		for(int i = 0; i < v.size(); i ++) {
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			addIpAddress(ipAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "SubNet");
		for(int i = 0; i < v.size(); i ++) {
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));
			addSubNet(subNetObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpRange");
		for(int i = 0; i < v.size(); i ++) {
			IpRange ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
			addIpRange(ipRangeObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i ++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory; a marker without it aborts the import partway, after the
			// children above have already been added.
			if(deletedI == null)
				throw new ValidationException("EnforceSpecifiedClientOnly/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				// DeletedT is optional; a value such as "abc" fails Long.parseLong and is reported
				// as a ValidationException carrying the parser's message.
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("EnforceSpecifiedClientOnly/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Remaining attributes go to readElement only after the children are in place, and
		// setClean(false) flags the imported object as changed.
		readElement(element);
		setClean(false);
	}
	
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("EnforceSpecifiedClientOnly");
		// An unset flag produces no attribute, so a null enable survives a round trip through
		// importFromElement.
		if(enable != null) {
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		// Children are written in the order getChildren returns them, each through its own
		// exportToElement, before any obsolete markers.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i ++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// The opening tag is written without its '>' so that the empty case can end with '/>'
			// directly.
			StringBuffer strAttrs = new StringBuffer("<EnforceSpecifiedClientOnly ");
			if(enable != null) {
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}
			if((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The four bookkeeping attributes from the base class are always written, after Enable
			// and NameSpace.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the trailing space left by the last append. With enable true, no
			// children, no markers and no metadata, the whole output is
			// <EnforceSpecifiedClientOnly Enable="1" NameSpace="schema" _i=".." _t=".." _d=".."
			// _v=".."/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// '>' is written only if some content follows; closed records this so that the end
			// uses a full closing tag instead of '/>'.
			if((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i ++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata can open the tag on its own, so an object with no children but with
			// metadata still gets '>' and a closing tag.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute is written as ChechSum, exactly as spelled here, and Owner is
					// added only when it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(closed)
				os_for_xml_generating.write("</EnforceSpecifiedClientOnly>".getBytes("UTF-8"));
			else {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
