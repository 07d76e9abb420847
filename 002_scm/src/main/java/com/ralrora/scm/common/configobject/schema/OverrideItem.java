/*
 * Models one OverrideItem configuration element: an Action code, an optional Enable flag, an
 * optional Source string, up to eight optional typed child override objects and any number of
 * obsolete-item records. The child objects live in the inherited children map, one ChildGroup per
 * integer key, and each typed getter reads only the first entry of its own group. An object is
 * filled from SAX events (initByAttributes, then placeSonObject for each child element), from a
 * DOM element (importFromElement), or through the setters. It is written out either as a DOM
 * element (exportToElement) or as UTF-8 bytes on a stream (doSerialize), and both paths call
 * validate first. After setReadonly, every setter on this object and on its children throws.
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

public class OverrideItem extends ConfigObject{
	/**
	 * Action codes held in the action field. getActionValue and setActionValue map each code to
	 * its upper-case name and back, so adding a code means extending both methods; for example
	 * "BLOCK" maps to 1 and back.
	 */
	public static final Integer IGNORE = 0;
	public static final Integer BLOCK = 1;
	public static final Integer QUARANTINE = 2;
	public static final Integer LOG_ONLY = 3;
	public static final Integer REMOVE = 4;
	public static final Integer PROMPT = 5;
	public static final Integer TP_RELATED_ACTIONS = 6;
	public static final Integer LAST_ITEM = 7;
	
	private static final long serialVersionUID = 1l;
	
	/**
	 * Null means the Enable attribute was never set, and both export paths then omit it. The
	 * constant returned by getDefEnable is not applied to this field.
	 */
	private Boolean enable;
	/**
	 * Required: validate rejects null. setActionValue stores only the codes 0 to 7, but setAction
	 * accepts any Integer, and an out-of-range code makes getActionValue throw during export.
	 */
	private Integer action;
	private String  source;
	
	public OverrideItem(){
		// Delegates with init enabled; the boolean constructor skips the inherited init() when
		// given false.
		this(true);
	}
	
	public OverrideItem(boolean needInit){
		// The value "schema" is written as the NameSpace attribute by doSerialize.
		nameSpace = "schema";
		if(needInit)
			init();
			
		// Registers one child slot per child type key. Each typed getter below looks up its own
		// key here, so these registrations must happen before any getter, setter, placeSonObject
		// or setReadonly call.
		children.put(677, new ChildGroup(0,1));
		children.put(685, new ChildGroup(0,1));
		children.put(688, new ChildGroup(0,1));
		children.put(691, new ChildGroup(0,1));
		children.put(683, new ChildGroup(0,1));
		children.put(682, new ChildGroup(0,1));
		children.put(681, new ChildGroup(0,1));
		children.put(679, new ChildGroup(0,1));
		
	}
	
	public String getObjectTypeName() {
		return "OverrideItem";
	}
	
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable(){
		return enable;
	}
	
	public void setOptEnable(Boolean value){
		// Readonly objects throw an Error rather than an exception, so callers that catch only
		// Exception, such as placeSonObject, let it propagate. The same check guards every setter
		// below.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		enable = value;
	}

	public Integer getAction(){
		return action;
	}
	
	/**
	 * Returns null when no action is set. Otherwise it maps the code to its name, for example 3 to
	 * "LOG_ONLY", and throws ValidationException for any other code such as 9.
	 */
	public String getActionValue() throws ValidationException{
		if(action == null) return null;
		String s = null;
		switch(action.intValue()){
		case 0:
			s = "IGNORE";
			break;
		case 1:
			s = "BLOCK";
			break;
		case 2:
			s = "QUARANTINE";
			break;
		case 3:
			s = "LOG_ONLY";
			break;
		case 4:
			s = "REMOVE";
			break;
		case 5:
			s = "PROMPT";
			break;
		case 6:
			s = "TP_RELATED_ACTIONS";
			break;
		case 7:
			s = "LAST_ITEM";
			break;
		default:
			throw new ValidationException("OverrideItem/Action: invalid attribute value:" + action.intValue() + "!");
		}
		return s;
	}
	
	/**
	 * No range check here; validity is only enforced when the name is looked up on export.
	 */
	public void setAction(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		action = value;
	}
	
	/**
	 * The comparison is case-sensitive, so "block" is rejected. A null value matches no branch and
	 * also ends in the ValidationException.
	 */
	public void setActionValue(String value) throws ValidationException{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if("IGNORE".equals(value)){
			this.action = OverrideItem.IGNORE;
		}else
		if("BLOCK".equals(value)){
			this.action = OverrideItem.BLOCK;
		}else
		if("QUARANTINE".equals(value)){
			this.action = OverrideItem.QUARANTINE;
		}else
		if("LOG_ONLY".equals(value)){
			this.action = OverrideItem.LOG_ONLY;
		}else
		if("REMOVE".equals(value)){
			this.action = OverrideItem.REMOVE;
		}else
		if("PROMPT".equals(value)){
			this.action = OverrideItem.PROMPT;
		}else
		if("TP_RELATED_ACTIONS".equals(value)){
			this.action = OverrideItem.TP_RELATED_ACTIONS;
		}else
		if("LAST_ITEM".equals(value)){
			this.action = OverrideItem.LAST_ITEM;
		}else
			throw new ValidationException("OverrideItem/Action: invalid attribute value:" + value + "!");
	}
	
	public String getOptSource(){
		return source;
	}
	
	public void setOptSource(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		source = value;
	}
	
	public SecurityRiskOverride getOptSecurityRiskOverride(){
		// Returns the first element of group 677, or null when the group is empty. The seven other
		// child getters follow the same pattern with their own keys.
		ChildGroup childGroup = children.get(677);
		if(childGroup.size() > 0)
			return ((SecurityRiskOverride)childGroup.get(0));
		else
			return null;
	}
	
	public void setOptSecurityRiskOverride(SecurityRiskOverride value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null detaches any existing child of this type, and does nothing if there is
		// none. A non-null value is handed to the inherited setChild. The seven other child
		// setters behave the same way.
		if(value == null){
			SecurityRiskOverride obj = getOptSecurityRiskOverride();
			if(obj != null)
				removeChild(obj);
		}else{
			setChild(value);
		}
	}

	public HeuristicPolicyOverride getOptHeuristicPolicyOverride(){
		ChildGroup childGroup = children.get(685);
		if(childGroup.size() > 0)
			return ((HeuristicPolicyOverride)childGroup.get(0));
		else
			return null;
	}
	
	public void setOptHeuristicPolicyOverride(HeuristicPolicyOverride value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			HeuristicPolicyOverride obj = getOptHeuristicPolicyOverride();
			if(obj != null)
				removeChild(obj);
		}else{
			setChild(value);
		}
	}

	public TamperProtectionOverride getOptTamperProtectionOverride(){
		ChildGroup childGroup = children.get(688);
		if(childGroup.size() > 0)
			return ((TamperProtectionOverride)childGroup.get(0));
		else
			return null;
	}
	
	public void setOptTamperProtectionOverride(TamperProtectionOverride value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			TamperProtectionOverride obj = getOptTamperProtectionOverride();
			if(obj != null)
				removeChild(obj);
		}else{
			setChild(value);
		}
	}

	public URLDomainOverride getOptURLDomainOverride(){
		ChildGroup childGroup = children.get(691);
		if(childGroup.size() > 0)
			return ((URLDomainOverride)childGroup.get(0));
		else
			return null;
	}
	
	public void setOptURLDomainOverride(URLDomainOverride value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			URLDomainOverride obj = getOptURLDomainOverride();
			if(obj != null)
				removeChild(obj);
		}else{
			setChild(value);
		}
	}

	public SysferExclusionFileControlOverride getOptSysferExclusionFileControlOverride(){
		ChildGroup childGroup = children.get(683);
		if(childGroup.size() > 0)
			return ((SysferExclusionFileControlOverride)childGroup.get(0));
		else
			return null;
	}
	
	public void setOptSysferExclusionFileControlOverride(SysferExclusionFileControlOverride value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			SysferExclusionFileControlOverride obj = getOptSysferExclusionFileControlOverride();
			if(obj != null)
				removeChild(obj);
		}else{
			setChild(value);
		}
	}

	public DnsHostFileOverride getOptDnsHostFileOverride(){
		ChildGroup childGroup = children.get(682);
		if(childGroup.size() > 0)
			return ((DnsHostFileOverride)childGroup.get(0));
		else
			return null;
	}
	
	public void setOptDnsHostFileOverride(DnsHostFileOverride value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			DnsHostFileOverride obj = getOptDnsHostFileOverride();
			if(obj != null)
				removeChild(obj);
		}else{
			setChild(value);
		}
	}

	public CertificateOverride getOptCertificateOverride(){
		ChildGroup childGroup = children.get(681);
		if(childGroup.size() > 0)
			return ((CertificateOverride)childGroup.get(0));
		else
			return null;
	}
	
	public void setOptCertificateOverride(CertificateOverride value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			CertificateOverride obj = getOptCertificateOverride();
			if(obj != null)
				removeChild(obj);
		}else{
			setChild(value);
		}
	}

	public NonPEFileOverride getOptNonPEFileOverride(){
		ChildGroup childGroup = children.get(679);
		if(childGroup.size() > 0)
			return ((NonPEFileOverride)childGroup.get(0));
		else
			return null;
	}
	
	public void setOptNonPEFileOverride(NonPEFileOverride value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			NonPEFileOverride obj = getOptNonPEFileOverride();
			if(obj != null)
				removeChild(obj);
		}else{
			setChild(value);
		}
	}

	/**
	 * Type key for this class, distinct from the child keys registered in the constructor.
	 */
	public int getObjectType(){
		return 676;
	}

	/**
	 * Only Action is checked. Enable, Source and every child are optional, so an object with just
	 * an action passes.
	 */
	public void validate() throws ValidationException{
		if(action == null)
			throw new ValidationException("OverrideItem/Action: attribute is required!");
	}
	
	/**
	 * Called once for each child object built during SAX parsing. ObsoleteItem is tested first,
	 * and each recognized type is stored through its setter and marks the object not clean. An
	 * object of any other type is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
			
		if(sonObject instanceof SecurityRiskOverride){
			// Exceptions from the setter are wrapped in SAXException so the parser reports them.
			// The readonly Error is not caught by either clause.
			try{
				this.setOptSecurityRiskOverride((SecurityRiskOverride)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
			
		if(sonObject instanceof HeuristicPolicyOverride){
			try{
				this.setOptHeuristicPolicyOverride((HeuristicPolicyOverride)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
			
		if(sonObject instanceof TamperProtectionOverride){
			try{
				this.setOptTamperProtectionOverride((TamperProtectionOverride)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
			
		if(sonObject instanceof URLDomainOverride){
			try{
				this.setOptURLDomainOverride((URLDomainOverride)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
			
		if(sonObject instanceof SysferExclusionFileControlOverride){
			try{
				this.setOptSysferExclusionFileControlOverride((SysferExclusionFileControlOverride)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
			
		if(sonObject instanceof DnsHostFileOverride){
			try{
				this.setOptDnsHostFileOverride((DnsHostFileOverride)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
			
		if(sonObject instanceof CertificateOverride){
			try{
				this.setOptCertificateOverride((CertificateOverride)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
			
		if(sonObject instanceof NonPEFileOverride){
			try{
				this.setOptNonPEFileOverride((NonPEFileOverride)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
			
	}
	
	/**
	 * Text content inside the element is ignored.
	 */
	public void putTextContent(String tContent)
		throws SAXException{
	}
	
	/**
	 * Reads attributes from a SAX start tag. Enable becomes true only for "1", so "true" or "0"
	 * both yield false. A missing Action aborts with an error, and Source is optional.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException{
		String value = null;
		try{
			
			value = attris.getValue("Enable");
			if(value != null)
				this.enable = "1".equals(value);
			
			value = attris.getValue("Action");
			if(value == null)
				throw new ValidationException("OverrideItem/Action: attribute is required!");
			setActionValue(value);
			
			value = attris.getValue("Source");
			if(value != null)
				this.source = value;
			
			// The inherited readElement processes the remaining attributes after the typed ones
			// are set.
			readElement(attris);
		}catch(RuntimeException e){
			// Every failure, including ValidationException, reaches the parser as a SAXException.
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	/**
	 * Marks this object readonly, then each child that is present, then each obsolete item, so the
	 * whole subtree rejects later changes.
	 */
	public void setReadonly(){
		super.setReadonly();
		
		if(this.getOptSecurityRiskOverride() != null)
			this.getOptSecurityRiskOverride().setReadonly();
			
		if(this.getOptHeuristicPolicyOverride() != null)
			this.getOptHeuristicPolicyOverride().setReadonly();
			
		if(this.getOptTamperProtectionOverride() != null)
			this.getOptTamperProtectionOverride().setReadonly();
			
		if(this.getOptURLDomainOverride() != null)
			this.getOptURLDomainOverride().setReadonly();
			
		if(this.getOptSysferExclusionFileControlOverride() != null)
			this.getOptSysferExclusionFileControlOverride().setReadonly();
			
		if(this.getOptDnsHostFileOverride() != null)
			this.getOptDnsHostFileOverride().setReadonly();
			
		if(this.getOptCertificateOverride() != null)
			this.getOptCertificateOverride().setReadonly();
			
		if(this.getOptNonPEFileOverride() != null)
			this.getOptNonPEFileOverride().setReadonly();
			
			
		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * No cross-field checks are made after parsing.
	 */
	public void checkIntegrity() throws SAXException{
		return;
	}
	
	public void importFromElement(Element element)
		throws ValidationException{
		// The node name must be exactly "OverrideItem"; any other element is rejected before any
		// field changes.
		if(!"OverrideItem".equals(element.getNodeName())){
			throw new ValidationException("OverrideItem: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;
		ArrayList<Element> v = null;
	
		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null)
			this.enable = "1".equals(value);
			
		value = XMLHelper.getAttribute(element, "Action");
		if(value == null)
			throw new ValidationException("OverrideItem/Action: attribute is required!");
		// Goes through the readonly check, so importing into a readonly object throws an Error
		// here.
		setActionValue(value);
			
		value = XMLHelper.getAttribute(element, "Source");
		if(value != null)
			this.source = value;
			
		// Only the first child element with each name is imported and attached, and any further
		// elements with the same name are ignored. Each child is imported fully before it is
		// attached.
		v = XMLHelper.getChildElementByName(element,"SecurityRiskOverride");
		if(v.size() > 0){
			SecurityRiskOverride securityRiskOverrideObj = new SecurityRiskOverride();
			securityRiskOverrideObj.importFromElement(v.get(0));
			this.setOptSecurityRiskOverride(securityRiskOverrideObj);
		}
		v = XMLHelper.getChildElementByName(element,"HeuristicPolicyOverride");
		if(v.size() > 0){
			HeuristicPolicyOverride heuristicPolicyOverrideObj = new HeuristicPolicyOverride();
			heuristicPolicyOverrideObj.importFromElement(v.get(0));
			this.setOptHeuristicPolicyOverride(heuristicPolicyOverrideObj);
		}
		v = XMLHelper.getChildElementByName(element,"TamperProtectionOverride");
		if(v.size() > 0){
			TamperProtectionOverride tamperProtectionOverrideObj = new TamperProtectionOverride();
			tamperProtectionOverrideObj.importFromElement(v.get(0));
			this.setOptTamperProtectionOverride(tamperProtectionOverrideObj);
		}
		v = XMLHelper.getChildElementByName(element,"URLDomainOverride");
		if(v.size() > 0){
			URLDomainOverride uRLDomainOverrideObj = new URLDomainOverride();
			uRLDomainOverrideObj.importFromElement(v.get(0));
			this.setOptURLDomainOverride(uRLDomainOverrideObj);
		}
		v = XMLHelper.getChildElementByName(element,"SysferExclusionFileControlOverride");
		if(v.size() > 0){
			SysferExclusionFileControlOverride sysferExclusionFileControlOverrideObj = new SysferExclusionFileControlOverride();
			sysferExclusionFileControlOverrideObj.importFromElement(v.get(0));
			this.setOptSysferExclusionFileControlOverride(sysferExclusionFileControlOverrideObj);
		}
		v = XMLHelper.getChildElementByName(element,"DnsHostFileOverride");
		if(v.size() > 0){
			DnsHostFileOverride dnsHostFileOverrideObj = new DnsHostFileOverride();
			dnsHostFileOverrideObj.importFromElement(v.get(0));
			this.setOptDnsHostFileOverride(dnsHostFileOverrideObj);
		}
		v = XMLHelper.getChildElementByName(element,"CertificateOverride");
		if(v.size() > 0){
			CertificateOverride certificateOverrideObj = new CertificateOverride();
			certificateOverrideObj.importFromElement(v.get(0));
			this.setOptCertificateOverride(certificateOverrideObj);
		}
		v = XMLHelper.getChildElementByName(element,"NonPEFileOverride");
		if(v.size() > 0){
			NonPEFileOverride nonPEFileOverrideObj = new NonPEFileOverride();
			nonPEFileOverrideObj.importFromElement(v.get(0));
			this.setOptNonPEFileOverride(nonPEFileOverrideObj);
		}
		
		// Every ObsoleteItem element must carry DeletedI. DeletedT is optional and parsed as a
		// long, so a value like "abc" becomes a ValidationException that carries the parse error's
		// message.
		v = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0; i < v.size(); i++){
			Element e = v.get(i);
			value = XMLHelper.getAttribute(e,"DeletedI");
			if(value == null)
				throw new ValidationException("OverrideItem/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(value);
			value = XMLHelper.getAttribute(e,"DeletedT");
			if(value != null){
				try{
					obItem.setDeletedT(Long.parseLong(value));
				}catch(Exception ex){
					throw new ValidationException("OverrideItem/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// The inherited readElement runs last, after the typed attributes and children are in
		// place.
		this.readElement(element);
		setClean(false);
	}
	
	public Element exportToElement(Document doc)
		throws ValidationException{

		// Validation runs before anything is created, so a missing action throws without building
		// a partial element.
		validate();
		Element element = doc.createElement("OverrideItem");
		if(this.enable != null)
			element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
		if(this.action != null)
			element.setAttribute("Action", this.getActionValue());
		if(this.source != null)
			element.setAttribute("Source", this.source);
			
		// Children are appended in the order getChildren returns them, each exported by its own
		// exportToElement.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is omitted, so an item without a time exports only DeletedI.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// The inherited updateElement adjusts the finished element before it is returned.
		this.updateElement(element);
		return element;
	}	

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException{
		// Writes the element without a Metadata entry.
		doSerialize(os_for_xml_generating,false);
	}	
	
	/**
	 * Streams the element directly as UTF-8 bytes. The start tag is written without its closing
	 * bracket, so the choice between "/>" and ">...</OverrideItem>" can be made once the children
	 * and metadata are known.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException {
		try{
			validate();

			StringBuffer strAttrs = new StringBuffer("<OverrideItem ");
			if(this.enable != null)
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(this.action != null)
				strAttrs.append("Action=\"").append(this.getActionValue()).append("\" ");
			if(this.source != null)
				strAttrs.append("Source=\"").append(AbstractSchema.checkXMLContent(this.source)).append("\" ");
			if(this.nameSpace != null && this.nameSpace.trim().length() >0 )
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// The four inherited bookkeeping values are always written, even when the typed
			// attributes are absent.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
			// The builder adds a space after each attribute, and trim removes the last one, so the
			// tag ends with the last quote of _v.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether the ">" of the start tag has been written; it decides how the
			// element is ended.
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// For example, with no children, no obsolete items and no metadata, the output is
			// "<OverrideItem ... />". With one child it becomes "<OverrideItem ...>", then the
			// child, then "</OverrideItem>".
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i = 0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if(appendMetadata){
				// Metadata is written after the children and obsolete items and only when
				// requested. It also forces the start tag open when there are no children.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					
					// Readers of this output must match the attribute name exactly as spelled in
					// this string.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// Uses the self-closing form only when nothing was written inside the element.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else{
				os_for_xml_generating.write("</OverrideItem>".getBytes("UTF-8"));
			}

		}catch(IOException e){
			// Stream failures are reported as ValidationException carrying only the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
