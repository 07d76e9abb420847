/*
 * Describes one policy usage: a required GroupId, optional DomainName and ProfileSerialNo
 * attributes, and three child objects, each in its own child group. validate requires the agent
 * and location children, while the cloud usage group may be absent. Like the other report objects,
 * it reads from SAX (initByAttributes for attributes, placeSonObject for each finished child) or
 * from a DOM element. It writes through exportToElement or doSerialize after validate. Getters
 * with the Opt prefix return null when unset, and setReadonly cascades to every child present.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class RePolicyUsage extends ConfigObject {
	private static final long serialVersionUID = 1L;
    /**
     * Optional, like profileSerialNo: null means the attribute is left out on output.
     */
    private String domainName;
    /**
     * Required: validate and both read paths reject null.
     */
    private String groupId;
    private String profileSerialNo;

    public RePolicyUsage() {
    	super();
		nameSpace="report";
		// The child getters below read the first entry of the group stored under the matching key,
		// so the keys here and in the getters must stay in step.
		children.put(131146, new ChildGroup(1,1));
		children.put(131148, new ChildGroup(1,1));
		children.put(131149, new ChildGroup(0,1));
    }

    public String getObjectTypeName(){
   		return "RePolicyUsage";
    }

    //Attribute:DomainName (mandatory:no ; xml name:DomainName;)
    public String getOptDomainName(){
    	return domainName;
    }
    public void setOptDomainName(String value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	this.domainName = value;
    }

    //Attribute:GroupId (mandatory:yes ; xml name:GroupId;)
    public String getGroupId(){
    	return groupId;
    }
    public void setGroupId(String value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	this.groupId = value;
    }

    //Attribute:ProfileSerialNo (mandatory:no ; xml name:ProfileSerialNo;)
    public String getOptProfileSerialNo(){
    	return profileSerialNo;
    }
    public void setOptProfileSerialNo(String value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	this.profileSerialNo = value;
    }

    //Child:RePolicyUsageAgent (mandatory:yes ; type:RePolicyUsageAgent;)
	public RePolicyUsageAgent getRePolicyUsageAgent(){
    	ChildGroup childGroup = this.children.get(131146);
    	// An empty group yields null rather than an exception; validate relies on this to report a
    	// missing agent.
    	if(childGroup.size()> 0)
			return (RePolicyUsageAgent)childGroup.get(0);
    	else
    		return null;
	}
	public void setRePolicyUsageAgent(RePolicyUsageAgent value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		// Passing null clears the slot by removing the current child, if any; a non-null value
		// goes to the inherited setChild.
		if(value == null){
			RePolicyUsageAgent obj = this.getRePolicyUsageAgent();
			if(obj != null)
				this.removeChild(obj);
			return;
		}
		this.setChild(value);
	}


    //Child:RePolicyUsageLocation (mandatory:yes ; type:RePolicyUsageLocation;)
	public RePolicyUsageLocation getRePolicyUsageLocation(){
    	ChildGroup childGroup = this.children.get(131148);
    	if(childGroup.size()> 0)
			return (RePolicyUsageLocation)childGroup.get(0);
    	else
    		return null;
	}
	public void setRePolicyUsageLocation(RePolicyUsageLocation value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			RePolicyUsageLocation obj = this.getRePolicyUsageLocation();
			if(obj != null)
				this.removeChild(obj);
			return;
		}
		this.setChild(value);
	}


    //Child:ReCloudPolicyUsageGroup (mandatory:no ; type:ReCloudPolicyUsageGroup;)
	public ReCloudPolicyUsageGroup getOptReCloudPolicyUsageGroup(){
    	ChildGroup childGroup = this.children.get(131149);
    	if(childGroup.size()> 0)
			return (ReCloudPolicyUsageGroup)childGroup.get(0);
    	else
    		return null;
	}
	public void setOptReCloudPolicyUsageGroup(ReCloudPolicyUsageGroup value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			ReCloudPolicyUsageGroup obj = this.getOptReCloudPolicyUsageGroup();
			if(obj != null)
				this.removeChild(obj);
			return;
		}
		this.setChild(value);
	}


	public int getObjectType(){
		return 131145;
	}

	public void validate() throws ValidationException {
   		if(groupId == null)
   			throw new ValidationException("RePolicyUsage/GroupId: attribute is required!");
		// Attributes are checked before children, so a usage missing both GroupId and its agent
		// reports GroupId.
		if(this.getRePolicyUsageAgent()== null)
			throw new ValidationException("RePolicyUsage/RePolicyUsageAgent: attribute is required!");
		if(this.getRePolicyUsageLocation()== null)
			throw new ValidationException("RePolicyUsage/RePolicyUsageLocation: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject)throws org.xml.sax.SAXException{
		// Dispatch is by runtime type, and an object of any other type is dropped silently. Only
		// exceptions are wrapped in SAXException; the java.lang.Error raised on a read-only object
		// propagates as is.
		if(sonObject instanceof RePolicyUsageAgent){
			try{
				this.setRePolicyUsageAgent((RePolicyUsageAgent)sonObject);
			}
			catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}
			catch(java.lang.Exception e){
				throw new SAXException(e);
			}
		}
		else 
		if(sonObject instanceof RePolicyUsageLocation){
			try{
				this.setRePolicyUsageLocation((RePolicyUsageLocation)sonObject);
			}
			catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}
			catch(java.lang.Exception e){
				throw new SAXException(e);
			}
		}
		else 
		if(sonObject instanceof ReCloudPolicyUsageGroup){
			try{
				this.setOptReCloudPolicyUsageGroup((ReCloudPolicyUsageGroup)sonObject);
			}
			catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}
			catch(java.lang.Exception e){
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(java.lang.String tContent)throws org.xml.sax.SAXException{ 

	}

	public void initByAttributes(org.xml.sax.Attributes attris)throws org.xml.sax.SAXException{
        try{
	        String value;
	
	        //get the attribute value of DomainName
	        value = attris.getValue("DomainName"); 
	        // Optional attributes are assigned only when present, so a value set earlier survives
	        // a parse that omits them.
	        if(value != null){
				domainName = value;
			}
	        //get the attribute value of GroupId
	        value = attris.getValue("GroupId"); 
	        // By the time a missing GroupId throws here, DomainName may already be assigned.
	        if(value == null)
				throw new ValidationException("RePolicyUsage/GroupId: attribute is required!");
			groupId = value;
	        //get the attribute value of ProfileSerialNo
	        value = attris.getValue("ProfileSerialNo"); 
	        if(value != null){
				profileSerialNo = value;
			}

		}
		catch(java.lang.RuntimeException e){
			throw new SAXException(e);
		}
		catch(java.lang.Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
		// The parent is frozen first, then each child that is present; each getter is called
		// twice, once to test and once to freeze.
		if(this.getRePolicyUsageAgent()!= null)
			this.getRePolicyUsageAgent().setReadonly();
		if(this.getRePolicyUsageLocation()!= null)
			this.getRePolicyUsageLocation().setReadonly();
		if(this.getOptReCloudPolicyUsageGroup()!= null)
			this.getOptReCloudPolicyUsageGroup().setReadonly();
	}

	public void checkIntegrity() throws org.xml.sax.SAXException{
		//Check the important children
	        try{
                // size is called only to force a failure: with no group under the key, the lookup
                // yields null and the call throws, and that becomes the SAXException below. A
                // registered but empty group passes this check; it is validate that rejects a
                // missing child.
                ChildGroup childGroup = this.children.get(131146);
                childGroup.size();
	        }
	        catch(java.lang.Throwable t){
	            throw new SAXException("RePolicyUsage: can't import element" +
				" == RePolicyUsageAgent!");
	        }
	        try{
                ChildGroup childGroup = this.children.get(131148);
                childGroup.size();
	        }
	        catch(java.lang.Throwable t){
	            throw new SAXException("RePolicyUsage: can't import element" +
				" == RePolicyUsageLocation!");
	        }
	}


	public void importFromElement(Element element)throws com.ralrora.scm.common.configobject.ValidationException{
		if(!"RePolicyUsage".equals(element.getNodeName())){
			throw new ValidationException("RePolicyUsage: can't import element(" + element.getNodeName() + ")!");
		}
        String value;

        //get the attribute value of DomainName
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DomainName"); 
        if(value != null){
			domainName = value;
		}
        //get the attribute value of GroupId
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "GroupId"); 
        if(value == null)
			throw new ValidationException("RePolicyUsage/GroupId: attribute is required!");
		groupId = value;
        //get the attribute value of ProfileSerialNo
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ProfileSerialNo"); 
        if(value != null){
			profileSerialNo = value;
		}

		java.util.ArrayList<Element> v;

		//import the children element;
		//import element:RePolicyUsageAgent
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "RePolicyUsageAgent");
		// Exactly one element is required, so zero or two RePolicyUsageAgent children both fail;
		// the attributes above are already assigned when this throws.
		if(v.size() != 1)
			throw new ValidationException("RePolicyUsage/RePolicyUsageAgent: element is require!");
		
		RePolicyUsageAgent rePolicyUsageAgentObj = new RePolicyUsageAgent();
		rePolicyUsageAgentObj.importFromElement(v.get(0));
		this.setRePolicyUsageAgent(rePolicyUsageAgentObj);

		//import element:RePolicyUsageLocation
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "RePolicyUsageLocation");
		if(v.size() != 1)
			throw new ValidationException("RePolicyUsage/RePolicyUsageLocation: element is require!");
		
		RePolicyUsageLocation rePolicyUsageLocationObj = new RePolicyUsageLocation();
		rePolicyUsageLocationObj.importFromElement(v.get(0));
		this.setRePolicyUsageLocation(rePolicyUsageLocationObj);

		//import element:ReCloudPolicyUsageGroup
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ReCloudPolicyUsageGroup");
		// The optional child is imported only from the first matching element; any further ones
		// are ignored.
		if(v.size() > 0){
			ReCloudPolicyUsageGroup reCloudPolicyUsageGroupObj = new ReCloudPolicyUsageGroup();
			reCloudPolicyUsageGroupObj.importFromElement(v.get(0));
			this.setOptReCloudPolicyUsageGroup(reCloudPolicyUsageGroupObj);
		}
	}

	public Element exportToElement(Document doc)throws com.ralrora.scm.common.configobject.ValidationException{
		// Because validate runs first, the GroupId guard below always passes.
		validate();
		
		Element element = doc.createElement("RePolicyUsage");

		//set the attribute value of DomainName
		if(domainName != null){
		    element.setAttribute("DomainName",domainName);
		}
		//set the attribute value of GroupId
		if(groupId != null){
		    element.setAttribute("GroupId",groupId);
		}
		//set the attribute value of ProfileSerialNo
		if(profileSerialNo != null){
		    element.setAttribute("ProfileSerialNo",profileSerialNo);
		}

		//add the children element to this element.
		java.util.Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException{
		try{
			validate();
			java.lang.StringBuffer strAttrs = new java.lang.StringBuffer("<RePolicyUsage ");
			//set the attribute value of DomainName
			if(domainName != null){
				// The string attributes pass through checkXMLContent before being quoted;
				// NameSpace is written as is.
				strAttrs.append("DomainName=\"").append(checkXMLContent(domainName)).append("\" ");
			}
			//set the attribute value of GroupId
			if(groupId != null){
				strAttrs.append("GroupId=\"").append(checkXMLContent(groupId)).append("\" ");
			}
			//set the attribute value of ProfileSerialNo
			if(profileSerialNo != null){
				strAttrs.append("ProfileSerialNo=\"").append(checkXMLContent(profileSerialNo)).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			//add the children element to this element.
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			// Each child streams its own XML between the start and end tags, in the order
			// getChildren returns; only a usage with no children would self-close.
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;

				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(closed == false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</RePolicyUsage>".getBytes("UTF-8"));
				}
		}
		catch(java.io.IOException e){
			// IOException is reported as ValidationException with the same message, so callers
			// handle one exception type.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
	
}
