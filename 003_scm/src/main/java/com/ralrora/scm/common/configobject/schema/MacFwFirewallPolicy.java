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

public class MacFwFirewallPolicy extends ConfigObject{

	private static final long serialVersionUID = 1L;

	/** 
	 * The constructor. 
	 */	
	public MacFwFirewallPolicy() {
		this(true);
	}

	/** 
	 * The constructor. 
	 *   	 
	 * @param needInit 
	 */	
	public MacFwFirewallPolicy(boolean needInit) {
		nameSpace = "schema";
		if(needInit){
			this.init();
		}
		// Group 298 holds an optional FirewallRuleSystem (0..1), and group 318 holds exactly one
		// SecuritySetting (1..1). Both are registered after init(), so they exist even when
		// needInit is false.
		children.put(298, new ChildGroup(0,1));
		children.put(318, new ChildGroup(1,1));
	}

	/** 
	 * This function is to get the name of ConfigObject. 
	 *   	 
	 * @return ConfigObject Name  
	 */	
	public String getObjectTypeName() {
		return "MacFwFirewallPolicy";
	}

	/** 
	 * This function is to get FirewallRuleSystem object in this ConfigObject. 
	 *   	 
	 * @return FirewallRuleSystem object 
	 */	
	public FirewallRuleSystem getOptFirewallRuleSystem(){
		ChildGroup childGroup = children.get(298); 
		// Returns null when the optional child is absent. Callers must check for null.
		if (childGroup.size() > 0)
			return (FirewallRuleSystem) childGroup.get(0);
		else
			return null;
	}

	/** 
	 * This function is to set FirewallRuleSystem object in this ConfigObject. 
	 *   	 
	 * @param value FirewallRuleSystem
	 */	
	public void setOptFirewallRuleSystem(FirewallRuleSystem value){
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current child if there is one, so setting null twice is
		// harmless. A non-null value goes through setChild, which decides the group by the value
		// itself.
		if(value == null){
			FirewallRuleSystem obj = getOptFirewallRuleSystem();
			if (obj != null)
				this.removeChild(obj);
		}else{
			this.setChild(value);
		}
	}

	/** 
	 * This function is to get SecuritySetting object in this ConfigObject. 
	 *   	 
	 * @return SecuritySetting object 
	 */	
	public SecuritySetting getSecuritySetting(){
		ChildGroup childGroup = children.get(318); 
		if (childGroup.size() > 0)
			return (SecuritySetting) childGroup.get(0);
		else
			return null;
	}

