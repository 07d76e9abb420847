/*
 * Holds a policy record with a required Name, seven optional boolean flags and up to four optional
 * list children (PEPThreatRuleList, PEPExceptionList, PEPCustomRuleList, PolicySourceList), and
 * converts it to and from XML. Values arrive either as SAX attributes and child objects through
 * initByAttributes and placeSonObject, or from a DOM element through importFromElement. They leave
 * through exportToElement or doSerialize, and both call validate first, so a missing Name stops
 * all output. Each flag is a nullable Boolean whose null means the attribute was absent, and the
 * matching getDef method gives the value to assume in that case. setReadonly freezes this object
 * and any list children present, after which the setters throw Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class MemPolicy extends AbstractSchema {
	
	private static final long serialVersionUID = 1;
	public String getObjectTypeName() {
		return "MemPolicy";
	} 
	private String name; 
	/**
	 * A null in any of these flags means the attribute was not given, and such a flag is then left
	 * out of exported XML rather than written as its default. The getDef methods give the
	 * fallback: TRUE for EnableMEM, EnableJavaSecurityManagerProtection and SwitchToMEM, and FALSE
	 * for the other four.
	 */
	private Boolean enableMEM; 
	private Boolean enableAdvanced; 
	private Boolean disableDefaultRules; 
	private Boolean globalAuditModeOverride; 
	private Boolean lockEnableMEM; 
	private Boolean enableJavaSecurityManagerProtection; 
	private Boolean switchToMEM; 

	@SuppressWarnings("unchecked")
	public MemPolicy() {
		super();
		nameSpace = "agent";
		// Each optional list has its own child group, created with the arguments 0 and 1, and the
		// getOpt list accessors read slot 0 of the matching group.
		children.put(327787, new ChildGroup(0,1));
		children.put(327785, new ChildGroup(0,1));
		children.put(327786, new ChildGroup(0,1));
		children.put(327774, new ChildGroup(0,1));
	}
	
	public String getName() {
		return name;
	} 
	public void setName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		name = value;
	}
	public Boolean getDefEnableMEM() {
		// This is the fallback for an unset enableMEM, while getOptEnableMEM returns the raw
		// stored value, which may be null, so a caller needs both to get an effective setting.
		return Boolean.TRUE;
	}
	public Boolean getOptEnableMEM() {
		return enableMEM;
	}
	public void setOptEnableMEM(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		enableMEM = value;
	}
	public Boolean getDefEnableAdvanced() {
		return Boolean.FALSE;
	}
	public Boolean getOptEnableAdvanced() {
		return enableAdvanced;
	}
	public void setOptEnableAdvanced(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		enableAdvanced = value;
	}
	public Boolean getDefDisableDefaultRules() {
		return Boolean.FALSE;
	}
	public Boolean getOptDisableDefaultRules() {
		return disableDefaultRules;
	}
	public void setOptDisableDefaultRules(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		disableDefaultRules = value;
	}
	public Boolean getDefGlobalAuditModeOverride() {
		return Boolean.FALSE;
	}
	public Boolean getOptGlobalAuditModeOverride() {
		return globalAuditModeOverride;
	}
	public void setOptGlobalAuditModeOverride(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		globalAuditModeOverride = value;
	}
	public Boolean getDefLockEnableMEM() {
		return Boolean.FALSE;
	}
	public Boolean getOptLockEnableMEM() {
		return lockEnableMEM;
	}
	public void setOptLockEnableMEM(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		lockEnableMEM = value;
	}
	public Boolean getDefEnableJavaSecurityManagerProtection() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnableJavaSecurityManagerProtection() {
		return enableJavaSecurityManagerProtection;
	}
	public void setOptEnableJavaSecurityManagerProtection(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		enableJavaSecurityManagerProtection = value;
	}
	public Boolean getDefSwitchToMEM() {
		return Boolean.TRUE;
	}
	public Boolean getOptSwitchToMEM() {
		return switchToMEM;
	}
	public void setOptSwitchToMEM(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		switchToMEM = value;
	}
	
	@SuppressWarnings("unchecked")
	public PEPThreatRuleList getOptPEPThreatRuleList() {
		// Returns the first element of the group, or null when the group is empty, so an absent
		// list reads as null rather than throwing.
		ChildGroup childGroup = children.get(327787);
		if (childGroup.size() > 0)
			return (PEPThreatRuleList)childGroup.get(0);
		else
			return null;
	}
	
	public void setOptPEPThreatRuleList(PEPThreatRuleList value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		// Passing null removes the current list if one is present and does nothing when none is,
		// while a non-null value is handed to setChild.
		if (value == null){
			PEPThreatRuleList obj = getOptPEPThreatRuleList();
			if (obj != null)	
				removeChild(obj);
		}
		else
			setChild(value);
		
	}
	
	@SuppressWarnings("unchecked")
	public PEPExceptionList getOptPEPExceptionList() {
		ChildGroup childGroup = children.get(327785);
		if (childGroup.size() > 0)
			return (PEPExceptionList)childGroup.get(0);
		else
			return null;
	}
	
	public void setOptPEPExceptionList(PEPExceptionList value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		if (value == null){
			PEPExceptionList obj = getOptPEPExceptionList();
			if (obj != null)	
				removeChild(obj);
		}
		else
			setChild(value);
		
	}
	
	@SuppressWarnings("unchecked")
	public PEPCustomRuleList getOptPEPCustomRuleList() {
		ChildGroup childGroup = children.get(327786);
		if (childGroup.size() > 0)
			return (PEPCustomRuleList)childGroup.get(0);
		else
			return null;
	}
	
	public void setOptPEPCustomRuleList(PEPCustomRuleList value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		if (value == null){
			PEPCustomRuleList obj = getOptPEPCustomRuleList();
			if (obj != null)	
				removeChild(obj);
		}
		else
			setChild(value);
		
	}
	
	@SuppressWarnings("unchecked")
	public PolicySourceList getOptPolicySourceList() {
		ChildGroup childGroup = children.get(327774);
		if (childGroup.size() > 0)
			return (PolicySourceList)childGroup.get(0);
		else
			return null;
	}
	
	public void setOptPolicySourceList(PolicySourceList value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		if (value == null){
			PolicySourceList obj = getOptPolicySourceList();
			if (obj != null)	
				removeChild(obj);
		}
		else
			setChild(value);
		
	}
	
	public int getObjectType() {
		return 327782;
	}
	 
	public void validate() throws ValidationException {
		// Name is the only required value, and exportToElement and doSerialize call this before
		// building or writing anything, so a nameless policy throws instead of producing output.
		if (name == null)
			throw new ValidationException("MemPolicy/Name: attribute is required!");
	}
	
	/**
	 * Dispatches on the runtime type of each parsed child to the matching setter, and wraps
	 * exceptions from the setter in SAXException. The read-only Error is not caught, and child
	 * objects of any other type are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof PEPThreatRuleList){
			try {
				setOptPEPThreatRuleList((PEPThreatRuleList)sonObject);
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		else if (sonObject instanceof PEPExceptionList){
			try {
				setOptPEPExceptionList((PEPExceptionList)sonObject);
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		else if (sonObject instanceof PEPCustomRuleList){
			try {
				setOptPEPCustomRuleList((PEPCustomRuleList)sonObject);
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		else if (sonObject instanceof PolicySourceList){
			try {
				setOptPolicySourceList((PolicySourceList)sonObject);
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		
	}
	
	public void putTextContent(String tContent) throws SAXException {
		
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			// Name is checked before any flag is read, so a missing Name aborts the whole call.
			// Its ValidationException reaches the caller wrapped in a SAXException by the catch
			// below.
			value = attris.getValue("Name");
			if (value == null)
				throw new ValidationException("MemPolicy/Name: attribute is required!");
			name = value;
			value = attris.getValue("EnableMEM");
			if (value != null){
				// Only the exact string "1" gives true, and any other present value, such as
				// "true" or "0", stores false. An absent attribute leaves the field as it was.
				enableMEM = "1".equals(value);
			}
			value = attris.getValue("EnableAdvanced");
			if (value != null){
				enableAdvanced = "1".equals(value);
			}
			value = attris.getValue("DisableDefaultRules");
			if (value != null){
				disableDefaultRules = "1".equals(value);
			}
			value = attris.getValue("GlobalAuditModeOverride");
			if (value != null){
				globalAuditModeOverride = "1".equals(value);
			}
			value = attris.getValue("LockEnableMEM");
			if (value != null){
				lockEnableMEM = "1".equals(value);
			}
			value = attris.getValue("EnableJavaSecurityManagerProtection");
			if (value != null){
				enableJavaSecurityManagerProtection = "1".equals(value);
			}
			value = attris.getValue("SwitchToMEM");
			if (value != null){
				switchToMEM = "1".equals(value);
			}
		} catch (RuntimeException e){
			throw new SAXException(e);
		} catch (Exception e){
			throw new SAXException(e);
		}
		
	}
	public void setReadonly(){
		// The parent is frozen first, then each list that is present, and absent lists are skipped
		// by the null checks.
		super.setReadonly();
		if (getOptPEPThreatRuleList() != null)
			getOptPEPThreatRuleList().setReadonly();
		if (getOptPEPExceptionList() != null)
			getOptPEPExceptionList().setReadonly();
		if (getOptPEPCustomRuleList() != null)
			getOptPEPCustomRuleList().setReadonly();
		if (getOptPolicySourceList() != null)
			getOptPolicySourceList().setReadonly();
		
	}
	
	public void checkIntegrity()
	throws SAXException {
		
	}

	/* for the mapping between Object and XML */
	public void importFromElement(Element element)
		throws ValidationException {
		
		if (!"MemPolicy".equals(element.getNodeName())){
			throw new ValidationException("MemPolicy: can\'t import element(" + element.getNodeName() + ")!");
		}
		
		String value;
		
		// Applies the same rules as initByAttributes: Name is required and a flag is true only for
		// "1". Attributes are assigned straight to the fields, while the child lists below go
		// through the setters and their read-only check.
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("MemPolicy/Name: attribute is required!");
		name = value;
		
		value = XMLHelper.getAttribute(element, "EnableMEM");
		if (value != null){
			enableMEM = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "EnableAdvanced");
		if (value != null){
			enableAdvanced = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "DisableDefaultRules");
		if (value != null){
			disableDefaultRules = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "GlobalAuditModeOverride");
		if (value != null){
			globalAuditModeOverride = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "LockEnableMEM");
		if (value != null){
			lockEnableMEM = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "EnableJavaSecurityManagerProtection");
		if (value != null){
			enableJavaSecurityManagerProtection = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "SwitchToMEM");
		if (value != null){
			switchToMEM = "1".equals(value);
		}
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PEPThreatRuleList");
		// Only the first element found under each name is imported, and any further elements with
		// the same name are ignored.
		if (v.size() > 0){
			PEPThreatRuleList pEPThreatRuleListObj = new PEPThreatRuleList();
			pEPThreatRuleListObj.importFromElement(v.get(0));
			setOptPEPThreatRuleList(pEPThreatRuleListObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "PEPExceptionList");
		if (v.size() > 0){
			PEPExceptionList pEPExceptionListObj = new PEPExceptionList();
			pEPExceptionListObj.importFromElement(v.get(0));
			setOptPEPExceptionList(pEPExceptionListObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "PEPCustomRuleList");
		if (v.size() > 0){
			PEPCustomRuleList pEPCustomRuleListObj = new PEPCustomRuleList();
			pEPCustomRuleListObj.importFromElement(v.get(0));
			setOptPEPCustomRuleList(pEPCustomRuleListObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "PolicySourceList");
		if (v.size() > 0){
			PolicySourceList policySourceListObj = new PolicySourceList();
			policySourceListObj.importFromElement(v.get(0));
			setOptPolicySourceList(policySourceListObj);
		}
		
	}
	
	public Element exportToElement(Document doc)
		throws ValidationException {
		validate();
		Element element = doc.createElement("MemPolicy");
		
		// After validate, name is non-null, so Name is always written, and each flag is written as
		// "1" or "0" only when it is set.
		if (name != null){
			element.setAttribute("Name", name);
		}
		if (enableMEM != null){
			element.setAttribute("EnableMEM", enableMEM.booleanValue()?"1":"0");
		}
		if (enableAdvanced != null){
			element.setAttribute("EnableAdvanced", enableAdvanced.booleanValue()?"1":"0");
		}
		if (disableDefaultRules != null){
			element.setAttribute("DisableDefaultRules", disableDefaultRules.booleanValue()?"1":"0");
		}
		if (globalAuditModeOverride != null){
			element.setAttribute("GlobalAuditModeOverride", globalAuditModeOverride.booleanValue()?"1":"0");
		}
		if (lockEnableMEM != null){
			element.setAttribute("LockEnableMEM", lockEnableMEM.booleanValue()?"1":"0");
		}
		if (enableJavaSecurityManagerProtection != null){
			element.setAttribute("EnableJavaSecurityManagerProtection", enableJavaSecurityManagerProtection.booleanValue()?"1":"0");
		}
		if (switchToMEM != null){
			element.setAttribute("SwitchToMEM", switchToMEM.booleanValue()?"1":"0");
		}
		
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	} 
	
	public void doSerialize(OutputStream os_for_xml_generating) 
		throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<MemPolicy ");
			
			if (name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if (enableMEM != null)
				strAttrs.append("EnableMEM=").append(enableMEM.booleanValue()?"\"1\" ":"\"0\" ");
			if (enableAdvanced != null)
				strAttrs.append("EnableAdvanced=").append(enableAdvanced.booleanValue()?"\"1\" ":"\"0\" ");
			if (disableDefaultRules != null)
				strAttrs.append("DisableDefaultRules=").append(disableDefaultRules.booleanValue()?"\"1\" ":"\"0\" ");
			if (globalAuditModeOverride != null)
				strAttrs.append("GlobalAuditModeOverride=").append(globalAuditModeOverride.booleanValue()?"\"1\" ":"\"0\" ");
			if (lockEnableMEM != null)
				strAttrs.append("LockEnableMEM=").append(lockEnableMEM.booleanValue()?"\"1\" ":"\"0\" ");
			if (enableJavaSecurityManagerProtection != null)
				strAttrs.append("EnableJavaSecurityManagerProtection=").append(enableJavaSecurityManagerProtection.booleanValue()?"\"1\" ":"\"0\" ");
			if (switchToMEM != null)
				strAttrs.append("SwitchToMEM=").append(switchToMEM.booleanValue()?"\"1\" ":"\"0\" ");
			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
	        // Trimming removes the trailing space so that ">" or "/>" attaches directly. For
	        // example, name "p1", enableMEM TRUE, every other flag null and no children writes
	        // <MemPolicy Name="p1" EnableMEM="1" NameSpace="agent"/>.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        
	        boolean closed = false;
	        Vector<?> v = getChildren();
			int cNum = v.size();
			// With any list child present, the start tag is closed with '>', each child writes
			// itself in getChildren order, and the element ends with </MemPolicy>. Otherwise it is
			// self-closed.
			if (cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</MemPolicy>".getBytes("UTF-8"));
		} catch (IOException e){
			// Stream failures surface as a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	} 

}
