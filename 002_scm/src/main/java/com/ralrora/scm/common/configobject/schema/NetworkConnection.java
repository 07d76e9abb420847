/*
 * Holds one NetworkConnection configuration node and converts it between Java fields and XML: an
 * optional operator, connection status and interface type, plus EthernetExclusionCondition
 * children and obsolete items. Data enters either through SAX callbacks (initByAttributes for the
 * start tag, then placeSonObject for each child) or through DOM importFromElement. It leaves
 * through exportToElement or the streaming doSerialize. Enumerated attributes are stored as
 * Integer codes, and paired getters and setters translate them to and from their names, throwing
 * ValidationException for unknown values. Most mutators throw an Error once setReadonly has run,
 * and setReadonly passes that state down to each exclusion condition and obsolete item.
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

/**
 * Each of the three attribute fields may be null, meaning the attribute is absent; a null field is
 * left out on every export path.
 */
public class NetworkConnection extends ConfigObject {
	
		/**
		 * Operator codes; 0 and 1 are the only values getOptOperatorValue can name.
		 */
		public static final Integer EQUAL = 0;
		public static final Integer NOT_EQUAL = 1;
		/**
		 * Interface type codes 0 through 14. They overlap the operator codes (PPTP and EQUAL are
		 * both 0), so a code means nothing without knowing which field holds it.
		 */
		public static final Integer PPTP = 0;
		public static final Integer VPN = 1;
		public static final Integer ALL = 2;
		public static final Integer ETHERNET = 3;
		public static final Integer DUN = 4;
		public static final Integer WLAN = 5;
		public static final Integer VP_CISCO3000 = 6;
		public static final Integer VP_SAFENET = 7;
		public static final Integer VP_CHECKPOINT = 8;
		public static final Integer VP_NETSCREEN = 9;
		public static final Integer VP_ENTERASYS_AURO = 10;
		public static final Integer VP_NORTEL = 11;
		public static final Integer VP_AVENTAIL_SSLVPN = 12;
		public static final Integer VP_ALCATEL = 13;
		public static final Integer VP_JUNIPER_SSL = 14;

		private static final long serialVersionUID = 1L;

		/**
		 * setOptOperator accepts any Integer, so an out-of-range code is only caught when its name
		 * is requested during export or serialization.
		 */
		private Integer operator;

		private Long connectionStatus;

		private Integer networkInterfaceType;

	public NetworkConnection() {
			this(true);
		}

	/**
	 * Passing false skips init(), but the child group is registered either way, so the
	 * exclusion-condition accessors always have a group under key 254 to read.
	 */
	public NetworkConnection(boolean needInit) {
			nameSpace="schema";
			if (needInit)
				init();
			// child group for EthernetExclusionCondition sons
			children.put(254, new ChildGroup(0, Integer.MAX_VALUE));
		}

		@Override
		public String getObjectTypeName() {
			return "NetworkConnection";
		}

	/**
	 * Only reports the default; nothing in this class fills operator with it when the attribute is
	 * absent.
	 */
	public Integer getDefOperator() {
			return EQUAL;
		}

	public Integer getOptOperator() {
			return operator;
		}

	public String getOptOperatorValue() throws ValidationException {
			// The null check must come before the switch, because switching on a null Integer
			// unboxes it and throws NullPointerException. Example: code 1 yields "NOT_EQUAL", code
			// 7 throws ValidationException.
			if (operator == null)
				return null;
			String s = null;
			switch (operator) {
			case 0:
				s = "EQUAL";
				break;
			case 1:
				s = "NOT_EQUAL";
				break;
			default:
				throw new ValidationException("NetworkConnection/Operator: invalid attribute value:" + operator.intValue() + "!");
			}
			return s;
		}

