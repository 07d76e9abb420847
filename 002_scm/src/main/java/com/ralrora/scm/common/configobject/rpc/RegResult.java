/*
 * Carries the result of a registration: seven required attributes (six strings and the integer
 * PolicyMode), an optional integer NewAgent, and an optional ElsLicense child. As with the other
 * schema objects, it is filled either from SAX attributes plus placeSonObject or from a DOM
 * element, checked by validate, and written as a DOM element or as UTF-8 bytes by doSerialize. The
 * ElsLicense child lives in the child group created in the constructor and is reached through
 * getOptElsLicense and setOptElsLicense. setReadonly freezes this object and, if present, its
 * license.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class RegResult extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
	private String computerId;
	private String agentId;
	private String agentType;
	private String clientId;
	private String groupId;
	private String hashKey;
	private Integer policyMode;
	private Integer newAgent;

	public RegResult()
	{
		super();
		this.nameSpace = "rpc";
		// getOptElsLicense reads this group by the same key and looks only at its first entry.
		children.put(262147,new ChildGroup(0,1));
	}

	@Override
	public String getObjectTypeName() {
		return "RegResult";
	}

	public String getComputerId()
	{
		return this.computerId;
	}

	public void setComputerId(String value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.computerId = value;
	}

	public String getAgentId()
	{
		return this.agentId;
	}

	public void setAgentId(String value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.agentId = value;
	}

	public String getAgentType()
	{
		return this.agentType;
	}

	public void setAgentType(String value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.agentType = value;
	}

	public String getClientId()
	{
		return this.clientId;
	}

	public void setClientId(String value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.clientId = value;
	}

	public String getGroupId()
	{
		return this.groupId;
	}

	public void setGroupId(String value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.groupId = value;
	}

	public String getHashKey()
	{
		return this.hashKey;
	}

	public void setHashKey(String value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.hashKey = value;
	}

	public Integer getPolicyMode()
	{
		return this.policyMode;
	}

	public void setPolicyMode(Integer value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.policyMode = value;
	}

	/**
	 * NewAgent is optional: null means the attribute was absent; validate does not check it, and
	 * neither writer emits it when null.
	 */
	public Integer getOptNewAgent()
	{
		return this.newAgent;
	}

	public void setOptNewAgent(Integer value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.newAgent = value;
	}

	/**
	 * Returns null when no license has been attached.
	 */
	public ElsLicense getOptElsLicense()
	{
		ChildGroup childGroup = (ChildGroup)children.get(262147);
		if(childGroup.size() > 0){
			return (ElsLicense)childGroup.get(0);
		}else{
			return null;
		}
	}

	public void setOptElsLicense(ElsLicense value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null detaches the current license if there is one; a non-null value is handed to
		// setChild.
		if(value == null){
			ElsLicense obj = getOptElsLicense();
			if(obj != null) {
				removeChild(obj);
			}
		}else{
		    setChild(value);
		}
	}

	@Override
	public int getObjectType()
	{
		return 262146;
	}

	@Override
	public void validate() throws ValidationException
	{
		if(this.computerId == null) {
			throw new ValidationException("RegResult/ComputerId: attribute is required!");
		}
		if(this.agentId == null) {
			throw new ValidationException("RegResult/AgentId: attribute is required!");
		}
		if(this.agentType == null) {
			throw new ValidationException("RegResult/AgentType: attribute is required!");
		}
		if(this.clientId == null) {
			throw new ValidationException("RegResult/ClientId: attribute is required!");
		}
		if(this.groupId == null) {
			throw new ValidationException("RegResult/GroupId: attribute is required!");
		}
		if(this.hashKey == null) {
			throw new ValidationException("RegResult/HashKey: attribute is required!");
		}
		if(this.policyMode == null) {
			throw new ValidationException("RegResult/PolicyMode: attribute is required!");
		}
	}

	@Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only an ElsLicense is taken from the parser, stored through setOptElsLicense; objects of
		// other types are ignored.
		if(sonObject instanceof ElsLicense){
			try{
				setOptElsLicense((ElsLicense)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
    }

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("ComputerId");
			if(value == null) {
				throw new ValidationException("RegResult/ComputerId: attribute is required!");
			}
			this.computerId = value;
			value = attris.getValue("AgentId");
			if(value == null) {
				throw new ValidationException("RegResult/AgentId: attribute is required!");
			}
			this.agentId = value;
			value = attris.getValue("AgentType");
			if(value == null) {
				throw new ValidationException("RegResult/AgentType: attribute is required!");
			}
			this.agentType = value;
			value = attris.getValue("ClientId");
			if(value == null) {
				throw new ValidationException("RegResult/ClientId: attribute is required!");
			}
			this.clientId = value;
			value = attris.getValue("GroupId");
			if(value == null) {
				throw new ValidationException("RegResult/GroupId: attribute is required!");
			}
			this.groupId = value;
			value = attris.getValue("HashKey");
			if(value == null) {
				throw new ValidationException("RegResult/HashKey: attribute is required!");
			}
			this.hashKey = value;
			value = attris.getValue("PolicyMode");
			if(value == null) {
				throw new ValidationException("RegResult/PolicyMode: attribute is required!");
			}
			try{
				// PolicyMode must parse as a decimal int: "2" gives 2, while text such as "auto"
				// or a number beyond the int range is reported with the value.
				this.policyMode = Integer.valueOf(value);
			}catch(RuntimeException ex){
				throw new ValidationException("RegResult/PolicyMode: invalid attribute value:"+value+"! "+ex.getMessage());
			}catch(Exception ex1){
				throw new ValidationException("RegResult/PolicyMode: invalid attribute value:"+value+"! "+ex1.getMessage());
			}
			value = attris.getValue("NewAgent");
			// NewAgent is parsed only when present, and a present but non-numeric value is still
			// an error; when absent, newAgent keeps whatever value it already had.
			if(value != null){
				try{
					this.newAgent = Integer.valueOf(value);
				}catch(RuntimeException ex){
					throw new ValidationException("RegResult/NewAgent: invalid attribute value:"+value+"! "+ex.getMessage());
				}catch(Exception ex1){
					throw new ValidationException("RegResult/NewAgent: invalid attribute value:"+value+"! "+ex1.getMessage());
				}
			}
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	@Override
    public void setReadonly(){
		super.setReadonly();
		// Freezes the attached license too, so the whole result tree becomes readonly.
		if(getOptElsLicense() != null) {
			getOptElsLicense().setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	@Override
    public void importFromElement(Element element) throws ValidationException
	{
		// The node name must match exactly; any other element is rejected before any field is
		// touched.
		if(!"RegResult".equals(element.getNodeName())){
			throw new ValidationException("RegResult: can't import element("+element.getNodeName()+")!");
		}

		// The DOM path repeats the SAX checks in the same order, reading through
		// XMLHelper.getAttribute; a missing required attribute stops the import with the earlier
		// fields already assigned.
		String value = XMLHelper.getAttribute(element,"ComputerId");
		if(value == null) {
			throw new ValidationException("RegResult/ComputerId: attribute is required!");
		}
		this.computerId = value;
		value = XMLHelper.getAttribute(element,"AgentId");
		if(value == null) {
			throw new ValidationException("RegResult/AgentId: attribute is required!");
		}
		this.agentId = value;
		value = XMLHelper.getAttribute(element,"AgentType");
		if(value == null) {
			throw new ValidationException("RegResult/AgentType: attribute is required!");
		}
		this.agentType = value;
		value = XMLHelper.getAttribute(element,"ClientId");
		if(value == null) {
			throw new ValidationException("RegResult/ClientId: attribute is required!");
		}
		this.clientId = value;
		value = XMLHelper.getAttribute(element,"GroupId");
		if(value == null) {
			throw new ValidationException("RegResult/GroupId: attribute is required!");
		}
		this.groupId = value;
		value = XMLHelper.getAttribute(element,"HashKey");
		if(value == null) {
			throw new ValidationException("RegResult/HashKey: attribute is required!");
		}
		this.hashKey = value;
		value = XMLHelper.getAttribute(element,"PolicyMode");
		if(value == null) {
			throw new ValidationException("RegResult/PolicyMode: attribute is required!");
		}
		try{
			this.policyMode = Integer.valueOf(value);
		}catch(RuntimeException ex){
			throw new ValidationException("RegResult/PolicyMode: invalid attribute value:"+value+"! "+ex.getMessage());
		}catch(Exception ex1){
			throw new ValidationException("RegResult/PolicyMode: invalid attribute value:"+value+"! "+ex1.getMessage());
		}
		// Same optional handling as initByAttributes: an absent NewAgent leaves the field
		// unchanged rather than clearing it.
		value = XMLHelper.getAttribute(element,"NewAgent");
		if(value != null){
			try{
				this.newAgent = Integer.valueOf(value);
			}catch(Exception ex1){
				throw new ValidationException("RegResult/NewAgent: invalid attribute value:"+value+"! "+ex1.getMessage());
			}
		}

		// Only the first ElsLicense child element is imported; any further ones are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ElsLicense");
		if(v.size()>0){
			ElsLicense elsLicenseObj = new ElsLicense();
			elsLicenseObj.importFromElement(v.get(0));
			// The license is fully imported before it is attached, so a failure inside it attaches
			// nothing.
			setOptElsLicense(elsLicenseObj);
		}
	}

	@Override
    public Element exportToElement(Document doc) throws ValidationException {
		// Because validate has passed, all seven required attributes are non-null below; only the
		// NewAgent check can skip.
		validate();

		Element element = doc.createElement("RegResult");
		if(this.computerId != null) {
			element.setAttribute("ComputerId",this.computerId);
		}
		if(this.agentId != null) {
			element.setAttribute("AgentId",this.agentId);
		}
		if(this.agentType != null) {
			element.setAttribute("AgentType",this.agentType);
		}
		if(this.clientId != null) {
			element.setAttribute("ClientId",this.clientId);
		}
		if(this.groupId != null) {
			element.setAttribute("GroupId",this.groupId);
		}
		if(this.hashKey != null) {
			element.setAttribute("HashKey",this.hashKey);
		}
		if(this.policyMode != null) {
			element.setAttribute("PolicyMode",this.policyMode.toString());
		}
		if(this.newAgent != null) {
			element.setAttribute("NewAgent",this.newAgent.toString());
		}

		// Children, here at most the license, are appended as DOM child elements; this path adds
		// no NameSpace attribute.
		Vector v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			validate();

			// String attributes pass through checkXMLContent while numbers are written as decimal
			// text; with PolicyMode 1, no NewAgent and no license, the output ends PolicyMode="1"
			// NameSpace="rpc"/>.
			StringBuffer strAttrs = new StringBuffer("<RegResult ");
			if(this.computerId != null) {
				strAttrs.append("ComputerId=\"").append(checkXMLContent(this.computerId)).append("\" ");
			}
			if(this.agentId != null) {
				strAttrs.append("AgentId=\"").append(checkXMLContent(this.agentId)).append("\" ");
			}
			if(this.agentType != null) {
				strAttrs.append("AgentType=\"").append(checkXMLContent(this.agentType)).append("\" ");
			}
			if(this.clientId != null) {
				strAttrs.append("ClientId=\"").append(checkXMLContent(this.clientId)).append("\" ");
			}
			if(this.groupId != null) {
				strAttrs.append("GroupId=\"").append(checkXMLContent(this.groupId)).append("\" ");
			}
			if(this.hashKey != null) {
				strAttrs.append("HashKey=\"").append(checkXMLContent(this.hashKey)).append("\" ");
			}
			if(this.policyMode != null) {
				strAttrs.append("PolicyMode=\"").append(this.policyMode.toString()).append("\" ");
			}
			if(this.newAgent != null) {
				strAttrs.append("NewAgent=\"").append(this.newAgent.toString()).append("\" ");
			}
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			// A license child, if set, makes the element open-ended: one byte ends the start tag,
			// the license writes itself to the same stream, and </RegResult> closes it.
			if(cNum > 0) {
			   os_for_xml_generating.write(62);
			   closed = true;
			   for(int i=0;i<v.size();i++){
				 Transportable t = (Transportable)v.get(i);
				 t.doSerialize(os_for_xml_generating);
			   }
		    }
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</RegResult>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
