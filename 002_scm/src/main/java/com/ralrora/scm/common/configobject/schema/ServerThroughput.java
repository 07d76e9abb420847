/*
 * Holds fourteen optional per-second throughput settings as one schema config object and converts
 * them between Java fields and XML. Values come in through the setters, through SAX attributes
 * (initByAttributes) or through a DOM element (importFromElement). They go out through
 * exportToElement or doSerialize, which both write each non-null field as an attribute, then child
 * objects, then obsolete-item records. Obsolete items arrive through placeSonObject or
 * importFromElement and are stored by inherited helpers. After setReadonly, every setter throws an
 * Error, but the two import paths make no such check.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * Each setting is an Integer so that null can mean unset. Its XML attribute name is the field name
 * with the first letter in upper case. The same fourteen names appear in the same order in all
 * four conversion methods, so a new setting must be added to each of them.
 */
public class ServerThroughput extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts null and stays null until a setter or an import path assigns it. A null field is left
	 * out of both XML outputs entirely rather than written as an empty attribute.
	 */
	private Integer clientRequestFailurePerSecond;
	private Integer heartBeatPerSecond;
	private Integer profileDownloadPerSecond;
	private Integer idsDownloadPerSecond;
	private Integer learnedAppPerSecond;
	private Integer agentInfoUpdatePerSecond;
	private Integer agentSecurityLogPerSecond;
	private Integer agentSystemLogPerSecond;
	private Integer agentTrafficLogPerSecond;
	private Integer agentPacketLogPerSecond;
	private Integer agentBehaviorLogPerSecond;
	private Integer enforcerSystemLogPerSecond;
	private Integer enforcerTrafficLogPerSecond;
	private Integer enforcerClientLogPerSecond;

	/**
	 * Delegates with needInit true, so a plain construction always runs init().
	 */
	public ServerThroughput() {
		this(true);
	}

	/**
	 * nameSpace is set to "schema" whichever flag is passed, and doSerialize writes it as the
	 * NameSpace attribute. Passing false skips the init() call.
	 */
	public ServerThroughput(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	/**
	 * Returns the same string that is used as the XML element name in import, export and
	 * serialization.
	 */
	public String getObjectTypeName() {
		return "ServerThroughput";
	}

	public Integer getOptClientRequestFailurePerSecond() {
		return clientRequestFailurePerSecond;
	}

	/**
	 * Every setter follows the same order: refuse when read-only, then call setDirty(), then
	 * assign. The refusal throws java.lang.Error, which a catch (Exception) block does not catch.
	 * Null is accepted and drops the attribute from later output. No range check is made, so zero
	 * or negative rates are stored as given.
	 */
	public void setOptClientRequestFailurePerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Marks the object changed even when the new value equals the old one, because nothing
		// compares the two.
		setDirty();
		clientRequestFailurePerSecond = value;
	}

	public Integer getOptHeartBeatPerSecond() {
		return heartBeatPerSecond;
	}

	public void setOptHeartBeatPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		heartBeatPerSecond = value;
	}

	public Integer getOptProfileDownloadPerSecond() {
		return profileDownloadPerSecond;
	}

	public void setOptProfileDownloadPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		profileDownloadPerSecond = value;
	}

	public Integer getOptIdsDownloadPerSecond() {
		return idsDownloadPerSecond;
	}

	public void setOptIdsDownloadPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		idsDownloadPerSecond = value;
	}

	public Integer getOptLearnedAppPerSecond() {
		return learnedAppPerSecond;
	}

	public void setOptLearnedAppPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		learnedAppPerSecond = value;
	}

	public Integer getOptAgentInfoUpdatePerSecond() {
		return agentInfoUpdatePerSecond;
	}

	public void setOptAgentInfoUpdatePerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		agentInfoUpdatePerSecond = value;
	}

	public Integer getOptAgentSecurityLogPerSecond() {
		return agentSecurityLogPerSecond;
	}

	public void setOptAgentSecurityLogPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		agentSecurityLogPerSecond = value;
	}

	public Integer getOptAgentSystemLogPerSecond() {
		return agentSystemLogPerSecond;
	}

	public void setOptAgentSystemLogPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		agentSystemLogPerSecond = value;
	}

	public Integer getOptAgentTrafficLogPerSecond() {
		return agentTrafficLogPerSecond;
	}

	public void setOptAgentTrafficLogPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		agentTrafficLogPerSecond = value;
	}

	public Integer getOptAgentPacketLogPerSecond() {
		return agentPacketLogPerSecond;
	}

	public void setOptAgentPacketLogPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		agentPacketLogPerSecond = value;
	}

	public Integer getOptAgentBehaviorLogPerSecond() {
		return agentBehaviorLogPerSecond;
	}

	public void setOptAgentBehaviorLogPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		agentBehaviorLogPerSecond = value;
	}

	public Integer getOptEnforcerSystemLogPerSecond() {
		return enforcerSystemLogPerSecond;
	}

	public void setOptEnforcerSystemLogPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enforcerSystemLogPerSecond = value;
	}

	public Integer getOptEnforcerTrafficLogPerSecond() {
		return enforcerTrafficLogPerSecond;
	}

	public void setOptEnforcerTrafficLogPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enforcerTrafficLogPerSecond = value;
	}

	public Integer getOptEnforcerClientLogPerSecond() {
		return enforcerClientLogPerSecond;
	}

	/**
	 * Last of the fourteen setters, with the same read-only rule. Its value is also the last
	 * attribute written by both output methods.
	 */
	public void setOptEnforcerClientLogPerSecond(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enforcerClientLogPerSecond = value;
	}

	/**
	 * Returns the fixed numeric type code 194. It is kept separate from the name string and is not
	 * derived from any field.
	 */
	public int getObjectType() {
		return 194;
	}

	/**
	 * Has no checks, so the validate() calls at the start of exportToElement and doSerialize never
	 * fail for this class. Any rule added here will start rejecting output in both methods.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Accepts only ObsoleteItem children during SAX parsing, and anything else is dropped without
	 * error. setClean(false) flags the object after each item is added.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Ignores any text inside the element, because the settings come only from attributes.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Parses each attribute with Integer.valueOf. For example, "42" gives 42, while "", " 42",
	 * "4.2" or "2147483648" raise NumberFormatException, which becomes a ValidationException
	 * naming the attribute. An absent attribute leaves its field as it was. Unlike the setters,
	 * this method neither checks isReadonly nor calls setDirty.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Parsing stops at the first bad value. Fields parsed before it keep their new values,
			// while later fields and the readElement call are skipped.
			String value = attris.getValue("ClientRequestFailurePerSecond");
			if (value != null) {
				try {
					clientRequestFailurePerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/ClientRequestFailurePerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/ClientRequestFailurePerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("HeartBeatPerSecond");
			if (value != null) {
				try {
					heartBeatPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/HeartBeatPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/HeartBeatPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("ProfileDownloadPerSecond");
			if (value != null) {
				try {
					profileDownloadPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/ProfileDownloadPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/ProfileDownloadPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("IdsDownloadPerSecond");
			if (value != null) {
				try {
					idsDownloadPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/IdsDownloadPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/IdsDownloadPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("LearnedAppPerSecond");
			if (value != null) {
				try {
					learnedAppPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/LearnedAppPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/LearnedAppPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("AgentInfoUpdatePerSecond");
			if (value != null) {
				try {
					agentInfoUpdatePerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/AgentInfoUpdatePerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/AgentInfoUpdatePerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("AgentSecurityLogPerSecond");
			if (value != null) {
				try {
					agentSecurityLogPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/AgentSecurityLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/AgentSecurityLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("AgentSystemLogPerSecond");
			if (value != null) {
				try {
					agentSystemLogPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/AgentSystemLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/AgentSystemLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("AgentTrafficLogPerSecond");
			if (value != null) {
				try {
					agentTrafficLogPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/AgentTrafficLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/AgentTrafficLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("AgentPacketLogPerSecond");
			if (value != null) {
				try {
					agentPacketLogPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/AgentPacketLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/AgentPacketLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("AgentBehaviorLogPerSecond");
			if (value != null) {
				try {
					agentBehaviorLogPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/AgentBehaviorLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/AgentBehaviorLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("EnforcerSystemLogPerSecond");
			if (value != null) {
				try {
					enforcerSystemLogPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/EnforcerSystemLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/EnforcerSystemLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("EnforcerTrafficLogPerSecond");
			if (value != null) {
				try {
					enforcerTrafficLogPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/EnforcerTrafficLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/EnforcerTrafficLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("EnforcerClientLogPerSecond");
			if (value != null) {
				try {
					enforcerClientLogPerSecond = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ServerThroughput/EnforcerClientLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ServerThroughput/EnforcerClientLogPerSecond: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			// Runs only after all fourteen attributes have parsed, and passes the same Attributes
			// to the inherited reader.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Freezes this object through the superclass first, then calls setReadonly on each stored
	 * obsolete item in index order.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Empty, so no cross-field check is made after parsing.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Rebuilds the object from a DOM element. The node name must be exactly "ServerThroughput",
	 * otherwise nothing is read. Attributes are parsed as in initByAttributes, but errors reach
	 * the caller directly as ValidationException instead of being wrapped. No read-only check or
	 * setDirty call is made.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ServerThroughput".equals(element.getNodeName())) {
			throw new ValidationException("ServerThroughput: can't import element(" + element.getNodeName() + ")!");
		}

		// A null from XMLHelper.getAttribute skips the field and keeps its current value. An
		// unparsable value aborts the import with earlier fields already overwritten and no
		// obsolete items added.
		String value = XMLHelper.getAttribute(element, "ClientRequestFailurePerSecond");
		if (value != null) {
			try {
				clientRequestFailurePerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/ClientRequestFailurePerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "HeartBeatPerSecond");
		if (value != null) {
			try {
				heartBeatPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/HeartBeatPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ProfileDownloadPerSecond");
		if (value != null) {
			try {
				profileDownloadPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/ProfileDownloadPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "IdsDownloadPerSecond");
		if (value != null) {
			try {
				idsDownloadPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/IdsDownloadPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LearnedAppPerSecond");
		if (value != null) {
			try {
				learnedAppPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/LearnedAppPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentInfoUpdatePerSecond");
		if (value != null) {
			try {
				agentInfoUpdatePerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/AgentInfoUpdatePerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentSecurityLogPerSecond");
		if (value != null) {
			try {
				agentSecurityLogPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/AgentSecurityLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentSystemLogPerSecond");
		if (value != null) {
			try {
				agentSystemLogPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/AgentSystemLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentTrafficLogPerSecond");
		if (value != null) {
			try {
				agentTrafficLogPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/AgentTrafficLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentPacketLogPerSecond");
		if (value != null) {
			try {
				agentPacketLogPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/AgentPacketLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentBehaviorLogPerSecond");
		if (value != null) {
			try {
				agentBehaviorLogPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/AgentBehaviorLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "EnforcerSystemLogPerSecond");
		if (value != null) {
			try {
				enforcerSystemLogPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/EnforcerSystemLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "EnforcerTrafficLogPerSecond");
		if (value != null) {
			try {
				enforcerTrafficLogPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/EnforcerTrafficLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "EnforcerClientLogPerSecond");
		if (value != null) {
			try {
				enforcerClientLogPerSecond = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ServerThroughput/EnforcerClientLogPerSecond: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		// Each ObsoleteItem child yields one item, added after those already held. DeletedI is
		// required and DeletedT is optional.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI rejects the whole import, although items added in earlier passes
			// of this loop stay stored.
			if (deletedI == null) {
				throw new ValidationException("ServerThroughput/ObsoleteItem/DeletedI: element is require!");
			}
			// The item is built from DeletedI before DeletedT is read, so a bad DeletedT still
			// aborts before addObsoleteItem runs.
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is parsed as a long, so "1500" gives 1500L. When the attribute is absent,
			// setDeletedT is not called and the item keeps whatever value its constructor set.
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("ServerThroughput/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Reached only when every attribute and obsolete item was accepted. Afterwards
		// setClean(false) flags the object as changed.
		readElement(element);
		setClean(false);
	}

	/**
	 * Builds an element in doc in this order: validate, one attribute per non-null field, each
	 * child's own element, one ObsoleteItem element per stored item, then updateElement. The
	 * element is returned unattached, so the caller must append it to the document.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ServerThroughput");
		if (clientRequestFailurePerSecond != null) {
			element.setAttribute("ClientRequestFailurePerSecond", clientRequestFailurePerSecond.toString());
		}
		if (heartBeatPerSecond != null) {
			element.setAttribute("HeartBeatPerSecond", heartBeatPerSecond.toString());
		}
		if (profileDownloadPerSecond != null) {
			element.setAttribute("ProfileDownloadPerSecond", profileDownloadPerSecond.toString());
		}
		if (idsDownloadPerSecond != null) {
			element.setAttribute("IdsDownloadPerSecond", idsDownloadPerSecond.toString());
		}
		if (learnedAppPerSecond != null) {
			element.setAttribute("LearnedAppPerSecond", learnedAppPerSecond.toString());
		}
		if (agentInfoUpdatePerSecond != null) {
			element.setAttribute("AgentInfoUpdatePerSecond", agentInfoUpdatePerSecond.toString());
		}
		if (agentSecurityLogPerSecond != null) {
			element.setAttribute("AgentSecurityLogPerSecond", agentSecurityLogPerSecond.toString());
		}
		if (agentSystemLogPerSecond != null) {
			element.setAttribute("AgentSystemLogPerSecond", agentSystemLogPerSecond.toString());
		}
		if (agentTrafficLogPerSecond != null) {
			element.setAttribute("AgentTrafficLogPerSecond", agentTrafficLogPerSecond.toString());
		}
		if (agentPacketLogPerSecond != null) {
			element.setAttribute("AgentPacketLogPerSecond", agentPacketLogPerSecond.toString());
		}
		if (agentBehaviorLogPerSecond != null) {
			element.setAttribute("AgentBehaviorLogPerSecond", agentBehaviorLogPerSecond.toString());
		}
		if (enforcerSystemLogPerSecond != null) {
			element.setAttribute("EnforcerSystemLogPerSecond", enforcerSystemLogPerSecond.toString());
		}
		if (enforcerTrafficLogPerSecond != null) {
			element.setAttribute("EnforcerTrafficLogPerSecond", enforcerTrafficLogPerSecond.toString());
		}
		if (enforcerClientLogPerSecond != null) {
			element.setAttribute("EnforcerClientLogPerSecond", enforcerClientLogPerSecond.toString());
		}

		// Each child must implement Transportable, or the cast throws ClassCastException. Children
		// are exported before obsolete items, the same order doSerialize uses.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// Obsolete items are written here from their getters, whereas doSerialize has each item
		// serialize itself via o.doSerialize.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is treated as no deletion time and the attribute is omitted. An item imported
			// without DeletedT that still holds -1 therefore exports without it again.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Called last, so it sees the element with all attributes and children already in place.
		updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata child.
	 */
	public void doSerialize(OutputStream os_For_xml_generating) throws ValidationException {
		doSerialize(os_For_xml_generating, false);
	}

	/**
	 * Writes the element as UTF-8 text straight to the stream, without a DOM. For example, with
	 * only heartBeatPerSecond = 5, no children, no obsolete items and appendMetadata false, the
	 * output is <ServerThroughput HeartBeatPerSecond="5" NameSpace="schema" _i=".." _t=".."
	 * _d=".." _v=".."/>. The start tag is left open after the attributes, and later steps decide
	 * whether it ends with "/>" or gets content and an end tag.
	 */
	public void doSerialize(OutputStream os_For_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Each attribute is followed by a space, so the buffer always ends with one. trim() at
			// the write removes it, so ">" or "/>" follows the last quote directly.
			StringBuffer strAttrs = new StringBuffer("<ServerThroughput ");
			if (clientRequestFailurePerSecond != null) {
				strAttrs.append("ClientRequestFailurePerSecond=\"").append(clientRequestFailurePerSecond.toString()).append("\" ");
			}
			if (heartBeatPerSecond != null) {
				strAttrs.append("HeartBeatPerSecond=\"").append(heartBeatPerSecond.toString()).append("\" ");
			}
			if (profileDownloadPerSecond != null) {
				strAttrs.append("ProfileDownloadPerSecond=\"").append(profileDownloadPerSecond.toString()).append("\" ");
			}
			if (idsDownloadPerSecond != null) {
				strAttrs.append("IdsDownloadPerSecond=\"").append(idsDownloadPerSecond.toString()).append("\" ");
			}
			if (learnedAppPerSecond != null) {
				strAttrs.append("LearnedAppPerSecond=\"").append(learnedAppPerSecond.toString()).append("\" ");
			}
			if (agentInfoUpdatePerSecond != null) {
				strAttrs.append("AgentInfoUpdatePerSecond=\"").append(agentInfoUpdatePerSecond.toString()).append("\" ");
			}
			if (agentSecurityLogPerSecond != null) {
				strAttrs.append("AgentSecurityLogPerSecond=\"").append(agentSecurityLogPerSecond.toString()).append("\" ");
			}
			if (agentSystemLogPerSecond != null) {
				strAttrs.append("AgentSystemLogPerSecond=\"").append(agentSystemLogPerSecond.toString()).append("\" ");
			}
			if (agentTrafficLogPerSecond != null) {
				strAttrs.append("AgentTrafficLogPerSecond=\"").append(agentTrafficLogPerSecond.toString()).append("\" ");
			}
			if (agentPacketLogPerSecond != null) {
				strAttrs.append("AgentPacketLogPerSecond=\"").append(agentPacketLogPerSecond.toString()).append("\" ");
			}
			if (agentBehaviorLogPerSecond != null) {
				strAttrs.append("AgentBehaviorLogPerSecond=\"").append(agentBehaviorLogPerSecond.toString()).append("\" ");
			}
			if (enforcerSystemLogPerSecond != null) {
				strAttrs.append("EnforcerSystemLogPerSecond=\"").append(enforcerSystemLogPerSecond.toString()).append("\" ");
			}
			if (enforcerTrafficLogPerSecond != null) {
				strAttrs.append("EnforcerTrafficLogPerSecond=\"").append(enforcerTrafficLogPerSecond.toString()).append("\" ");
			}
			if (enforcerClientLogPerSecond != null) {
				strAttrs.append("EnforcerClientLogPerSecond=\"").append(enforcerClientLogPerSecond.toString()).append("\" ");
			}

			// NameSpace is written only when non-blank. The constructors set it to "schema".
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four underscore attributes are always written, with whatever the inherited
			// getters return.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_For_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether the start tag has already been ended with '>'. That decides
			// between "/>" and a full end tag at the close.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Children and obsolete items share one opening '>'. Children are written first, each
			// through its own doSerialize without metadata.
			if ((cNum > 0) || (oNum > 0)) {
				os_For_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_For_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_For_xml_generating);
				}
			}

			// Metadata is written only when requested and present, after all children. If nothing
			// was written inside yet, '>' is emitted first. So an object with no children and
			// checksum X becomes <ServerThroughput ...><Metadata
			// ChechSum="X"/></ServerThroughput>. Owner is added only when non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_For_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_For_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// Self-closes when nothing was written inside; otherwise the end tag must match the
			// start tag's name.
			if (!closed) {
				os_For_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_For_xml_generating.write("</ServerThroughput>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Any IOException, including one from getBytes, is reported as a ValidationException
			// carrying only its message. Bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
