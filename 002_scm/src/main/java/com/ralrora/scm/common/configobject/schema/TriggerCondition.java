/*
 * Models a trigger condition as a configuration node that holds at most one of each of six trigger
 * child types plus a list of obsolete items. Each typed getter reads the first entry of that
 * type's child group, and each setter either removes the current child (on null) or hands the new
 * one to the inherited setChild. Content arrives by three routes: SAX parsing through
 * placeSonObject and initByAttributes, DOM import through importFromElement, and direct setter
 * calls. Output goes either to a DOM Element through exportToElement or as UTF-8 XML written
 * straight to a stream through doSerialize. Setters refuse changes once setReadonly has frozen the
 * object.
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

public class TriggerCondition extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public TriggerCondition() {
		this(true);
	}

	/**
	 * Sets the namespace to "schema", which doSerialize later writes as the NameSpace attribute.
	 * init() runs only when needInit is true, but the six child groups are always registered, so
	 * the getters can always look up their group in children.
	 */
	public TriggerCondition(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();
		
		// child type ids: application, host, service, network interface, time, screen saver triggers
		children.put(330, new ChildGroup(0, 1));
		children.put(331, new ChildGroup(0, 1));
		children.put(336, new ChildGroup(0, 1));
		children.put(337, new ChildGroup(0, 1));
		children.put(338, new ChildGroup(0, 1));
		children.put(339, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "TriggerCondition";
	}

	/**
	 * Returns the first object in group 330, or null when the group is empty. Only index 0 is ever
	 * read, so any later entries in the group are invisible through this getter.
	 */
	public FwApplicationTrigger getOptFwApplicationTrigger() {
		ChildGroup childGroup = children.get(330);
		if (childGroup.size() > 0)
			return (FwApplicationTrigger)childGroup.get(0);
		else
			return null;
	}

	/**
	 * A readonly object throws an Error, not an exception, so the RuntimeException and Exception
	 * handlers in placeSonObject do not catch it and it propagates unwrapped. Passing null removes
	 * the current trigger if there is one, and does nothing when the slot is already empty.
	 */
	public void setOptFwApplicationTrigger(FwApplicationTrigger value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} 
		if (value == null) {
			FwApplicationTrigger obj = getOptFwApplicationTrigger();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	/**
	 * Follows the same first-entry-or-null lookup as the application getter, here on group 331.
	 */
	public FwHostTrigger getOptFwHostTrigger() {
		ChildGroup childGroup = children.get(331);
		if (childGroup.size() > 0)
			return (FwHostTrigger)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Same guard and null-clears rule as the application setter. The other trigger setters below
	 * repeat this pattern on their own groups.
	 */
	public void setOptFwHostTrigger(FwHostTrigger value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} 
		if (value == null) {
			FwHostTrigger obj = getOptFwHostTrigger();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	public FwServiceTrigger getOptFwServiceTrigger() {
		ChildGroup childGroup = children.get(336);
		if (childGroup.size() > 0)
			return (FwServiceTrigger)childGroup.get(0);
		else
			return null;
	}

	public void setOptFwServiceTrigger(FwServiceTrigger value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} 
		if (value == null) {
			FwServiceTrigger obj = getOptFwServiceTrigger();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	public FwNetworkInterfaceTrigger getOptFwNetworkInterfaceTrigger() {
		ChildGroup childGroup = children.get(337);
		if (childGroup.size() > 0)
			return (FwNetworkInterfaceTrigger)childGroup.get(0);
		else
			return null;
	}

	public void setOptFwNetworkInterfaceTrigger(FwNetworkInterfaceTrigger value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} 
		if (value == null) {
			FwNetworkInterfaceTrigger obj = getOptFwNetworkInterfaceTrigger();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	public FwTimeTrigger getOptFwTimeTrigger() {
		ChildGroup childGroup = children.get(338);
		if (childGroup.size() > 0)
			return (FwTimeTrigger)childGroup.get(0);
		else
			return null;
	}

	public void setOptFwTimeTrigger(FwTimeTrigger value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} 
		if (value == null) {
			FwTimeTrigger obj = getOptFwTimeTrigger();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	public FwScreenSaverTrigger getOptFwScreenSaverTrigger() {
		ChildGroup childGroup = children.get(339);
		if (childGroup.size() > 0)
			return (FwScreenSaverTrigger)childGroup.get(0);
		else
			return null;
	}

	public void setOptFwScreenSaverTrigger(FwScreenSaverTrigger value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} 
		if (value == null) {
			FwScreenSaverTrigger obj = getOptFwScreenSaverTrigger();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	/**
	 * Type id for the node itself, kept separate from the six child group ids registered in the
	 * constructor.
	 */
	public int getObjectType() {
		return 329;
	}

	/**
	 * Has no checks, so the validate() calls in exportToElement and doSerialize never reject this
	 * object.
	 */
	public void validate() throws ValidationException {
		
	}

	/**
	 * Called once for each child object the SAX parser builds. It routes the child by its runtime
	 * type to the matching setter and marks the object dirty. A child that matches none of the
	 * seven types falls through every branch and is silently dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		} 

		// Wraps any exception from the setter in SAXException so the parser sees one checked type.
		// setClean(false) is skipped when the setter throws.
		if (sonObject instanceof FwApplicationTrigger) {
			try {
				setOptFwApplicationTrigger((FwApplicationTrigger)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof FwHostTrigger) {
			try {
				setOptFwHostTrigger((FwHostTrigger)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof FwServiceTrigger) {
			try {
				setOptFwServiceTrigger((FwServiceTrigger)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof FwNetworkInterfaceTrigger) {
			try {
				setOptFwNetworkInterfaceTrigger((FwNetworkInterfaceTrigger)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof FwTimeTrigger) {
			try {
				setOptFwTimeTrigger((FwTimeTrigger)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof FwScreenSaverTrigger) {
			try {
				setOptFwScreenSaverTrigger((FwScreenSaverTrigger)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}
	/**
	 * Has no body, so any text content between the tags is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
		
	}

	/**
	 * Copies the element's XML attributes into this object through the inherited readElement,
	 * wrapping any failure in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Freezes this node first, then each trigger child that is present, then every obsolete item.
	 * The getters do not check the readonly flag, so they still work after super.setReadonly().
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptFwApplicationTrigger() != null)
			getOptFwApplicationTrigger().setReadonly();
		if (getOptFwHostTrigger() != null)
			getOptFwHostTrigger().setReadonly();
		if (getOptFwServiceTrigger() != null)
			getOptFwServiceTrigger().setReadonly();
		if (getOptFwNetworkInterfaceTrigger() != null)
			getOptFwNetworkInterfaceTrigger().setReadonly();
		if (getOptFwTimeTrigger() != null)
			getOptFwTimeTrigger().setReadonly();
		if (getOptFwScreenSaverTrigger() != null)
			getOptFwScreenSaverTrigger().setReadonly();
		for (int i=0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element whose name is not exactly TriggerCondition before reading anything
		// from it.
		if (!"TriggerCondition".equals(element.getNodeName()))
			throw new ValidationException("TriggerCondition: can't import element(" + element.getNodeName() + ")!");
		ArrayList<Element> v;

		// For each trigger type, only the first matching child element is imported and any
		// duplicates are ignored. The child is fully imported before it is attached, so a
		// ValidationException from the child leaves this slot unchanged.
		v = XMLHelper.getChildElementByName(element, "FwApplicationTrigger");
		if (v.size() > 0) {
			FwApplicationTrigger fwApplicationTriggerObj = new FwApplicationTrigger();
			fwApplicationTriggerObj.importFromElement(v.get(0));
			setOptFwApplicationTrigger(fwApplicationTriggerObj);
		}
		v = XMLHelper.getChildElementByName(element, "FwHostTrigger");
		if (v.size() > 0) {
			FwHostTrigger fwHostTriggerObj = new FwHostTrigger();
			fwHostTriggerObj.importFromElement(v.get(0));
			setOptFwHostTrigger(fwHostTriggerObj);
		}
		v = XMLHelper.getChildElementByName(element, "FwServiceTrigger");
		if (v.size() > 0) {
			FwServiceTrigger fwServiceTriggerObj = new FwServiceTrigger();
			fwServiceTriggerObj.importFromElement(v.get(0));
			setOptFwServiceTrigger(fwServiceTriggerObj);
		}
		v = XMLHelper.getChildElementByName(element, "FwNetworkInterfaceTrigger");
		if (v.size() > 0) {
			FwNetworkInterfaceTrigger fwNetworkInterfaceTriggerObj = new FwNetworkInterfaceTrigger();
			fwNetworkInterfaceTriggerObj.importFromElement(v.get(0));
			setOptFwNetworkInterfaceTrigger(fwNetworkInterfaceTriggerObj);
		}
		v = XMLHelper.getChildElementByName(element, "FwTimeTrigger");
		if (v.size() > 0) {
			FwTimeTrigger fwTimeTriggerObj = new FwTimeTrigger();
			fwTimeTriggerObj.importFromElement(v.get(0));
			setOptFwTimeTrigger(fwTimeTriggerObj);
		}
		v = XMLHelper.getChildElementByName(element, "FwScreenSaverTrigger");
		if (v.size() > 0) {
			FwScreenSaverTrigger fwScreenSaverTriggerObj = new FwScreenSaverTrigger();
			fwScreenSaverTriggerObj.importFromElement(v.get(0));
			setOptFwScreenSaverTrigger(fwScreenSaverTriggerObj);
		}
		// Every ObsoleteItem element becomes an entry appended to this object's obsolete list.
		// Items already in the list are kept, so importing the same element twice adds duplicates.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory. A missing DeletedI aborts the import, although children
			// attached earlier in this method stay in place.
			if(deletedI == null) throw new ValidationException("TriggerCondition/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional but must parse as a long. For example, "12x" makes parseLong
			// throw, and that failure is rethrown as a ValidationException carrying the parser's
			// message.
			if(deletedT != null) 
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				 } catch(Exception ex) {
					throw new ValidationException("TriggerCondition/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			addObsoleteItem(obItem);
		}
		// Attributes are read last, after all children are attached. The object is then marked
		// dirty.
		readElement(element);
		setClean(false);
	}

	/**
	 * Writes children in getChildren() order, followed by the obsolete items and finally the
	 * attributes through updateElement. No Metadata element is produced here, unlike doSerialize.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TriggerCondition");
		Vector<?> v = getChildren();
		for (int i=0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e =  doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the output, so such an item is exported with
			// DeletedI only.
			if (o.getDeletedT() != -1) 
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	/**
	 * Writes the XML without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Streams the XML by hand rather than building a DOM. The closed flag records whether '>' has
	 * been written and so picks the form of the end tag. For example, with no children, no
	 * obsolete items and no metadata, the output is a self-closed element of the form
	 * <TriggerCondition NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TriggerCondition ");
			// The NameSpace attribute is written only when the namespace is non-null and not
			// blank.
			if (nameSpace != null && nameSpace.trim().length() > 0) 
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() removes the trailing space left by the last attribute, so the following '>'
			// or "/>" sits directly after the closing quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed and the body opened only when there is at least one child or
			// obsolete item to write.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when the caller asks for it and the object has metadata. If
			// the body has not been opened yet, it is opened here so the Metadata element lands
			// inside TriggerCondition.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// When nothing followed the start tag, the element is self-closed. Otherwise a
			// matching end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</TriggerCondition>".getBytes("UTF-8"));
		} catch(IOException e) {
			// Only the IOException message is kept, and the original exception is not attached to
			// the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
