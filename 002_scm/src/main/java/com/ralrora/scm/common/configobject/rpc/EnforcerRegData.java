/*
 * Models a registration request in the rpc namespace that must carry one EnforcerInfo and one
 * EnforcerNetworkSetting, each in its own child group. The children are filled by placeSonObject
 * during SAX parsing, or by importFromElement from DOM, which insists on exactly one element of
 * each name. validate rejects the object when either child is absent. exportToElement and
 * doSerialize both call validate before writing anything, so an incomplete request fails with
 * ValidationException instead of being emitted. setReadonly freezes this object and then both
 * children.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

public class EnforcerRegData extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public EnforcerRegData(){
		nameSpace = "rpc";
		// child groups keyed by object type: EnforcerInfo and EnforcerNetworkSetting, exactly one each
		children.put(262180, new ChildGroup(1,1));
		children.put(262181, new ChildGroup(1,1));
	}

	public java.lang.String getObjectTypeName(){
		return "EnforcerRegData";
	}

	public EnforcerInfo getEnforcerInfo(){
		ChildGroup childGroup = children.get(262180);
		// Returns null until a value has been set; validate relies on this null to detect the
		// missing child.
		if(childGroup.size()>0)
			return (EnforcerInfo)childGroup.get(0);
		else
			return null;
	}
	public void setEnforcerInfo(EnforcerInfo value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		// null removes the current EnforcerInfo if there is one, which leaves the object failing
		// validate until another is set; a non-null value goes to setChild.
		if(value==null){
			EnforcerInfo obj = getEnforcerInfo();
			if(obj!=null)
				this.removeChild(obj);
		}else{
			setChild(value);
		}
	}
	public EnforcerNetworkSetting getEnforcerNetworkSetting(){
		ChildGroup childGroup = children.get(262181);
		if(childGroup.size()>0)
			return (EnforcerNetworkSetting)childGroup.get(0);
		else
			return null;
	}
	public void setEnforcerNetworkSetting(EnforcerNetworkSetting value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		// Same rule as setEnforcerInfo: null clears the child, and any other value is handed to
		// setChild.
		if(value==null){
			EnforcerNetworkSetting obj = getEnforcerNetworkSetting();
			if(obj!=null)
				this.removeChild(obj);
		}else{
			setChild(value);
		}
	}

	public int getObjectType(){
		return 262179;
	}

	/**
	 * Only presence is checked here, not the contents of either child.
	 */
	public void validate() throws ValidationException{
		if(this.getEnforcerInfo() == null)
			throw new ValidationException("EnforcerRegData/EnforcerInfo: attribute is required!");

		if(this.getEnforcerNetworkSetting() == null)
			throw new ValidationException("EnforcerRegData/EnforcerNetworkSetting: attribute is required!");
	}

	/**
	 * Each recognised child goes to its setter, and failures are wrapped in SAXException; objects
	 * of other types are dropped silently, and nothing here checks how many of each arrive.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{
		if(sonObject instanceof EnforcerInfo){
			try{
			this.setEnforcerInfo((EnforcerInfo)sonObject);
			}catch(RuntimeException rex){ throw new org.xml.sax.SAXException(rex);
			}catch(Exception e){ throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if(sonObject instanceof EnforcerNetworkSetting){
			try{
			this.setEnforcerNetworkSetting((EnforcerNetworkSetting)sonObject);
			}catch(RuntimeException rex){ throw new org.xml.sax.SAXException(rex);
			}catch(Exception e){ throw new org.xml.sax.SAXException(e);
			}
			return;
		}

	}
	public void putTextContent(String tContent) throws org.xml.sax.SAXException{
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{

	}

	public void setReadonly(){
		super.setReadonly();
		if(this.getEnforcerInfo()!=null){
			this.getEnforcerInfo().setReadonly();}

		if(this.getEnforcerNetworkSetting()!=null){
			this.getEnforcerNetworkSetting().setReadonly();}
	}

	// fails when one of the child groups is missing
	public void checkIntegrity() throws org.xml.sax.SAXException{
		// size() only probes for the group: if get returns null, the NullPointerException is
		// caught and becomes a SAXException naming the child; the counts are not checked.
		try{children.get(262180).size();}catch(Throwable  t){throw new org.xml.sax.SAXException("EnforcerRegData: can't import element == EnforcerInfo!");}
		try{children.get(262181).size();}catch(Throwable  t){throw new org.xml.sax.SAXException("EnforcerRegData: can't import element == EnforcerNetworkSetting!");}
	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
		if(!EnforcerRegData.class.getSimpleName().equals(element.getNodeName()))
			throw new ValidationException("EnforcerRegData: can't import element("+element.getNodeName() + ")!");
		ArrayList<org.w3c.dom.Element> v;
		v = XMLHelper.getChildElementByName(element, "EnforcerInfo");
		// Zero matches and two or more matches both fail with the same message, so duplicates are
		// rejected on this path.
		if(v.size() != 1)
			throw new ValidationException("EnforcerRegData/EnforcerInfo: element is require!");
		{
			org.w3c.dom.Element eChild = v.get(0);
			EnforcerInfo enforcerInfoObj = new EnforcerInfo();
			// The child is fully imported before it is attached, so if its import throws, this
			// object is left without that child.
			enforcerInfoObj.importFromElement(eChild);
			this.setEnforcerInfo(enforcerInfoObj);
		}
		v = XMLHelper.getChildElementByName(element, "EnforcerNetworkSetting");
		if(v.size() != 1)
			throw new ValidationException("EnforcerRegData/EnforcerNetworkSetting: element is require!");
		{
			org.w3c.dom.Element eChild = v.get(0);
			EnforcerNetworkSetting enforcerNetworkSettingObj = new EnforcerNetworkSetting();
			enforcerNetworkSettingObj.importFromElement(eChild);
			this.setEnforcerNetworkSetting(enforcerNetworkSettingObj);
		}
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{

		// A missing child makes validate throw before any element is created in doc.
		validate();
		org.w3c.dom.Element element = doc.createElement("EnforcerRegData");
		Vector<?> v = this.getChildren();
		for(int objIdx = 0;objIdx < v.size();objIdx++){
			Transportable son = (Transportable)v.get(objIdx);
			element.appendChild(son.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<EnforcerRegData ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Trimming removes the trailing space, giving <EnforcerRegData NameSpace="rpc" before
			// either '>' or "/>" is appended.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int objIdx = 0;objIdx < v.size();objIdx++){
					Transportable son = (Transportable)v.get(objIdx);
					son.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</EnforcerRegData>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e){
			// The IOException turns into a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
