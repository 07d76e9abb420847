/*
 * Holds one optional enumerated action attribute, stored as the integer codes 0, 1 or 2, and up to
 * two optional child objects kept in the inherited children map under keys 841 and 843. Data comes
 * in either from SAX parsing, where initByAttributes reads attributes and placeSonObject receives
 * each parsed child, or from a DOM element through importFromElement. It leaves as XML through
 * exportToElement or doSerialize, with children first and then obsolete items. Every setter throws
 * once the object is read-only, and setReadonly passes that state down to both children and every
 * obsolete item.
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

public class AdaptiveConfiguration extends ConfigObject {
	 
	/**
	 * These codes are the only values getOptBPEEnhancementsActionValue can turn into names, and
	 * the string setter always assigns these shared instances.
	 */
	public static final Integer BLOCK = Integer.valueOf(0);
	public static final Integer ALLOW = Integer.valueOf(1);
	public static final Integer LOG = Integer.valueOf(2);
	
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is absent, and neither export path writes it then.
	 */
	private Integer bPEEnhancementsAction;

	public AdaptiveConfiguration() {
		this(true);
	}
	
	/**
	 * Passing false skips init(), but both child slots are still registered, because the getters
	 * call size() on these groups without a null check.
	 */
	public AdaptiveConfiguration(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		
		// child slots: BPEEnhancementsRulesList (841) and EndpointNotification (843)
		children.put(841, new ChildGroup(0, 1));
		children.put(843, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "AdaptiveConfiguration";
	}
	
	// BPEEnhancementsAction
	public Integer getDefBPEEnhancementsAction() {
		// Reported only: nothing here applies it, so an unset action stays null.
		return BLOCK;
	}

	public Integer getOptBPEEnhancementsAction() {
		return bPEEnhancementsAction;
	}
	
	/**
	 * Maps the stored code to its XML name, for example 2 gives "LOG". Any other code raises
	 * ValidationException, which makes both export paths fail. Such a code can be stored through
	 * setOptBPEEnhancementsAction, which accepts any Integer.
	 */
	public String getOptBPEEnhancementsActionValue() throws ValidationException {
		if (bPEEnhancementsAction == null)
			return null;
		String s = null;
		switch(bPEEnhancementsAction.intValue())
		{
		case 0:
			s = "BLOCK";
			break;
		case 1:
			s = "ALLOW";
			break;
		case 2:
			s = "LOG";
			break;
		default:
			throw new ValidationException("AdaptiveConfiguration/BPEEnhancementsAction: invalid attribute value:" + bPEEnhancementsAction.intValue() + "!");
		}
		return s;
	}

	public void setOptBPEEnhancementsAction(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Marks the object changed before the new value is stored.
		setDirty();
		bPEEnhancementsAction = value;
	}
	
	public void setOptBPEEnhancementsActionValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Matching is exact and case-sensitive, so "block" is rejected with ValidationException,
		// while null clears the attribute.
		if (value == null)
			bPEEnhancementsAction = null;
		else if ("BLOCK".equals(value))
			bPEEnhancementsAction = BLOCK;
		else if ("ALLOW".equals(value))
			bPEEnhancementsAction = ALLOW;
		else if ("LOG".equals(value))
			bPEEnhancementsAction = LOG;
		else
			throw new ValidationException("AdaptiveConfiguration/BPEEnhancementsAction: invalid attribute value:" + value + "!");
	}
	
	public BPEEnhancementsRulesList getOptBPEEnhancementsRulesList() {
		// Only the first entry of the group is returned, and null is returned when the group is
		// empty.
		ChildGroup childGroup = children.get(841);
		if (childGroup.size() > 0)
			return (BPEEnhancementsRulesList)childGroup.get(0);
		return null;
	}

	public void setOptBPEEnhancementsRulesList(BPEEnhancementsRulesList value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null removes the current child if there is one; any other value goes to the inherited
		// setChild.
		if (value == null) {
			BPEEnhancementsRulesList obj = getOptBPEEnhancementsRulesList();
			if (obj != null) {
				removeChild(obj);
			}
		} else
			setChild(value);
	}
	
	public EndpointNotification getOptEndpointNotification() {
		ChildGroup childGroup = children.get(843);
		if (childGroup.size() > 0)
			return (EndpointNotification)childGroup.get(0);
		return null;
	}

	public void setOptEndpointNotification(EndpointNotification value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			EndpointNotification obj = getOptEndpointNotification();
			if (obj != null) {
				removeChild(obj);
			}
		} else
			setChild(value);
	}
	
	public int getObjectType() {
		return 840;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Called for each nested object the parser builds. Known child types go through the public
	 * setters, so the read-only check applies there too. The Error that check throws is neither
	 * caught nor wrapped, since it is not an Exception. Objects of any other type are silently
	 * ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else if (sonObject instanceof BPEEnhancementsRulesList) {
			try {
				setOptBPEEnhancementsRulesList((BPEEnhancementsRulesList)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof EndpointNotification) {
			try {
				setOptEndpointNotification((EndpointNotification)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * The action attribute is applied first, then readElement handles the remaining attributes.
	 * Any exception, including an invalid action name, reaches the parser as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("BPEEnhancementsAction");
			if (value != null)
				setOptBPEEnhancementsActionValue(value);
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The base state is set first, then each present child and each obsolete item is made
	 * read-only.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptBPEEnhancementsRulesList() != null)
			getOptBPEEnhancementsRulesList().setReadonly();
		if (getOptEndpointNotification() != null)
			getOptEndpointNotification().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly before anything is read.
		if (!"AdaptiveConfiguration".equals(element.getNodeName()))
			throw new ValidationException("AdaptiveConfiguration: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "BPEEnhancementsAction");
		if (value != null)
			setOptBPEEnhancementsActionValue(value);
		// Only the first matching child element is imported, and any further ones are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "BPEEnhancementsRulesList");
		if (v.size() > 0) {
			BPEEnhancementsRulesList bPEEnhancementsRulesListObj = new BPEEnhancementsRulesList();
			bPEEnhancementsRulesListObj.importFromElement(v.get(0));
			setOptBPEEnhancementsRulesList(bPEEnhancementsRulesListObj);
		}
		// Obtain EndpointNotification
		v = XMLHelper.getChildElementByName(element, "EndpointNotification");
		if (v.size() > 0) {
			EndpointNotification endpointNotificationObj = new EndpointNotification();
			endpointNotificationObj.importFromElement(v.get(0));
			setOptEndpointNotification(endpointNotificationObj);
		}
		//obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// DeletedI is required on each item, while DeletedT is optional and parsed as a long. A
		// value such as "abc" becomes a ValidationException.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("AdaptiveConfiguration/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AdaptiveConfiguration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// Generic attributes are read last, and then the object is marked as not clean.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate() has an empty body here, so the only check during export is the action-name
		// lookup.
		validate();
		Element element = doc.createElement("AdaptiveConfiguration");
		if (bPEEnhancementsAction != null)
			element.setAttribute("BPEEnhancementsAction", getOptBPEEnhancementsActionValue());
		// export child object
		Vector v = getChildren();
		// Children are appended in the order getChildren returns them, and obsolete items follow.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		//processing obsoleteItems
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the output.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
 
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the XML by hand. It emits the opening tag without '>', then either closes it as an
	 * empty element or adds content and an end tag. For example, action LOG with no children, no
	 * obsolete items and no metadata gives `<AdaptiveConfiguration BPEEnhancementsAction="LOG"
	 * NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>`.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("AdaptiveConfiguration").append(" ");
			if (bPEEnhancementsAction != null)
				strAttrs.append("BPEEnhancementsAction=\"").append(getOptBPEEnhancementsActionValue()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trim drops the trailing space, so '>' or "/>" follows the last attribute quote
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				// 62 is the byte for '>', which ends the opening tag so that nested content can
				// follow.
				os_for_xml_generating.write(62);
				closed = true;
				// export child object
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata is written only on request and only when present. It is a child element, so
			// it forces the opening tag to close if nothing else did.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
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
			// The closed flag decides between a self-closing tag and an explicit end tag.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AdaptiveConfiguration>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