	/** 
	 * This function is to set SecuritySetting object in this ConfigObject. 
	 *   	 
	 * @param value SecuritySetting
	 */	
	public void setSecuritySetting(SecuritySetting value){
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			SecuritySetting obj = getSecuritySetting();
			if (obj != null)
				this.removeChild(obj);
		}else{
			this.setChild(value);
		}
	}

	/** 
	 * This function is to get  ObjectType of ConfigObject. 
	 */
	public int getObjectType(){
		return 297;
	}

	/** 
	 * This function is to validate the object is valid or not. 
	 */
	public void validate() throws ValidationException {
		// SecuritySetting is mandatory. Both exportToElement and doSerialize call validate()
		// first, so a policy without one cannot be written.
		if(this.getSecuritySetting() == null){
			throw new ValidationException("MacFwFirewallPolicy/SecuritySetting: attribute is required!");
		}
	}


	/**
	 * Unknown child types are ignored without error. A read-only Error from the setters is not
	 * caught by `catch (Exception)`, so it passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{

		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		
		if(sonObject instanceof FirewallRuleSystem){
			try{
				this.setOptFirewallRuleSystem((FirewallRuleSystem)sonObject);
				this.setClean(false);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof SecuritySetting){
			try{
				this.setSecuritySetting((SecuritySetting)sonObject);
				this.setClean(false);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}

	}

	/** 
	 * Place the value read from xml file. 
	 *   	 
	 * @param tContent the content.
	 */
	public void putTextContent(String tContent) throws SAXException{
		//no text buffer
	}

	/** 
	 * Init this ConfigObject by attributes.  
	 *   	 
	 * @param attris
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			this.readElement(attris);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/** 
	 * Set all data/children of this ConfigObject and it's children to read only.
	 */
	public void setReadonly() {
		super.setReadonly();

		// The null check is needed because FirewallRuleSystem is optional.
		if(this.getOptFirewallRuleSystem() != null)
			this.getOptFirewallRuleSystem().setReadonly();
		// There is no null check here, so calling setReadonly() before a SecuritySetting is set
		// throws NullPointerException.
		this.getSecuritySetting().setReadonly();

		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
			o.setReadonly();
		}

	}
	/** 
	 * Check the this ConfigObject's integrity by children count.
	 */
	public void checkIntegrity() throws SAXException {
		int sonSize = children.get(318).size();
		// A size is never negative, so this check cannot fail. A missing SecuritySetting is caught
		// by validate() and importFromElement instead.
		if(sonSize < 0){
			throw new SAXException("MacFwFirewallPolicy: can't import element == SecuritySetting!");
		}
	}

	/** 
	 * Inport this ConfigObject by Element.
	 *   	 
	 * @param element 
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"MacFwFirewallPolicy".equals(element.getNodeName()))
			throw new ValidationException("MacFwFirewallPolicy: can't import element(" + element.getNodeName() + ")!");

		// parse FirewallRuleSystem object
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FirewallRuleSystem");
		// Only the first FirewallRuleSystem element is used, and any further ones are ignored.
		if(v.size() > 0) {
			FirewallRuleSystem obj = new FirewallRuleSystem();
			obj.importFromElement(v.get(0));
			setOptFirewallRuleSystem(obj);
		}
		// parse SecuritySetting object
		v = XMLHelper.getChildElementByName(element, "SecuritySetting");
		// Exactly one SecuritySetting is required. Both zero and two or more are rejected.
		if(v.size() != 1) {
			throw new ValidationException("MacFwFirewallPolicy/SecuritySetting: element is require!");
		}
		SecuritySetting obj = new SecuritySetting();
		obj.importFromElement(v.get(0));
		setSecuritySetting(obj);

		// parse obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// DeletedI is required, but DeletedT is optional. When DeletedT is absent the item
			// keeps its own default, and export treats -1 as "not set".
			if (deletedI == null)
				throw new ValidationException("MacFwFirewallPolicy/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if (deletedT != null) {
				try {
					// A non-numeric value such as "12x" causes NumberFormatException, which is
					// reported as a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex){
					throw new ValidationException("MacFwFirewallPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}			
			addObsoleteItem(obItem);
		}

		// Attributes are read after the children, and the object is then marked as not clean
		// because it was loaded from XML.
		readElement(element);
		setClean(false);
	}

	/** 
	 * Export this ConfigObject to Element of the XMLDocument.
	 *   	 
	 * @param doc XMLDocument 
	 * 
	 * @return Element
	 */
	public Element exportToElement(Document doc) throws ValidationException  {

		validate();

		Element element = doc.createElement("MacFwFirewallPolicy");
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			Element ele = t.exportToElement(doc);
			element.appendChild(ele);
		}
		// output obsolete items
		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means it is not set, so the attribute is left out.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	/** 
	 * Serialize this ConfigObject to a stream, without MetadataAttributes in xml file. 
	 *   	 
	 * @param os_for_xml_generating 
	 */	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/** 
	 * Serialize this ConfigObject to a stream, with MetadataAttributes in xml file(when the function's parameter appendMetadata set true).
	 *   	 
	 * @param os_for_xml_generating 
	 * @param appendMetadata true to include the MetadataAttributes.
	 */	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

		try {
			validate();

			// The element is opened without its closing '>' so that a childless element can later
			// be closed as "<MacFwFirewallPolicy .../>". The trim() removes the trailing space
			// from the last attribute.
			StringBuffer strAttrs = new StringBuffer("<MacFwFirewallPolicy ");


			if (nameSpace != null &&  nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			// output children
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// After validate() passes, the SecuritySetting is always a child, so this branch
			// always runs here.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// append MetadataAttributes
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					// Metadata alone also counts as content, so the start tag must be closed here
					// if no children were written.
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}

					// The attribute name ChechSum is written as spelled here, and readers of this
					// XML expect that exact name.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</MacFwFirewallPolicy>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			// IOExceptions are converted to ValidationException and keep only the message. Part of
			// the element may already have been written to the stream.
			throw new ValidationException(e.getMessage());
		}

	}
}