	public void setOptOperator(Integer value) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
			operator = value;
		}

	public void setOptOperatorValue(String value) throws ValidationException {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			// Names are compared case-sensitively, so "equal" is rejected; null clears the field
			// rather than failing.
			if (value == null) {
				operator = null;
				return;
			} else if ("EQUAL".equals(value)) {
				operator = EQUAL;
			} else if ("NOT_EQUAL".equals(value)) {
				operator = NOT_EQUAL;
			} else {
				throw new ValidationException("NetworkConnection/Operator: invalid attribute value:" + value + "!");
			}
		}

	public Long getOptConnectionStatus() {
			return connectionStatus;
		}

	public void setOptConnectionStatus(Long value) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
			connectionStatus = value;
		}

	public Integer getOptNetworkInterfaceType() {
			return networkInterfaceType;
		}

	/**
	 * Inverse of setOptNetworkInterfaceTypeValue; its cases, the constants and the setter branches
	 * must stay in step, or an export followed by an import changes or rejects the value. Example:
	 * 5 gives "WLAN", which the setter maps back to 5.
	 */
	public String getOptNetworkInterfaceTypeValue() throws ValidationException {
			if (networkInterfaceType == null)
				return null;
			String s = null;
			switch (networkInterfaceType) {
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
			case 10:
				s = "VP_ENTERASYS_AURO";
				break;
			case 11:
				s = "VP_NORTEL";
				break;
			case 12:
				s = "VP_AVENTAIL_SSLVPN";
				break;
			case 13:
				s = "VP_ALCATEL";
				break;
			case 14:
				s = "VP_JUNIPER_SSL";
				break;
			default:
				throw new ValidationException("NetworkConnection/NetworkInterfaceType: invalid attribute value:" + networkInterfaceType.intValue() + "!");
			}
			return s;
		}

	public void setOptNetworkInterfaceType(Integer value) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
			networkInterfaceType = value;
		}

	public void setOptNetworkInterfaceTypeValue(String value) throws ValidationException {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			if (value == null) {
				networkInterfaceType = null;
				return;
			} else if ("PPTP".equals(value)) {
				networkInterfaceType = PPTP;
			} else if ("VPN".equals(value)) {
				networkInterfaceType = VPN;
			} else if ("ALL".equals(value)) {
				networkInterfaceType = ALL;
			} else if ("ETHERNET".equals(value)) {
				networkInterfaceType = ETHERNET;
			} else if ("DUN".equals(value)) {
				networkInterfaceType = DUN;
			} else if ("WLAN".equals(value)) {
				networkInterfaceType = WLAN;
			} else if ("VP_CISCO3000".equals(value)) {
				networkInterfaceType = VP_CISCO3000;
			} else if ("VP_SAFENET".equals(value)) {
				networkInterfaceType = VP_SAFENET;
			} else if ("VP_CHECKPOINT".equals(value)) {
				networkInterfaceType = VP_CHECKPOINT;
			} else if ("VP_NETSCREEN".equals(value)) {
				networkInterfaceType = VP_NETSCREEN;
			} else if ("VP_ENTERASYS_AURO".equals(value)) {
				networkInterfaceType = VP_ENTERASYS_AURO;
			} else if ("VP_NORTEL".equals(value)) {
				networkInterfaceType = VP_NORTEL;
			} else if ("VP_AVENTAIL_SSLVPN".equals(value)) {
				networkInterfaceType = VP_AVENTAIL_SSLVPN;
			} else if ("VP_ALCATEL".equals(value)) {
				networkInterfaceType = VP_ALCATEL;
			} else if ("VP_JUNIPER_SSL".equals(value)) {
				networkInterfaceType = VP_JUNIPER_SSL;
			} else {
				throw new ValidationException("NetworkConnection/NetworkInterfaceType: invalid attribute value:" + value + "!");
			}
		}

	public void addEthernetExclusionCondition(EthernetExclusionCondition value) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			this.addChild(value);
		}

	public void addEthernetExclusionCondition(int index, EthernetExclusionCondition value) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			this.addChild(index, value);
		}

	/**
	 * Copies the group into a fresh Vector, so adding to or removing from the result leaves the
	 * stored children unchanged, though the elements are the same objects.
	 */
	public Vector<EthernetExclusionCondition> getEthernetExclusionCondition() {
			Vector<EthernetExclusionCondition> v = new Vector<EthernetExclusionCondition>();
			ChildGroup ts = children.get(254);
			for (Transportable t : ts) {
				v.add((EthernetExclusionCondition) t);
			}
			return v;
		}

	public int getEthernetExclusionConditionCount() {
			ChildGroup childGroup = children.get(254);
			return childGroup.size();
		}

	/**
	 * The index goes straight to ChildGroup.get, so out-of-range handling is whatever ChildGroup
	 * does.
	 */
	public EthernetExclusionCondition getEthernetExclusionCondition(int index) {
			ChildGroup childGroup = children.get(254);
			return (EthernetExclusionCondition) childGroup.get(index);
		}

	public void setEthernetExclusionCondition(int index, EthernetExclusionCondition value) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			this.setChild(index, value);
		}

	public void removeEthernetExclusionCondition(EthernetExclusionCondition value) {
			this.removeChild(value);
		}

		public int getObjectType() {
			return 253;
		}

	public void validate() throws ValidationException {
		}

	/**
	 * SAX callback for each completed child object. Sons other than ObsoleteItem and
	 * EthernetExclusionCondition fall through both checks and are dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof ObsoleteItem) { // If ObsoleteItem is the direct
			// son of the object:
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof EthernetExclusionCondition) {
			try {
				this.addEthernetExclusionCondition((EthernetExclusionCondition) sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		}

	/**
	 * Reads each attribute only when present. Example: ConnectionStatus="abc" makes Long.valueOf
	 * throw NumberFormatException, which becomes a ValidationException naming the value, which the
	 * outer catch wraps in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
			String value;
			try {
				if ((value = attris.getValue("Operator")) != null)
					setOptOperatorValue(value);
				if ((value = attris.getValue("ConnectionStatus")) != null)
					try {
						// Assigns the field directly rather than going through
						// setOptConnectionStatus.
						connectionStatus = Long.valueOf(value);
					} catch (RuntimeException ex) {
						throw new ValidationException("NetworkConnection/ConnectionStatus: invalid attribute value:" + value + "! " + ex.getMessage());
					} catch (Exception ex) {
						throw new ValidationException("NetworkConnection/ConnectionStatus: invalid attribute value:" + value + "! " + ex.getMessage());
					}
				if ((value = attris.getValue("NetworkInterfaceType")) != null)
					setOptNetworkInterfaceTypeValue(value);
				this.readElement(attris);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}

	public void setReadonly() {
			// The parent is marked first, then the count is taken once and each exclusion
			// condition and obsolete item is marked in turn.
			super.setReadonly();
			int objCnt = this.getEthernetExclusionConditionCount();
			for (int i = 0; i < objCnt; i++) {
				EthernetExclusionCondition o = getEthernetExclusionCondition(i);
				o.setReadonly();
			}
			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				o.setReadonly();
			}
		}

	public void checkIntegrity() throws org.xml.sax.SAXException {
		}

	/**
	 * The node name must be exactly "NetworkConnection". Attributes are applied through the same
	 * name-to-code setters as the SAX path, so unknown names fail the same way.
	 */
	public void importFromElement(Element element) throws ValidationException {
			if (!"NetworkConnection".equals(element.getNodeName())) {
				throw new ValidationException("NetworkConnection: can't import element(" + element.getNodeName() + ")!");
			}
			String value;
			if ((value = XMLHelper.getAttribute(element, "Operator")) != null)
				setOptOperatorValue(value);
			if ((value = XMLHelper.getAttribute(element, "ConnectionStatus")) != null)
				try {
					connectionStatus = Long.valueOf(value);
				} catch (Exception ex) {
					throw new ValidationException("NetworkConnection/ConnectionStatus: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			if ((value = XMLHelper.getAttribute(element, "NetworkInterfaceType")) != null)
				setOptNetworkInterfaceTypeValue(value);
			// Each child element is imported into a new instance before being added. A failing
			// child therefore aborts the import with earlier children already attached.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "EthernetExclusionCondition");
			for (int i = 0; i < v.size(); i++) {
				EthernetExclusionCondition t = new EthernetExclusionCondition();
				t.importFromElement(v.get(i));
				this.addEthernetExclusionCondition(t);
			}

			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for (int i = 0; i < obsoleteItems.size(); i++) {
				Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				// DeletedI is mandatory for an obsolete item; DeletedT is optional and must parse
				// as a long.
				if (deletedI == null) {
					throw new ValidationException("NetworkConnection/ObsoleteItem/DeletedI: element is require!");
				}
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException("NetworkConnection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
				}
				this.addObsoleteItem(obItem);
			}
			// readElement runs after all known attributes and children are handled, and the object
			// is then marked not clean.
			readElement(element);
			this.setClean(false);
		}

	public Element exportToElement(Document doc) throws ValidationException {
			// validate has an empty body here, so it never blocks the export.
			validate();
			Element element = doc.createElement("NetworkConnection");
			if (operator != null) {
				element.setAttribute("Operator", getOptOperatorValue());
			}
			if (connectionStatus != null) {
				element.setAttribute("ConnectionStatus", connectionStatus.toString());
			}
			if (networkInterfaceType != null) {
				element.setAttribute("NetworkInterfaceType", getOptNetworkInterfaceTypeValue());
			}
			// Children are appended before obsolete items, which fixes the element order in the
			// output.
			Vector<?> v = this.getChildren();
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				Element e = doc.createElement("ObsoleteItem");
				e.setAttribute("DeletedI", o.getDeletedI());
				// -1 marks an item without a deletion time, and in that case DeletedT is omitted.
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
	 * Writes the start tag, the children, then optional metadata straight to the stream as UTF-8,
	 * choosing a self-closing or an explicit end tag depending on whether anything was written
	 * inside.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
			try {
				this.validate();
				StringBuffer strAttrs = new StringBuffer();
				strAttrs.append("<NetworkConnection ");
				if (operator != null) {
					strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
				}
				if (connectionStatus != null) {
					strAttrs.append("ConnectionStatus=\"").append(connectionStatus.toString()).append("\" ");
				}
				if (networkInterfaceType != null) {
					strAttrs.append("NetworkInterfaceType=\"").append(getOptNetworkInterfaceTypeValue()).append("\" ");
				}
				if (nameSpace != null && nameSpace.trim().length() > 0) {
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				}
	
				// The bookkeeping attributes _i, _t, _d and _v are always written, unlike the
				// optional attributes above.
				strAttrs.append("_i=\"").append(getI()).append("\" "); // _i
				strAttrs.append("_t=\"").append(getT()).append("\" "); // _t
				strAttrs.append("_d=\"").append(getD()).append("\" "); // _d
				strAttrs.append("_v=\"").append(getV()).append("\" "); // _v
	
				// trim removes the space left after the last attribute, and the tag stays open so
				// either ">" or "/>" can follow.
				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				boolean closed = false; // Whether ">" is written.
	
				Vector<?> v = this.getChildren();
				int cNum = v.size();
				int oNum = this.getObsoleteItemCount();
				// ">" is written only when content follows; otherwise the tag can still be closed
				// with "/>".
				if (cNum > 0 || oNum > 0) {
					os_for_xml_generating.write('>');
					closed = true;
					for (int i = 0; i < v.size(); i++) {
						Transportable t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
					for (int i = 0; i < this.getObsoleteItemCount(); i++) {
						ObsoleteItem o = getObsoleteItem(i);
						o.doSerialize(os_for_xml_generating);
					}
				}
	
				if (appendMetadata) {
					// Write the Metadata element:
					MetadataAttributes metadata = getMetadataAttributes();
					if (metadata != null) {
						// Metadata can force the tag open on its own. Example: with no children
						// but metadata present, the output is <NetworkConnection ...><Metadata
						// ChechSum="..."/></NetworkConnection>.
						if (!closed) {
							os_for_xml_generating.write('>');
							closed = true;
						}
						StringBuffer metaStr = new StringBuffer();
						metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
						if(metadata.getOwner()!=null){
							metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
						}
						metaStr.append("/>");
						os_for_xml_generating.write(metaStr .toString().getBytes("UTF-8"));
					}
				}
	
				// The closed flag records whether ">" was written, which decides the closing form:
				// "/>" if not, an explicit end tag if so.
				if (!closed)
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else
					os_for_xml_generating.write("</NetworkConnection>".getBytes("UTF-8"));
			} catch (IOException e) {
				// Only the IOException message is kept; the original exception is not attached as
				// the cause.
				throw new ValidationException(e.getMessage());
			}
		}
	}
