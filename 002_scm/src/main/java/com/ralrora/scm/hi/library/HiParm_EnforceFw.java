/*
 * Holds one configuration object of type 65580, with four optional attributes and at most one
 * child of each of two kinds, and moves it between its fields and XML in three ways. SAX parsing
 * calls initByAttributes for the opening tag and then placeSonObject once per finished child. DOM
 * conversion goes through importFromElement and exportToElement, and doSerialize streams UTF-8
 * text straight to an OutputStream. A null field means the attribute is absent and is left out on
 * every output path. The setters throw once the object is read-only, and setReadonly passes that
 * state down to the children and obsolete items.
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

public class HiParm_EnforceFw extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Each of the four fields stays null until it is set or read from XML, and a null field is
	 * left out of exportToElement and doSerialize output.
	 */
	private String fwTypeString;
	private Boolean noWaitForRestoration;
	private String semEnforcerProductName;
	private Long doNotReattemptRestorationFor;

	public HiParm_EnforceFw() {
		this(true);
	}

	/**
	 * The two ChildGroup entries are added whether or not init runs, because the child getters
	 * call children.get on these keys and then size() without a null check.
	 */
	public HiParm_EnforceFw(boolean needInit) {
		 this.nameSpace="hi";
		 if(needInit) init();
		// child groups: EnforceFwInstallation (65581) and EnforceFwRunning (65582), each optional
		children.put(65581, new ChildGroup(0, 1));
		children.put(65582, new ChildGroup(0, 1));
 }

	public String getObjectTypeName() {
		return "HiParm_EnforceFw";
	}

	public String getOptFwTypeString() {
		return fwTypeString;
	}

	public void setOptFwTypeString(String value) {
		// The read-only check runs before setDirty, so a rejected change leaves both the dirty
		// state and the field untouched; it throws an Error, which the Exception handlers in
		// placeSonObject do not catch.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		fwTypeString = value;
	}

	/**
	 * This is a fixed default that ignores the stored field, while getOptNoWaitForRestoration
	 * returns null rather than this value when the attribute was never set.
	 */
	public Boolean getDefNoWaitForRestoration() {
		return Boolean.FALSE;
	}

	public Boolean getOptNoWaitForRestoration() {
		return noWaitForRestoration;
	}

	public void setOptNoWaitForRestoration(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		noWaitForRestoration = value;
	}

	public String getOptSemEnforcerProductName() {
		return semEnforcerProductName;
	}

	public void setOptSemEnforcerProductName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		semEnforcerProductName = value;
	}

	public Long getOptDoNotReattemptRestorationFor() {
		return doNotReattemptRestorationFor;
	}

	public void setOptDoNotReattemptRestorationFor(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		doNotReattemptRestorationFor = value;
	}

	/**
	 * Returns the first entry of group 65581 cast to EnforceFwInstallation, or null when the group
	 * is empty.
	 */
	public com.ralrora.scm.hi.library.EnforceFwInstallation getOptEnforceFwInstallation() {
		ChildGroup	 childGroup = children.get(65581);
		if (childGroup.size() > 0)
			 	return (com.ralrora.scm.hi.library.EnforceFwInstallation) childGroup.get(0);
		return null;
	}

	/**
	 * Passing null removes the current child if there is one, so null clears the child rather than
	 * being stored; a non-null value is attached through setChild.
	 */
	public void setOptEnforceFwInstallation(com.ralrora.scm.hi.library.EnforceFwInstallation value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			EnforceFwInstallation obj = getOptEnforceFwInstallation();
			if(obj != null) this.removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Works the same way as the installation getter, but on group 65582.
	 */
	public com.ralrora.scm.hi.library.EnforceFwRunning getOptEnforceFwRunning() {
		ChildGroup	 childGroup = children.get(65582);
		if (childGroup.size() > 0)
			 	return (com.ralrora.scm.hi.library.EnforceFwRunning) childGroup.get(0);
		return null;
	}

	public void setOptEnforceFwRunning(com.ralrora.scm.hi.library.EnforceFwRunning value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			EnforceFwRunning obj = getOptEnforceFwRunning();
			if(obj != null) this.removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * The child group keys 65581 and 65582 used in the constructor are the next two numbers after
	 * this type code.
	 */
	public int getObjectType() {
		return 65580;
	}

	/**
	 * This performs no checks as written, so the validate() calls at the start of exportToElement
	 * and doSerialize never throw here.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Each known kind of child is stored and then setClean(false) runs; a child of any other type
	 * falls through all three checks and is ignored without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//put element content
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof EnforceFwInstallation) {
			// Both catch branches wrap the cause in a SAXException so that the parser reports it;
			// the two branches produce the same result.
			try {
				setOptEnforceFwInstallation((com.ralrora.scm.hi.library.EnforceFwInstallation) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof EnforceFwRunning) {
			try {
				setOptEnforceFwRunning((com.ralrora.scm.hi.library.EnforceFwRunning) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	} // placeSonObject

	public void putTextContent(String tContent) throws SAXException {
	} // putTextContent

	/**
	 * An attribute that is missing leaves its field unchanged instead of clearing it.
	 * NoWaitForRestoration is true only for the exact text "1", so "true" or "yes" give false.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value = null;
		try {
			value = attris.getValue("FwTypeString");
			if(value != null) {
				fwTypeString = value;
			}
			value = attris.getValue("NoWaitForRestoration");
			if(value != null) {
				noWaitForRestoration = "1".equals(value) ? true : false;
			}
			value = attris.getValue("SemEnforcerProductName");
			if(value != null) {
				semEnforcerProductName = value;
			}
			value = attris.getValue("DoNotReattemptRestorationFor");
			if(value != null) {
				// Long.valueOf("300") gives 300, while "5m" throws NumberFormatException, which
				// becomes a ValidationException naming the attribute and is then wrapped in a
				// SAXException by the outer catch.
				try {doNotReattemptRestorationFor = Long.valueOf(value);} 
                catch(RuntimeException e) {
                   throw new ValidationException("HiParm_EnforceFw/DoNotReattemptRestorationFor"+": invalid attribute value:"+value+"! "+e.getMessage());
                }
                catch(Exception e) {
                   throw new ValidationException("HiParm_EnforceFw/DoNotReattemptRestorationFor"+": invalid attribute value:"+value+"! "+e.getMessage());
                }
			}
			// readElement runs after this class's own four attributes have been taken from the
			// same attribute set.
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	} // initByAttributes

	/**
	 * The superclass is marked first, then each child that exists, then every obsolete item, so
	 * the whole subtree rejects changes through setters like the ones above.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getOptEnforceFwInstallation() != null)
			getOptEnforceFwInstallation().setReadonly();
		if(getOptEnforceFwRunning() != null)
			getOptEnforceFwRunning().setReadonly();

		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	} // checkIntegrity

	public void importFromElement(Element element) throws ValidationException {
		// An element with any other name is rejected before any field is changed.
		if (!"HiParm_EnforceFw".equals(element.getNodeName()))
			throw new ValidationException("HiParm_EnforceFw: can't import element(" + element.getNodeName() + ")!");

		String value = null;
		// The parsing rules match initByAttributes, but errors surface directly as
		// ValidationException instead of being wrapped in SAXException.
		value = XMLHelper.getAttribute(element, "FwTypeString");
		if(value != null) {
			fwTypeString = value;
		}
		value = XMLHelper.getAttribute(element, "NoWaitForRestoration");
		if(value != null) {
			noWaitForRestoration = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "SemEnforcerProductName");
		if(value != null) {
			semEnforcerProductName = value;
		}
		value = XMLHelper.getAttribute(element, "DoNotReattemptRestorationFor");
		if(value != null) {
			try {doNotReattemptRestorationFor = Long.valueOf(value);} catch(Exception e) {
					throw new ValidationException("HiParm_EnforceFw/DoNotReattemptRestorationFor"+": invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		ArrayList<Element> v;
		// Only the first matching child element is used and any further ones are ignored; the
		// child is fully imported before it is attached through the setter.
		v = XMLHelper.getChildElementByName(element, "EnforceFwInstallation");
		if (v.size() > 0) {
			com.ralrora.scm.hi.library.EnforceFwInstallation enforceFwInstallationObj = new com.ralrora.scm.hi.library.EnforceFwInstallation();
			enforceFwInstallationObj.importFromElement(v.get(0));
			setOptEnforceFwInstallation(enforceFwInstallationObj);
		}
		v = XMLHelper.getChildElementByName(element, "EnforceFwRunning");
		if (v.size() > 0) {
			com.ralrora.scm.hi.library.EnforceFwRunning enforceFwRunningObj = new com.ralrora.scm.hi.library.EnforceFwRunning();
			enforceFwRunningObj.importFromElement(v.get(0));
			setOptEnforceFwRunning(enforceFwRunningObj);
		}
		// Each ObsoleteItem must carry DeletedI, or the whole import fails. DeletedT is optional
		// and must parse as a long.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String DeletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(DeletedI==null)
				throw new ValidationException("HiParm_EnforceFw/ObsoleteItem/DeletedI"+": element is require!");

			ObsoleteItem obItem=new ObsoleteItem(DeletedI);

			String DeletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(DeletedT!=null){
				try{obItem.setDeletedT(Long.parseLong(DeletedT));}catch(Exception ex){
					throw new ValidationException("HiParm_EnforceFw/ObsoleteItem/DeletedT"+": invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	} // importFromElement

	/**
	 * The output order is the attributes, then the children in getChildren order, then the
	 * ObsoleteItem elements, and updateElement runs last on the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("HiParm_EnforceFw");
		if(fwTypeString != null)
			element.setAttribute("FwTypeString", fwTypeString);
		if(noWaitForRestoration != null)
			element.setAttribute("NoWaitForRestoration", noWaitForRestoration ? "1" : "0");
		if(semEnforcerProductName != null)
			element.setAttribute("SemEnforcerProductName", semEnforcerProductName);
		if(doNotReattemptRestorationFor != null)
			element.setAttribute("DoNotReattemptRestorationFor", doNotReattemptRestorationFor.toString());
		Vector<?>  v;
		v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is not written, so such an item exports as an element with only
			// DeletedI.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	} // exportToElement

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// This overload serializes without the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute is appended with a trailing space, and trim() removes the last one
			// before writing. The two string attributes go through checkXMLContent, while the Long
			// and the "1"/"0" flag are written as they are.
			StringBuffer strAttrs = new StringBuffer("<HiParm_EnforceFw ");
			if(fwTypeString != null)
				strAttrs.append("FwTypeString=\"").append(checkXMLContent(fwTypeString)).append("\" ");
			if(noWaitForRestoration != null)
				strAttrs.append("NoWaitForRestoration=").append(noWaitForRestoration ? "\"1\" " : "\"0\" ");
			if(semEnforcerProductName != null)
				strAttrs.append("SemEnforcerProductName=\"").append(checkXMLContent(semEnforcerProductName)).append("\" ");
			if(doNotReattemptRestorationFor != null)
				strAttrs.append("DoNotReattemptRestorationFor=\"").append(doNotReattemptRestorationFor.toString()).append("\" ");
			// The NameSpace attribute is written only when it is non-blank; the constructor sets
			// it to "hi", so it is normally present.
			if(nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// The flag records whether '>' has been written. The tag closes with "/>" only when
			// there are no children, no obsolete items and no metadata; otherwise it ends with the
			// explicit closing tag.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum=v.size();
			int oNum= getObsoleteItemCount();

			if(cNum>0||oNum>0){
				os_for_xml_generating.write('>');
				closed=true;

				// Children are written before obsolete items, in the same order as exportToElement
				// uses.
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
            
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
		
		// Metadata is written only when requested and when getMetadataAttributes returns non-null.
		// It comes after all children and closes the opening tag first if nothing else has done
		// so.
		if(appendMetadata) {
			MetadataAttributes metadata = getMetadataAttributes();
			if(metadata != null) {
				if(!closed){ os_for_xml_generating.write('>');closed=true;}
				StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
				if(metadata.getOwner()!=null)
					metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
				metaStr.append("/>");
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
		}
		if(!closed){
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		}else{
			os_for_xml_generating.write("</HiParm_EnforceFw>".getBytes("UTF-8"));
		}
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	} // doSerialize
}
