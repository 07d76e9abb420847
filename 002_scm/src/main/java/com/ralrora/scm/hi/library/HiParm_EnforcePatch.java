/*
 * Holds a configuration record and moves it between memory and XML. The record has two required
 * strings, an optional Boolean flag, an optional Long and exactly one EnforcePatchInstallation
 * child. SAX parsing fills it through initByAttributes, followed by placeSonObject for each nested
 * object; DOM parsing fills it through importFromElement. exportToElement builds a DOM element and
 * doSerialize streams UTF-8 text, and both call validate first, so a missing required value stops
 * all output. After setReadonly, every setter refuses changes, and the read-only state is passed
 * down to the child and to the obsolete items.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_EnforcePatch extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Both are required: validate, initByAttributes and importFromElement all reject null.
	 */
	private String osMask, patchName;
	/**
	 * Null means the attribute is absent, and absent attributes are not written out;
	 * getDefNoWaitForRestoration only reports FALSE as the default and never fills this field.
	 */
	private Boolean noWaitForRestoration;
	/**
	 * Null means unset; imports parse it with Long.valueOf, so text such as "12x" fails the import
	 * instead of being skipped.
	 */
	private Long doNotReattemptRestorationFor;
	
	public HiParm_EnforcePatch(){
		this(true);
	}
	
	/**
	 * Passing false skips init, but the child group is registered either way, so
	 * getEnforcePatchInstallation can always find its group.
	 */
	public HiParm_EnforcePatch(boolean needInit){
		super();
		// Because this is non-blank, doSerialize writes a NameSpace attribute unless the value is
		// later cleared.
		nameSpace = "hi";
		if (needInit)
			init();
		// exactly one EnforcePatchInstallation child
		children.put(Integer.valueOf(65573),
				new ChildGroup(1, 1));
	}

	public String getObjectTypeName(){
		return "HiParm_EnforcePatch";
	}
	
	public String getOsMask(){
		return osMask;
	}

	/**
	 * Setters throw Error rather than an exception when read-only, so catch (Exception) blocks do
	 * not intercept it; the object is marked dirty before the value changes.
	 */
	public void setOsMask(String value){
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		osMask = value;
	}

	public String getPatchName(){
		return patchName;
	}

	public void setPatchName(String value){
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		patchName = value;
	}

	public Boolean getDefNoWaitForRestoration(){
		return Boolean.FALSE;
	}

	public Boolean getOptNoWaitForRestoration(){
		return noWaitForRestoration;
	}

	public void setOptNoWaitForRestoration(Boolean value){
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		noWaitForRestoration = value;
	}

	public Long getOptDoNotReattemptRestorationFor(){
		return doNotReattemptRestorationFor;
	}

	public void setOptDoNotReattemptRestorationFor(Long value){
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		doNotReattemptRestorationFor = value;
	}

	/**
	 * Returns the first entry of the group registered in the constructor, or null when the group
	 * is empty.
	 */
	public EnforcePatchInstallation getEnforcePatchInstallation(){
		ChildGroup childGroup = children
				.get(Integer.valueOf(65573));
		if (childGroup.size() > 0)
			return (EnforcePatchInstallation) childGroup.get(0);
		return null;
	}

	/**
	 * A null value removes the current child if there is one; any other value is passed to
	 * setChild.
	 */
	public void setEnforcePatchInstallation(EnforcePatchInstallation value){
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			EnforcePatchInstallation obj = getEnforcePatchInstallation();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	public int getObjectType(){
		return 65572;
	}

	/**
	 * Checks run in the order OsMask, PatchName, child, and the first missing one is the one
	 * reported.
	 */
	public void validate() throws ValidationException{
		if (osMask == null)
			throw new ValidationException(
					"HiParm_EnforcePatch/OsMask: attribute is required!");
		if (patchName == null)
			throw new ValidationException(
					"HiParm_EnforcePatch/PatchName: attribute is required!");
		if (getEnforcePatchInstallation() == null)
			throw new ValidationException(
					"HiParm_EnforcePatch/EnforcePatchInstallation: attribute is required!");
	}

	/**
	 * Obsolete items are collected and an EnforcePatchInstallation becomes the child; any other
	 * object type is silently ignored. The read-only Error from the setter is not an Exception, so
	 * it escapes unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof EnforcePatchInstallation)
			try {
				setEnforcePatchInstallation((EnforcePatchInstallation) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e) ;
			} catch (Exception e) {
				throw new SAXException(e) ;
			}
	}

	/**
	 * This element carries no text, so character content is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * Fields are assigned directly, which bypasses the read-only check and setDirty. Any failure
	 * is wrapped in SAXException; for example, DoNotReattemptRestorationFor="abc" makes
	 * Long.valueOf throw, which becomes a ValidationException and then a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = attris.getValue("OsMask");
			if (value == null)
				throw new ValidationException("HiParm_EnforcePatch/OsMask: attribute is required!");
			osMask = value;
			value = attris.getValue("PatchName");
			if (value == null)
				throw new ValidationException("HiParm_EnforcePatch/PatchName: attribute is required!");
			patchName = value;
			value = attris.getValue("NoWaitForRestoration");
			if (value != null)
				noWaitForRestoration = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("DoNotReattemptRestorationFor");
			if (value != null)
				try {
					doNotReattemptRestorationFor = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("HiParm_EnforcePatch/DoNotReattemptRestorationFor: invalid attribute value:"+value+"! "+e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("HiParm_EnforcePatch/DoNotReattemptRestorationFor: invalid attribute value:"+value+"! "+e.getMessage());
				}
			// Attributes other than these four are left to the superclass.
			super.readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Read-only status is passed to the child and to every obsolete item so the whole subtree is
	 * frozen.
	 */
	public void setReadonly(){
		super.setReadonly();
		if (getEnforcePatchInstallation() != null)
			getEnforcePatchInstallation().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	/**
	 * Only proves that the child group exists: a missing group throws on size() and is reported,
	 * while an empty group passes.
	 */
	public void checkIntegrity() throws SAXException{
		try{
			children.get(65573).size();
			return;
		}catch(Throwable e){
			throw new SAXException(
					(new StringBuilder())
					.append("HiParm_EnforcePatch: can't import element == ")
					.append("EnforcePatchInstallation").append("!").toString());
		}
	}

	/**
	 * The element name must match exactly, and the required attributes are read in the same order
	 * and with the same messages as in initByAttributes.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"HiParm_EnforcePatch".equals(element.getNodeName()))
			throw new ValidationException(
					(new StringBuilder())
					.append("HiParm_EnforcePatch")
					.append(": can't import element(")
					.append(element.getNodeName())
					.append(")!")
					.toString());
		String value = XMLHelper.getAttribute(element, "OsMask");
		if (value == null)
			throw new ValidationException(
					"HiParm_EnforcePatch/OsMask: attribute is required!");
		osMask = value;
		value = XMLHelper.getAttribute(element, "PatchName");
		if (value == null)
			throw new ValidationException(
					"HiParm_EnforcePatch/PatchName: attribute is required!");
		patchName = value;
		value = XMLHelper.getAttribute(element, "NoWaitForRestoration");
		if (value != null)
			noWaitForRestoration = "1".equals(value) ? Boolean.TRUE
					: Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "DoNotReattemptRestorationFor");
		if (value != null)
			try {
				doNotReattemptRestorationFor = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						(new StringBuilder())
								.append("HiParm_EnforcePatch/DoNotReattemptRestorationFor: invalid attribute value:")
								.append(value).append("! ")
								.append(e.getMessage()).toString());
			}
		// Exactly one child element is accepted; zero or two both fail.
		ArrayList v = XMLHelper.getChildElementByName(element,
				"EnforcePatchInstallation");
		if (v.size() != 1)
			throw new ValidationException(
					"HiParm_EnforcePatch/EnforcePatchInstallation: element is require!");
		EnforcePatchInstallation enforcePatchInstallationObj = 
			new EnforcePatchInstallation();
		enforcePatchInstallationObj.importFromElement((Element) v.get(0));
		setEnforcePatchInstallation(enforcePatchInstallationObj);
		v = XMLHelper
				.getChildElementByName(element, "ObsoleteItem");
		// Each obsolete item needs DeletedI; DeletedT is optional and must parse as a long.
		for (int i = 0; i < v.size(); i++) {
			Element e = (Element) v.get(i);
			value = XMLHelper.getAttribute(e, "DeletedI");
			if (value == null)
				throw new ValidationException(
						"HiParm_EnforcePatch/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(value);
			value = XMLHelper.getAttribute(e, "DeletedT");
			if (value != null)
				try {
					obItem.setDeletedT(Long.parseLong(value));
				} catch (Exception ex) {
					throw new ValidationException(
							(new StringBuilder())
									.append("HiParm_EnforcePatch/ObsoleteItem/DeletedT: invalid attribute value! ")
									.append(ex.getMessage()).toString());
				}
			addObsoleteItem(obItem);
		}

		// Marks the object unclean after the superclass has read its remaining attributes.
		super.readElement(element);
		setClean(false);
	}	

	/**
	 * Because validate runs first, the null checks on the two required strings below always pass.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("HiParm_EnforcePatch");
		if (osMask != null)
			element.setAttribute("OsMask", osMask);
		if (patchName != null)
			element.setAttribute("PatchName", patchName);
		if (noWaitForRestoration != null)
			element.setAttribute("NoWaitForRestoration", noWaitForRestoration
					.booleanValue() ? "1" : "0");
		if (doNotReattemptRestorationFor != null)
			element.setAttribute("DoNotReattemptRestorationFor",
					doNotReattemptRestorationFor.toString());
		// Children are appended in getChildren order, followed by the obsolete items.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset deletion time, so the attribute is omitted.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		super.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The opening tag is assembled with a trailing space after each attribute, and trim removes
	 * the last one before the closing bracket is chosen. String attributes pass through
	 * checkXMLContent, while numbers and _i/_t/_d/_v are written as they are.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<HiParm_EnforcePatch ");
			if (osMask != null)
				strAttrs.append((new StringBuilder()).append("OsMask=\"").append(checkXMLContent(osMask)).append("\" ").toString());
			if (patchName != null)
				strAttrs.append((new StringBuilder()).append("PatchName=\"").append(checkXMLContent(patchName)).append("\" ").toString());
			if (noWaitForRestoration != null)
				strAttrs.append((new StringBuilder()).append("NoWaitForRestoration=").append(noWaitForRestoration.booleanValue() ? "\"1\" " : "\"0\" ").toString());
			if (doNotReattemptRestorationFor != null)
				strAttrs.append((new StringBuilder()).append("DoNotReattemptRestorationFor=\"").append(doNotReattemptRestorationFor.toString()).append("\" ").toString());
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append((new StringBuilder()).append("NameSpace=\"").append(nameSpace).append("\" ").toString());
			// These four bookkeeping attributes are written on every call, whatever their values.
			strAttrs.append((new StringBuilder()).append("_i=\"").append(getI()).append("\" ").toString());
			strAttrs.append((new StringBuilder()).append("_t=\"").append(getT()).append("\" ").toString());
			strAttrs.append((new StringBuilder()).append("_d=\"").append(getD()).append("\" ").toString());
			strAttrs.append((new StringBuilder()).append("_v=\"").append(getV()).append("\" ").toString());
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' has been written; this decides between a self-closing tag and a
			// full closing tag. For example, with no children, no obsolete items and no metadata,
			// the output ends in "/>".
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size(), oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}
			// Metadata opens the tag if nothing else has, so the metadata element always sits
			// inside it.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").
							append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
				os_for_xml_generating.write("</HiParm_EnforcePatch>".getBytes(
						"UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
