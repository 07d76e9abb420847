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

/**
 * <DL><DT>The HidGeneral consists of three parts:</DT><br>
 * <DD>Part 1(schema property) exposes the supported schema properties of HidGeneral.</DD><br>
 * <DD>Part 2(readonly property) exposes the readonly property of HidGeneral.</DD><br>
 * <DD>Part 3(child methods) exposes the methods that accessing child schema objects.</DD><br></DL>
 */
public class HidGeneral extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * Each optional child has its own group of zero or one object. getOptPolicySourceList reads
	 * the group keyed 0x5005e and getOptHidConfiguration the one keyed 0x50060, so these keys must
	 * match those getters.
	 */
	public HidGeneral(){
		nameSpace = "agent";
		ChildGroup cg = null;	
		cg = new ChildGroup(0, 1);
		children.put(Integer.valueOf(0x5005e), cg);	
		cg = new ChildGroup(0, 1);
		children.put(Integer.valueOf(0x50060), cg);	
	}
	/**
	 * get the object's name
	 * @return the string value
	 */	
	public String getObjectTypeName(){
		return "HidGeneral";
	}

	/**
	 * get the default value of Enable
	 * @return return Boolean default value
	 */
	public Boolean getDefEnable(){
		// The default is only reported, never stored: getOptEnable stays null until something is
		// set, and a null Enable is left out of every output.
		return Boolean.FALSE;
	}
	
	/**
	 * get the optional value of Enable
	 * @return return Boolean optional value
	 */
	public Boolean getOptEnable(){
		return enable;
	}
	
	/**
	 * set the optional value of Enable
	 * @param value the new value
	 */
	public void setOptEnable(Boolean value){
		// Readonly objects throw Error, not an exception, so catch blocks for Exception, such as
		// those in placeSonObject, let it pass through.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		enable = value;
	}

	/**
	 * get the default value of Locked
	 * @return return Boolean default value
	 */
	public Boolean getDefLocked(){
		// Like Enable, but the default is TRUE; an unset Locked is still omitted when exporting or
		// serializing.
		return Boolean.TRUE;
	}
	
	/**
	 * get the optional value of Locked
	 * @return return Boolean optional value
	 */
	public Boolean getOptLocked(){
		return locked;
	}
	
	/**
	 * set the optional value of Locked
	 * @param value the new value
	 */
	public void setOptLocked(Boolean value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		locked = value;
	}

	/**
	 * get the required value of Id
	 * @return return String required value
	 */
	public String getId(){
		return id;
	}
	
	/**
	 * set the required value of Id
	 * @param value the new value
	 */
	public void setId(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		id = value;
	}

	/**
	 * get the required value of Name
	 * @return return String required value
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * set the required value of Name
	 * @param value the new value
	 */
	public void setName(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		name = value;
	}

	/**
	 * get the optional value of Description
	 * @return return String optional value
	 */
	public String getOptDescription(){
		return description;
	}
	
	/**
	 * set the optional value of Description
	 * @param value the new value
	 */
	public void setOptDescription(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		description = value;
	}

	/**
	 * get the optional value of RefId
	 * @return return String optional value
	 */
	public String getOptRefId(){
		return refId;
	}
	
	/**
	 * set the optional value of RefId
	 * @param value the new value
	 */
	public void setOptRefId(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		refId = value;
	}

	/**
	 * get the default value of ObjAttributes
	 * @return return Long default value
	 */
	public Long getDefObjAttributes(){
		return Long.valueOf(0);
	}
	
	/**
	 * get the optional value of ObjAttributes
	 * @return return Long optional value
	 */
	public Long getOptObjAttributes(){
		return objAttributes;
	}
	
	/**
	 * set the optional value of ObjAttributes
	 * @param value the new value
	 */
	public void setOptObjAttributes(Long value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		objAttributes = value;
	}

	/**
	 * get the optional child PolicySourceList
	 * @return the optional child
	 */
	public PolicySourceList getOptPolicySourceList(){
		// The group allows at most one child, so index 0 is the only candidate; an empty group
		// yields null.
		ChildGroup cg = children.get(Integer.valueOf(0x5005e));
		if(cg.size() > 0)
			return (PolicySourceList)cg.get(0);
		return null;	
	}
	
	/**
	 * set the optional child PolicySourceList
	 * @param value the child to set, or null to remove it
	 */
	public void setOptPolicySourceList(PolicySourceList value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Null means remove the current child; if there is none, nothing happens.
		if(value == null){
			PolicySourceList obj = getOptPolicySourceList();
			if(obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * get the optional child HidConfiguration
	 * @return the optional child
	 */
	public HidConfiguration getOptHidConfiguration(){
		ChildGroup cg = children.get(Integer.valueOf(0x50060));
		if(cg.size() > 0)
			return (HidConfiguration)cg.get(0);
		return null;	
	}
	
	/**
	 * set the optional child HidConfiguration
	 * @param value the child to set, or null to remove it
	 */
	public void setOptHidConfiguration(HidConfiguration value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if(value == null){
			HidConfiguration obj = getOptHidConfiguration();
			if(obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType(){
		return 0x50061;
	}
	
	/**
	 * Checks that the required attributes Id and Name are set.
	 * 
	 * @throws ValidationException
	 */	
	public void validate() throws ValidationException{
		// Only Id and Name are required. Id is checked first, so when both are missing only the Id
		// message is reported.
		if(this.id == null)
			throw new ValidationException("HidGeneral/Id: attribute is required!");
		if(this.name == null)
			throw new ValidationException("HidGeneral/Name: attribute is required!");
		return;
	}

	/**
	 * place child object when parsing
	 * @param sonObject
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Exceptions become SAXException so the parser sees a single exception type; an Error from
		// a readonly object is not caught. Children of any other type are ignored without error.
		if(sonObject instanceof PolicySourceList){
			try{
				setOptPolicySourceList((PolicySourceList)sonObject);
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof HidConfiguration){
			try{
				setOptHidConfiguration((HidConfiguration)sonObject);
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * handle text content.
	 * @param tContent
	 * @throws SAXException
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * handle attributes.
	 * @param attris
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String tmpS = null;
			
			// Only "1" means true. Any other present value, including "true", sets false. An
			// absent attribute leaves the field as it was.
			if((tmpS = attris.getValue("Enable")) != null)
				this.enable = "1".equals(tmpS)?true:false;

			if((tmpS = attris.getValue("Locked")) != null)
				this.locked = "1".equals(tmpS)?true:false;

			// A missing Id aborts here, after Enable and Locked have already been assigned.
			if((tmpS = attris.getValue("Id")) == null)
				throw new ValidationException("HidGeneral/Id: attribute is required!");
			this.id = tmpS;

			if((tmpS = attris.getValue("Name")) == null)
				throw new ValidationException("HidGeneral/Name: attribute is required!");
			this.name = tmpS;

			if((tmpS = attris.getValue("Description")) != null)
				this.description = tmpS;

			if((tmpS = attris.getValue("RefId")) != null)
				this.refId = tmpS;

			if((tmpS = attris.getValue("ObjAttributes")) != null){
				try{
					// Only decimal text is accepted: "12" gives 12, but "0x10" or "abc" fails and
					// ends up as a SAXException.
					this.objAttributes = Long.valueOf(tmpS);
				} catch (RuntimeException e){
					throw new ValidationException("HidGeneral/ObjAttributes: invalid attribute value:"+tmpS+"! "+e.getMessage());			
				} catch (Exception e){
					throw new ValidationException("HidGeneral/ObjAttributes: invalid attribute value:"+tmpS+"! "+e.getMessage());
				}
			}
		} catch (RuntimeException e){
			throw new SAXException(e);
		} catch (Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		// This object is marked first and then each present child, so the whole subtree rejects
		// setters.
		super.setReadonly();
		PolicySourceList policySourceListObj = null;
		policySourceListObj = getOptPolicySourceList();
		if(policySourceListObj != null)
			policySourceListObj.setReadonly();
		HidConfiguration hidConfigurationObj = null;
		hidConfigurationObj = getOptHidConfiguration();
		if(hidConfigurationObj != null)
			hidConfigurationObj.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}

	public void importFromElement(Element element) throws ValidationException{
		// The element name must be exactly "HidGeneral". Attributes follow the same rules as
		// initByAttributes, but failures surface as ValidationException.
		if(!"HidGeneral".equals(element.getNodeName()))
			throw new ValidationException("HidGeneral: can't import element("+element.getNodeName()+")!");

		String stringObj = null;

		if((stringObj = XMLHelper.getAttribute(element, "Enable")) != null)
			this.enable = "1".equals(stringObj)?true:false;
		if((stringObj = XMLHelper.getAttribute(element, "Locked")) != null)
			this.locked = "1".equals(stringObj)?true:false;
		if((stringObj = XMLHelper.getAttribute(element, "Id")) == null)
			throw new ValidationException("HidGeneral/Id: attribute is required!");
		this.id = stringObj;
		if((stringObj = XMLHelper.getAttribute(element, "Name")) == null)
			throw new ValidationException("HidGeneral/Name: attribute is required!");
		this.name = stringObj;
		if((stringObj = XMLHelper.getAttribute(element, "Description")) != null)
			this.description = stringObj;
		if((stringObj = XMLHelper.getAttribute(element, "RefId")) != null)
			this.refId = stringObj;
		if((stringObj = XMLHelper.getAttribute(element, "ObjAttributes")) != null){
			try{
				this.objAttributes = Long.valueOf(stringObj);
			} catch (Exception e){
				throw new ValidationException("HidGeneral/ObjAttributes: invalid attribute value:"+stringObj+"! "+e.getMessage());
				
			}
		}

		PolicySourceList policySourceListObj;
		ArrayList<Element> v = null;
		v = XMLHelper.getChildElementByName(element, "PolicySourceList");
		// Only the first PolicySourceList element is used, and any further ones are ignored. If
		// the child's import fails, the exception is thrown before the child is attached.
		if(v.size() > 0){
			policySourceListObj = new PolicySourceList();
			policySourceListObj.importFromElement(v.get(0));
			setOptPolicySourceList(policySourceListObj);
		}
		HidConfiguration hidConfigurationObj;
		v = XMLHelper.getChildElementByName(element, "HidConfiguration");
		if(v.size() > 0){
			hidConfigurationObj = new HidConfiguration();
			hidConfigurationObj.importFromElement(v.get(0));
			setOptHidConfiguration(hidConfigurationObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException{
		// Validation runs first, so Id and Name are always present in the element.
		validate();
		Element element = doc.createElement("HidGeneral");
		if(enable != null){
			// Writing "1"/"0" matches what importFromElement and initByAttributes read back as
			// true/false.
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		}
		if(locked != null){
			element.setAttribute("Locked", locked.booleanValue()?"1":"0");
		}
		if(id != null){
			element.setAttribute("Id", id);
		}
		if(name != null){
			element.setAttribute("Name", name);
		}
		if(description != null){
			element.setAttribute("Description", description);
		}
		if(refId != null){
			element.setAttribute("RefId", refId);
		}
		if(objAttributes != null){
			element.setAttribute("ObjAttributes", objAttributes.toString());
		}
		Vector<?> v = getChildren();
		for(int i=0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<HidGeneral ");
			if(enable != null){
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(locked != null){
				strAttrs.append("Locked=").append(locked.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(id != null){
				// String values pass through checkXMLContent. Booleans are the fixed "1"/"0", and
				// Long.toString yields only digits and a sign, so those are appended directly.
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if(name != null){
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if(description != null){
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if(refId != null){
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			}
			if(objAttributes != null){
				strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");
			}
			// The NameSpace attribute is written only here; exportToElement never adds it.
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Every attribute ends with a space, and trim drops the last one, giving e.g.
			// <HidGeneral Id="a" Name="b" NameSpace="agent" before '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children the tag closes as empty, e.g. <HidGeneral Id="a" Name="b"
			// NameSpace="agent"/>.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HidGeneral>".getBytes("UTF-8"));
		} catch (IOException e){
			// Only the IOException's message is kept, and part of the tag may already have been
			// written.
			throw new ValidationException(e.getMessage());
		}
	}

	private Boolean enable;
	private Boolean locked;
	private String id;
	private String name;
	private String description;
	private String refId;
	private Long objAttributes;
}
