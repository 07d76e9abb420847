/*
 * Models one configuration node with an optional boolean Enable attribute, one required
 * network-setting child and eight optional children, each held in its own single-slot child group
 * keyed by a number. Content can arrive through the SAX-style callbacks initByAttributes,
 * placeSonObject and checkIntegrity, or from a DOM element through importFromElement. It goes back
 * out either as a DOM element via exportToElement or as UTF-8 bytes via doSerialize; both call
 * validate first, so neither produces output when the required child is missing. Each typed setter
 * checks isReadonly and throws an Error when it is set, and setReadonly pushes that state down to
 * every present child.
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

public class LanEnforcement extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the Enable attribute. An import that finds no Enable attribute leaves it unchanged,
     * and both exports omit the attribute while it is null.
     */
    private Boolean enable;

	public LanEnforcement() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but the namespace is still set and all nine child
	 * groups are still registered. The typed getters rely on their group entry being present in
	 * the map.
	 */
	public LanEnforcement(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
            init();
        }
		// Only the group under 494 is given (1, 1). It holds the network setting that validate,
		// checkIntegrity and importFromElement all require, while the other eight groups hold
		// optional children.
		children.put(494, new ChildGroup(1, 1));
		children.put(495, new ChildGroup(0, 1));
		children.put(500, new ChildGroup(0, 1));
		children.put(501,new ChildGroup(0, 1));
		children.put(491,new ChildGroup(0, 1));
		children.put(492,new ChildGroup(0, 1));
		children.put(502,new ChildGroup(0, 1));
		children.put(503,new ChildGroup(0, 1));
		children.put(504,new ChildGroup(0, 1));	
	}

	public String getObjectTypeName() {
		return "LanEnforcement";
	}
	
	/**
	 * Reports TRUE as the default for Enable. getOptEnable returns the field itself, which may be
	 * null, and nothing shown here substitutes this default for it.
	 */
	public Boolean getDefEnable() {
	    return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return this.enable;
	}
	
	/**
	 * setDirty runs before the value is stored, so the dirty mark is set even when the new value
	 * equals the current one.
	 */
	public void setOptEnable(Boolean value) {
        // An Error, not an Exception, is thrown here, so callers that catch Exception, including
        // placeSonObject, do not convert it into a SAXException.
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
		this.enable = value;
	}

	/**
	 * Returns the first entry of group 494, or null when the group is empty; validate treats a
	 * null result as a failure.
	 */
	public LanEnforcerNetworkSetting getLanEnforcerNetworkSetting() {
	    ChildGroup childGroup = children.get(494);
        if (childGroup.size()>0) {
            return (LanEnforcerNetworkSetting) childGroup.get(0);
        }
		return null;
	}
	
	/**
	 * Passing null removes the current child if one exists, so clearing an absent child does
	 * nothing. A non-null value is handed to setChild.
	 */
	public void setLanEnforcerNetworkSetting(LanEnforcerNetworkSetting value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LanEnforcerNetworkSetting obj = this.getLanEnforcerNetworkSetting();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
	
	/**
	 * Same pattern as the required getter: it returns the first entry of group 495 or null. The
	 * other optional getters below differ only in their key and type.
	 */
	public SwitchGroupTree getOptSwitchGroupTree() {
	    ChildGroup childGroup = children.get(495);
        if (childGroup.size()>0) {
            return (SwitchGroupTree) childGroup.get(0);
        }
		return null;
	}
	
	/**
	 * Like every setter here, a readonly object throws before anything changes, and null clears
	 * the slot instead of storing a null.
	 */
	public void setOptSwitchGroupTree(SwitchGroupTree value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            SwitchGroupTree obj = this.getOptSwitchGroupTree();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

	public LanAllowLegacyClient getOptLanAllowLegacyClient() {
	    ChildGroup childGroup = children.get(500);
        if (childGroup.size()>0) {
            return (LanAllowLegacyClient) childGroup.get(0);
        }
		return null;
	}
	
	public void setOptLanAllowLegacyClient(LanAllowLegacyClient value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LanAllowLegacyClient obj = this.getOptLanAllowLegacyClient();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
	
	public LanEnableLocalAuth getOptLanEnableLocalAuth() {
	    ChildGroup childGroup = children.get(501);
        if (childGroup.size()>0) {
            return (LanEnableLocalAuth) childGroup.get(0);
        }
		return null;
	}
	
	public void setOptLanEnableLocalAuth(LanEnableLocalAuth value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LanEnableLocalAuth obj = this.getOptLanEnableLocalAuth();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

	public EnableNetworkTimeProtocol getOptEnableNetworkTimeProtocol() {
	    ChildGroup childGroup = children.get(491);
        if (childGroup.size()>0) {
            return (EnableNetworkTimeProtocol) childGroup.get(0);
        }
		return null;
	}

	public void setOptEnableNetworkTimeProtocol(EnableNetworkTimeProtocol value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            EnableNetworkTimeProtocol obj = this.getOptEnableNetworkTimeProtocol();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

	public SEPMHealthCheck getOptSEPMHealthCheck() {
	    ChildGroup childGroup = children.get(492);
        if (childGroup.size()>0) {
            return (SEPMHealthCheck) childGroup.get(0);
        }
		return null;
	}

	public void setOptSEPMHealthCheck(SEPMHealthCheck value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            SEPMHealthCheck obj = this.getOptSEPMHealthCheck();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
	
	public IgnoreCheck getOptIgnoreCheck() {
	    ChildGroup childGroup = children.get(502);
        if (childGroup.size()>0) {
            return (IgnoreCheck) childGroup.get(0);
        }
		return null;
	}

	public void setOptIgnoreCheck(IgnoreCheck value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            IgnoreCheck obj = this.getOptIgnoreCheck();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
	
	public MABSection getOptMABSection() {
	    ChildGroup childGroup = children.get(503);
        if (childGroup.size()>0) {
            return (MABSection) childGroup.get(0);
        }
		return null;
	}

	public void setOptMABSection(MABSection value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            MABSection obj = this.getOptMABSection();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
	
	public LanNetworkPolicyServer getOptLanNetworkPolicyServer() {
	    ChildGroup childGroup = children.get(504);
        if (childGroup.size()>0) {
            return (LanNetworkPolicyServer) childGroup.get(0);
        }
		return null;
	}

	public void setOptLanNetworkPolicyServer(LanNetworkPolicyServer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LanNetworkPolicyServer obj = this.getOptLanNetworkPolicyServer();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
	

	public int getObjectType() {
		return 493;
	}

	/**
	 * Only the required network-setting child is checked. Enable may be null and every optional
	 * child may be absent.
	 */
	public void validate() throws ValidationException {
		if (getLanEnforcerNetworkSetting() == null) {
			throw new ValidationException("LanEnforcement/LanEnforcerNetworkSetting: attribute is required!");
		}
	}

	/**
	 * Dispatches a parsed child by its runtime type to the matching setter. A type that matches
	 * none of the branches is dropped silently and does not touch the clean state.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items are collected in a list rather than a single slot, so any number of them
		// can be added.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof LanEnforcerNetworkSetting) {
			// Checked exceptions from the setter are wrapped in SAXException for the parser
			// callback. The readonly Error is not an Exception, so it passes through unwrapped.
			try {
				setLanEnforcerNetworkSetting((LanEnforcerNetworkSetting)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SwitchGroupTree) {
			try {
				setOptSwitchGroupTree((SwitchGroupTree)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof LanAllowLegacyClient) {
			try {
				setOptLanAllowLegacyClient((LanAllowLegacyClient)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof LanEnableLocalAuth) {
			try {
				setOptLanEnableLocalAuth((LanEnableLocalAuth)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof EnableNetworkTimeProtocol) {
			try {
				setOptEnableNetworkTimeProtocol((EnableNetworkTimeProtocol)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SEPMHealthCheck) {
			try {
				setOptSEPMHealthCheck((SEPMHealthCheck)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof IgnoreCheck) {
			try {
				setOptIgnoreCheck((IgnoreCheck)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof MABSection){
			try {
				setOptMABSection((MABSection)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof LanNetworkPolicyServer){
			try {
				setOptLanNetworkPolicyServer((LanNetworkPolicyServer)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * Text between the tags carries no data for this node and is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" gives true; "0", "true" or any other value gives
				// false. An absent attribute leaves the previous value in place.
				this.enable = "1".equals(value) ? true : false;
			}
			// The remaining attributes go to readElement. Any exception from it or from getValue
			// is rethrown as a SAXException.
			this.readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this node first, then each child that exists, then every obsolete item, so the whole
	 * subtree is marked readonly.
	 */
	public void setReadonly() {
		super.setReadonly();
		// This call has no null check, so it relies on the required network-setting child being
		// present, as validate and checkIntegrity demand.
		getLanEnforcerNetworkSetting().setReadonly();
		if (getOptSwitchGroupTree() != null) {
			getOptSwitchGroupTree().setReadonly();
		}
		if (getOptLanAllowLegacyClient() != null) {
			getOptLanAllowLegacyClient().setReadonly();
		}
		if (getOptLanEnableLocalAuth() != null) {
			getOptLanEnableLocalAuth().setReadonly();
		}
		if (getOptEnableNetworkTimeProtocol() != null) {
			getOptEnableNetworkTimeProtocol().setReadonly();
		}
		if (getOptSEPMHealthCheck() != null) {
			getOptSEPMHealthCheck().setReadonly();
		}
		if (getOptIgnoreCheck() != null) {
			getOptIgnoreCheck().setReadonly();
		}
		if(getOptMABSection() != null){
			getOptMABSection().setReadonly();
		}
		if(getOptLanNetworkPolicyServer() != null){
			getOptLanNetworkPolicyServer().setReadonly();
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Applies the same rule as validate but raises a SAXException, which suits objects built
	 * through the SAX callbacks.
	 */
	public void checkIntegrity() throws SAXException {
		int sonSize = 0;
		sonSize = children.get(494).size();
		if (sonSize < 1) {
			throw new SAXException("LanEnforcement: can't import element == LanEnforcerNetworkSetting!");
		}
	}
	
	/**
	 * An element with any other node name is rejected before anything is read, so a wrong element
	 * leaves this object unchanged.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LanEnforcement".equals(element.getNodeName())) {
			throw new ValidationException("LanEnforcement: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value) ? true : false;
		}
		// Exactly one network-setting element is allowed, so zero or two both fail. For each
		// optional child below, only the first match is imported and any further ones are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LanEnforcerNetworkSetting");
		if (v.size() != 1) {
			throw new ValidationException("LanEnforcement/LanEnforcerNetworkSetting: element is require!");
		}
		LanEnforcerNetworkSetting lanEnforcerNetworkSettingObj = new LanEnforcerNetworkSetting();
		// The child is fully imported before being attached. If it throws, the import stops before
		// the setter runs, although Enable may already have been updated above.
		lanEnforcerNetworkSettingObj.importFromElement(v.get(0));
		setLanEnforcerNetworkSetting(lanEnforcerNetworkSettingObj);
		v = XMLHelper.getChildElementByName(element, "SwitchGroupTree");
		if (v.size() > 0) {
			SwitchGroupTree switchGroupTreeObj = new SwitchGroupTree();
			switchGroupTreeObj.importFromElement(v.get(0));
			setOptSwitchGroupTree(switchGroupTreeObj);
		}
		v = XMLHelper.getChildElementByName(element, "LanAllowLegacyClient");
		if (v.size() > 0) {
			LanAllowLegacyClient lanAllowLegacyClientObj = new LanAllowLegacyClient();
			lanAllowLegacyClientObj.importFromElement(v.get(0));
			setOptLanAllowLegacyClient(lanAllowLegacyClientObj);
		}
		v = XMLHelper.getChildElementByName(element, "LanEnableLocalAuth");
		if (v.size() > 0) {
			LanEnableLocalAuth lanEnableLocalAuthObj = new LanEnableLocalAuth();
			lanEnableLocalAuthObj.importFromElement(v.get(0));
			setOptLanEnableLocalAuth(lanEnableLocalAuthObj);
		}
		v = XMLHelper.getChildElementByName(element, "EnableNetworkTimeProtocol");
		if (v.size() > 0) {
			EnableNetworkTimeProtocol enableNetworkTimeProtocolObj = new EnableNetworkTimeProtocol();
			enableNetworkTimeProtocolObj.importFromElement(v.get(0));
			setOptEnableNetworkTimeProtocol(enableNetworkTimeProtocolObj);
		}
		v = XMLHelper.getChildElementByName(element, "SEPMHealthCheck");
		if (v.size() > 0) {
			SEPMHealthCheck sEPMHealthCheckObj = new SEPMHealthCheck();
			sEPMHealthCheckObj.importFromElement(v.get(0));
			setOptSEPMHealthCheck(sEPMHealthCheckObj);
		}
		v = XMLHelper.getChildElementByName(element, "IgnoreCheck");
		if (v.size() > 0) {
			IgnoreCheck ignoreCheckObj = new IgnoreCheck();
			ignoreCheckObj.importFromElement(v.get(0));
			setOptIgnoreCheck(ignoreCheckObj);
		}
		v = XMLHelper.getChildElementByName(element, "MABSection");
		if (v.size() > 0) {
			MABSection mABSectionObj = new MABSection();
			mABSectionObj.importFromElement(v.get(0));
			setOptMABSection(mABSectionObj);
		}
		v = XMLHelper.getChildElementByName(element, "LanNetworkPolicyServer");
		if (v.size() > 0) {
			LanNetworkPolicyServer lanNetworkPolicyServerObj = new LanNetworkPolicyServer();
			lanNetworkPolicyServerObj.importFromElement(v.get(0));
			setOptLanNetworkPolicyServer(lanNetworkPolicyServerObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory on each obsolete item. Items before the failing one have
			// already been added when the exception is thrown.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("LanEnforcement/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				// DeletedT must parse as a long: "42" is stored as 42, while "12a" fails and the
				// parse message is appended to the ValidationException.
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex) {
					throw new ValidationException("LanEnforcement/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// readElement runs after all typed children and obsolete items are in place, and
		// setClean(false) then marks the imported object as not clean.
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * Builds a DOM element instead of bytes. Unlike doSerialize, it writes no NameSpace or _i, _t,
	 * _d, _v attributes directly; updateElement runs on the finished element last.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("LanEnforcement");
		if (enable != null) {
			element.setAttribute("Enable",(this.enable.booleanValue() ? "1" : "0"));
		}
		// Children are exported in the order getChildren returns them.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			// The cast assumes every child implements Transportable; a child that does not fails
			// with ClassCastException.
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A value of -1 means the obsolete item has no deletion time, so DeletedT is omitted.
			// Any other value, including 0, is written.
			if (o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

	/**
	 * Writes the node without a Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// Each attribute is appended with a trailing space, and the whole string is trimmed
			// before writing. The tag therefore ends without a space and stays open for either '>'
			// or "/>". For example, Enable TRUE with namespace "schema" yields <LanEnforcement
			// Enable="1" NameSpace="schema" _i=... _v=... with the closing bracket still pending.
			StringBuffer strAttrs = new StringBuffer("<LanEnforcement ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			// A null or blank namespace omits the NameSpace attribute entirely.
			if (this.nameSpace != null && this.nameSpace.trim().length()>0) {
			    strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written, which decides later between a
			// self-closing "/>" and a separate end tag.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Children are written first, then obsolete items, each writing its own markup into
			// the same stream.
			if (cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					// Children are serialized through the one-argument overload, so no metadata
					// flag is passed down to them.
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata!=null) {
					// Metadata alone still needs an open tag, so '>' is written here when there
					// were no children or obsolete items.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null) {
						metaStr.append(" ").append("Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}	
			}
			// With no children, no obsolete items and no metadata, the output is a single
			// self-closing tag. Any content produces an explicit closing LanEnforcement tag
			// instead.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
				os_for_xml_generating.write("</".getBytes("UTF-8"));
				os_for_xml_generating.write(("LanEnforcement>").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
