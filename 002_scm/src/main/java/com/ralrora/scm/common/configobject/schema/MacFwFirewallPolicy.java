/*
 * Models a schema config object that holds an optional FirewallRuleSystem child and a required
 * SecuritySetting child, plus any ObsoleteItem records. The constructor registers one child group
 * per child kind under a numeric key, and the getters and setters read and change those groups.
 * Objects are filled either from SAX callbacks (initByAttributes, placeSonObject, checkIntegrity)
 * or from a DOM element (importFromElement). They are written out either as a DOM element or as
 * raw UTF-8 XML. Both output paths call validate first, so a missing SecuritySetting stops output
 * before anything is built or written.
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

public class MacFwFirewallPolicy extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public MacFwFirewallPolicy() {
		this(true);
	}
	
	/**
	 * With needInit false, init() is skipped, but both child groups are still registered, so the
	 * getters can always fetch their group.
	 */
	public MacFwFirewallPolicy(boolean needInit) {
		nameSpace = "schema";
		if(needInit)init();
		children.put(326, new ChildGroup(0,1));
		children.put(346, new ChildGroup(1,1));
		return;
	}
	
	@Override
	public String getObjectTypeName() {
		return "MacFwFirewallPolicy";
	}

	
	/**
	 * Returns null when the group is empty; otherwise it casts the group's first entry.
	 */
	public FirewallRuleSystem getOptFirewallRuleSystem() {
		ChildGroup childGroup = children.get(326);
		if ( childGroup.size() > 0 )
			return (FirewallRuleSystem)childGroup.get(0);
		else return null;
	}

	/**
	 * Passing null removes the current child if there is one; a non-null value goes through
	 * setChild. A readonly object throws Error, not an exception.
	 */
	public void setOptFirewallRuleSystem(FirewallRuleSystem value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if ( value == null ) {
			FirewallRuleSystem obj = getOptFirewallRuleSystem();
			if ( obj != null ) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public SecuritySetting getSecuritySetting() {
		ChildGroup childGroup = children.get(346);
		if ( childGroup.size() > 0 )
			return (SecuritySetting)childGroup.get(0);
		else return null;
	}

	/**
	 * Same pattern as setOptFirewallRuleSystem, applied to the group keyed 346.
	 */
	public void setSecuritySetting(SecuritySetting value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if ( value == null ) {
			SecuritySetting obj = getSecuritySetting();
			if ( obj != null ) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	@Override
	public int getObjectType(){
		return 325;
	}
	
	@Override
	public void validate() throws ValidationException {
		if ( getSecuritySetting() == null )
			throw new ValidationException("MacFwFirewallPolicy/SecuritySetting: attribute is required!");
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else if(sonObject instanceof FirewallRuleSystem) {
			try {
				setOptFirewallRuleSystem((FirewallRuleSystem)sonObject);
				setClean(false);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		} else if(sonObject instanceof SecuritySetting) {
			try {
				setSecuritySetting((SecuritySetting)sonObject);
				setClean(false);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		if(getOptFirewallRuleSystem() != null) getOptFirewallRuleSystem().setReadonly();
		if(getSecuritySetting() != null) getSecuritySetting().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
		// Fails only if reading the 346 group's size throws. It does not check that a
		// SecuritySetting was actually placed; validate does that.
		try {
			children.get(346).size();
		}catch(Throwable t) {
			throw new SAXException("MacFwFirewallPolicy: can't import element == SecuritySetting!");
		}
	}
	@Override
	public void importFromElement(Element element) throws ValidationException {
		if(! "MacFwFirewallPolicy".equals(element.getNodeName()))
			throw new ValidationException("MacFwFirewallPolicy: can't import element("+element.getNodeName()+")!");

		// Only the first FirewallRuleSystem element is imported; any further ones are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FirewallRuleSystem");
		if (v.size() > 0) {
			FirewallRuleSystem firewallRuleSystemObj = new FirewallRuleSystem();
			firewallRuleSystemObj.importFromElement(v.get(0));
			setOptFirewallRuleSystem(firewallRuleSystemObj);
		}
		v = XMLHelper.getChildElementByName(element, "SecuritySetting");
		// Requires exactly one SecuritySetting element: both zero and two fail here.
		if (v.size() != 1) {
			throw new ValidationException("MacFwFirewallPolicy/SecuritySetting: element is require!");
		}else{
			SecuritySetting securitySettingObj;
			securitySettingObj = new SecuritySetting();
			securitySettingObj.importFromElement(v.get(0));
			setSecuritySetting(securitySettingObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++) {
			Element e = obsoleteItems.get(i);
			// Each ObsoleteItem needs DeletedI. DeletedT is optional, but it must parse as a long,
			// so "12x" raises a ValidationException carrying the parse message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("MacFwFirewallPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex) {
					throw new ValidationException("MacFwFirewallPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// Attributes are read after the children are imported. The object is then marked not
		// clean, because it now differs from any stored state.
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("MacFwFirewallPolicy");

		// Children are exported in the order getChildren returns them, followed by the obsolete
		// items.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means unset, so the attribute is left out.
			if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		 doSerialize(os_for_xml_generating,false);
	 }
	 
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();

			StringBuffer strAttrs = new StringBuffer("<MacFwFirewallPolicy ");
			// NameSpace is written only when it is non-blank; it is "schema" after construction.
			if(nameSpace != null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the trailing space after the last attribute, so the tag can then be
			// closed with ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// The start tag is closed only once content follows; otherwise it self-closes
			boolean closed=false;
			Vector<?> v = getChildren();
			int cNum=v.size();
			int oNum=getObsoleteItemCount();
			if(cNum>0||oNum>0){
					os_for_xml_generating.write('>');
					closed=true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++) {
					 ObsoleteItem o = getObsoleteItem(i);
					 o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata alone is enough to open the tag. For example, with no children or obsolete
			// items but with metadata, the output is the start tag, ">", the Metadata element,
			// then the end tag.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, no obsolete items and no metadata written, the start tag
			// self-closes as "/>".
			if(!closed){
			    os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				 os_for_xml_generating.write("</MacFwFirewallPolicy>".getBytes("UTF-8"));
			}
		}catch(IOException e){
		    // Only the IOException message is kept in the ValidationException; its stack trace is
		    // lost.
		    throw new ValidationException(e.getMessage());
		}
	}
	
}
