/*
 * Holds the WebMailAp configuration node and converts it to and from XML. The node has two
 * optional on/off flags stored as nullable Booleans, up to four optional child objects kept in the
 * inherited children map, and obsolete-item records. The constructor registers one child group per
 * key, and each child getter reads the group under its key, so the keys in the constructor and in
 * the getters must stay aligned. Input comes through SAX (initByAttributes, then placeSonObject
 * for each child) or DOM (importFromElement), and output goes through exportToElement or
 * doSerialize. Flags travel as "1" and "0" strings in both directions.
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

public class WebMailAp extends ConfigObject {
	
	private static final long serialVersionUID = 1L;
	//attributes definition
	private Boolean enable;
	/**
	 * null means the flag was never set. The getOpt getter returns that null, the getDef getter
	 * returns a fixed default, and both outputs omit a null flag.
	 */
	private Boolean lockEnableEmailAp;

	
	//initialization function
	public WebMailAp() {
		this(true);
	}
	public WebMailAp(boolean needInit) {
		nameSpace = "schema";
		// The child groups are registered whether or not init runs; the getters call
		// children.get(key).size() and would throw NullPointerException if a key were missing.
		if (needInit) this.init();
		//sub-nodes comes here...
		children.put(617, new ChildGroup(0,1));
		children.put(607, new ChildGroup(0,1));
		children.put(619, new ChildGroup(0,1));
		children.put(626, new ChildGroup(0,1));
	}
	
	//property getter/setters
	//attr property
	public String getObjectTypeName(){
		return "WebMailAp";
	}
	public Boolean getDefEnable(){
		// Returns the constant TRUE, whatever the enable field holds.
		return Boolean.TRUE;
	}
	public Boolean getOptEnable(){
		return enable;
	}
	public void setOptEnable(Boolean value){
		// Throws Error when read-only; otherwise marks the object dirty and stores the value, and
		// null puts the flag back to unset.
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}
	//attr property
	public Boolean getDefLockEnableEmailAp(){
		// Returns the constant FALSE, whatever lockEnableEmailAp holds.
		return Boolean.FALSE;
	}
	public Boolean getOptLockEnableEmailAp(){
		return lockEnableEmailAp;
	}
	public void setOptLockEnableEmailAp(Boolean value){
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lockEnableEmailAp = value;
	}
	//sub-object	
	public ApMailScanDetails getOptApMailScanDetails(){
		ChildGroup childGroup = children.get(617);
		// Only the first entry of the group is returned; an empty group yields null.
		if(childGroup.size()>0){
			return (ApMailScanDetails)childGroup.get(0);
		}
		return null;
	}
	public void setOptApMailScanDetails(ApMailScanDetails value){
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null removes the current child, if there is one, instead of storing null; a
		// non-null value is handed to setChild.
		if(value==null){
			ApMailScanDetails obj = this.getOptApMailScanDetails();
			if(obj!=null) this.removeChild(obj);
			return;
		}
		this.setChild(value);
	}
	//sub-object	
	public ApActions getOptApActions(){
		// Same first-entry-or-null lookup, on the group registered for ApActions.
		ChildGroup childGroup = children.get(607);
		if(childGroup.size()>0){
			return (ApActions)childGroup.get(0);
		}
		return null;
	}
	public void setOptApActions(ApActions value){
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null detaches the existing ApActions child, if any; a non-null value goes to setChild.
		if(value==null){
			ApActions obj = this.getOptApActions();
			if(obj!=null) this.removeChild(obj);
			return;
		}
		this.setChild(value);
	}
	//sub-object	
	public ApMailNotifications getOptApMailNotifications(){
		// Same first-entry-or-null lookup, on the group registered for ApMailNotifications.
		ChildGroup childGroup = children.get(619);
		if(childGroup.size()>0){
			return (ApMailNotifications)childGroup.get(0);
		}
		return null;
	}
	public void setOptApMailNotifications(ApMailNotifications value){
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			ApMailNotifications obj = this.getOptApMailNotifications();
			if(obj!=null) this.removeChild(obj);
			return;
		}
		this.setChild(value);
	}
	//sub-object	
	public ApWebMailAdvancedOptions getOptApWebMailAdvancedOptions(){
		// Same first-entry-or-null lookup, on the group registered for ApWebMailAdvancedOptions.
		ChildGroup childGroup = children.get(626);
		if(childGroup.size()>0){
			return (ApWebMailAdvancedOptions)childGroup.get(0);
		}
		return null;
	}
	public void setOptApWebMailAdvancedOptions(ApWebMailAdvancedOptions value){
		if(isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			ApWebMailAdvancedOptions obj = this.getOptApWebMailAdvancedOptions();
			if(obj!=null) this.removeChild(obj);
			return;
		}
		this.setChild(value);
	}
	
	public int getObjectType(){
		// Fixed type code, the same for every WebMailAp instance.
		return 616;
	}
	
	/**
	 * Nothing is required at this level, so exportToElement and doSerialize fail validation only
	 * through the children's own export calls.
	 */
	public void validate() throws ValidationException {
	}
	
	//parse/import function
	//place sub node
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// ObsoleteItem is tested first; each recognised child type goes through its setter, and
		// any other type is ignored. The catch arms turn runtime and checked failures into
		// SAXException, but the read-only Error from a setter is neither, so it passes straight
		// through.
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		if(sonObject instanceof ApMailScanDetails) {
			try{
				this.setOptApMailScanDetails((ApMailScanDetails)sonObject);
				this.setClean(false);
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof ApActions) {
			try{
				this.setOptApActions((ApActions)sonObject);
				this.setClean(false);
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof ApMailNotifications) {
			try{
				this.setOptApMailNotifications((ApMailNotifications)sonObject);
				this.setClean(false);
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof ApWebMailAdvancedOptions) {
			try{
				this.setOptApWebMailAdvancedOptions((ApWebMailAdvancedOptions)sonObject);
				this.setClean(false);
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}
	
	public void putTextContent(String tContent) throws SAXException{
	}
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			//XML attribute: Enable
			String value = attris.getValue("Enable");
			// Only the exact string "1" means true: "0", "true" and "yes" all give false. An
			// absent attribute leaves the field as it was.
			if(value!=null){
				this.enable = "1".equals(value)?true:false;
			}
			//XML attribute: LockEnableEmailAp
			value = attris.getValue("LockEnableEmailAp");
			if(value!=null){
				this.lockEnableEmailAp = "1".equals(value)?true:false;
			}
			// readElement gets the same attributes after both flags are handled.
			readElement(attris);
		}catch(RuntimeException re){
			throw new SAXException(re);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	public void setReadonly(){
		// Marks this object first, then each present child and each obsolete item, so the whole
		// subtree refuses changes.
		super.setReadonly();
		//sub apMailScanDetails
		if(this.getOptApMailScanDetails()!=null) this.getOptApMailScanDetails().setReadonly();
		//sub apActions
		if(this.getOptApActions()!=null) this.getOptApActions().setReadonly();
		//sub apMailNotifications
		if(this.getOptApMailNotifications()!=null) this.getOptApMailNotifications().setReadonly();
		//sub apWebMailAdvancedOptions
		if(this.getOptApWebMailAdvancedOptions()!=null) this.getOptApWebMailAdvancedOptions().setReadonly();
		//sub obsoleteItem
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException{
		// The node name must match exactly, or the import fails before any field is touched.
		if(!"WebMailAp".equals(element.getNodeName())){
			throw new ValidationException("WebMailAp: can't import element("+element.getNodeName()+")!");
		}
		//XML attribute: Enable
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value!=null){
			this.enable = "1".equals(value)?true:false;
		}
		//XML attribute: LockEnableEmailAp
		value = XMLHelper.getAttribute(element,	"LockEnableEmailAp");
		if(value!=null){
			this.lockEnableEmailAp = "1".equals(value)?true:false;
		}
		//sub apMailScanDetails
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ApMailScanDetails");
		// Only the first matching child element is imported, and later ones with the same name are
		// ignored. Each child is built with its default constructor, filled by its own
		// importFromElement and attached through the setter. On a read-only WebMailAp the setter
		// throws Error here, even though the flags above were already written directly.
		if(v.size()>0){
			ApMailScanDetails apMailScanDetailsObj = new ApMailScanDetails();
			apMailScanDetailsObj.importFromElement(v.get(0));
			this.setOptApMailScanDetails(apMailScanDetailsObj);
		}
		//sub apActions
		v = XMLHelper.getChildElementByName(element, "ApActions");
		if(v.size()>0){
			ApActions apActionsObj = new ApActions();
			apActionsObj.importFromElement(v.get(0));
			this.setOptApActions(apActionsObj);
		}
		//sub apMailNotifications
		v = XMLHelper.getChildElementByName(element, "ApMailNotifications");
		if(v.size()>0){
			ApMailNotifications apMailNotificationsObj = new ApMailNotifications();
			apMailNotificationsObj.importFromElement(v.get(0));
			this.setOptApMailNotifications(apMailNotificationsObj);
		}
		//sub apWebMailAdvancedOptions
		v = XMLHelper.getChildElementByName(element, "ApWebMailAdvancedOptions");
		if(v.size()>0){
			ApWebMailAdvancedOptions apWebMailAdvancedOptionsObj = new ApWebMailAdvancedOptions();
			apWebMailAdvancedOptionsObj.importFromElement(v.get(0));
			this.setOptApWebMailAdvancedOptions(apWebMailAdvancedOptionsObj);
		}
		//sub obsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			// ObsoleteItem parsing follows the WebContent rules: DeletedI is required, and
			// DeletedT, when present, must parse as a long.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null){
				throw new ValidationException("WebMailAp/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("WebMailAp/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// readElement and setClean(false) run only after every child and item has been imported
		// without error.
		readElement(element);
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("WebMailAp");
		if(this.enable!=null){	
			// Flags are written as "1" or "0", the forms that both input paths read back as true
			// and false.
			element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
		}
		if(this.lockEnableEmailAp!=null){	
			element.setAttribute("LockEnableEmailAp", this.lockEnableEmailAp.booleanValue()?"1":"0");
		}
		//other children
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//obsolete items
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time
			if(o.getDeletedT()!=-1L){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		//set schema specific attributes
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<WebMailAp ");
			if(this.enable!=null){
				// The quotes and trailing space are part of the literal here; trim later strips
				// the final space from the attribute list.
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.lockEnableEmailAp!=null){
				strAttrs.append("LockEnableEmailAp=").append(this.lockEnableEmailAp.booleanValue()?"\"1\" ":"\"0\" ");
			}
			// NameSpace is written only when it is non-blank; both constructors set it to
			// "schema".
			if (this.nameSpace != null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The _i, _t, _d and _v attributes are written on every call.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			//get sub-nodes
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// For example, with only enable set to TRUE the output is <WebMailAp Enable="1"
			// NameSpace="schema" ... />. Adding an ApActions child makes the start tag end with
			// '>', writes the child through its own doSerialize, and closes with </WebMailAp>.
			if (cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//obsolete items
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}	
			}
			//metadata
			if(appendMetadata){
				// Requested metadata goes after children and items and ends the start tag itself
				// if nothing else did.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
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
			//close the node
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</WebMailAp>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures surface as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
