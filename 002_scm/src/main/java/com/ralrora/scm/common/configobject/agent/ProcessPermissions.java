/*
 * Holds one agent process-permission entry (the Enable, Inherit, Name and Description attributes
 * plus exactly one ProcessImageName and one PermissionGroupLink child) and moves it between XML
 * and objects. Data enters either as a SAX stream, through initByAttributes and then
 * placeSonObject for each parsed child, or from a DOM Element through importFromElement. It leaves
 * through exportToElement (DOM) or doSerialize (raw UTF-8 bytes). Both output paths call validate
 * first. Every setter checks the readonly flag that setReadonly sets and passes down to the
 * children.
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

public class ProcessPermissions extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute was absent. getOptEnable returns that null as is, so callers must
	 * fall back to getDefEnable (TRUE) themselves. Both export paths skip the attribute while the
	 * field is null.
	 */
	private Boolean enable;
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	public Boolean getOptEnable(){
		return this.enable;
	}
	public void setOptEnable(Boolean value){
		// Error is not a subclass of Exception, so the catch(Exception) blocks in placeSonObject
		// do not wrap this; it reaches the parser as is.
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable=value;
	}
	private Boolean inherit;
	public Boolean getDefInherit(){
		return Boolean.FALSE;
	}
	public Boolean getOptInherit(){
		return this.inherit;
	}
	public void setOptInherit(Boolean value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.inherit=value;
	}
	private String name;
	public String getName(){
		return this.name;
	}
	public void setName(String value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name=value;
	}
	private String description;
	public String getOptDescription(){
		return this.description;
	}
	public void setOptDescription(String value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description=value;
	}

	public ProcessImageName getProcessImageName(){
		// The group is registered in the constructor. Only its first entry is returned, and an
		// empty group gives null.
		ChildGroup childGroup=this.children.get(328079);
		if(childGroup.size()>0){
			return (ProcessImageName)childGroup.get(0);
		}
		return null;
	}
	public void setProcessImageName(ProcessImageName value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null clears the current child, if there is one. A non-null value is handed to
		// setChild.
		if(value==null){
			ProcessImageName obj=this.getProcessImageName();
			if(obj!=null){
				this.removeChild(obj);
			}
		}
		else{
			this.setChild(value);
		}
	}
	public PermissionGroupLink getPermissionGroupLink(){
		ChildGroup childGroup=this.children.get(328081);
		if(childGroup.size()>0){
			return (PermissionGroupLink)childGroup.get(0);
		}
		return null;
	}
	public void setPermissionGroupLink(PermissionGroupLink value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value==null){
			PermissionGroupLink obj=this.getPermissionGroupLink();
			if(obj!=null){
				this.removeChild(obj);
			}
		}
		else{
			this.setChild(value);
		}
	}

	/**
	 * Both child groups must be registered here, because the getters and validate call size() on
	 * them without a null check.
	 */
	public ProcessPermissions(){
		this.nameSpace="agent";
		children.put(328079,new ChildGroup(1,1));
		children.put(328081,new ChildGroup(1,1));
	}
	public String getObjectTypeName(){
			return "ProcessPermissions";
	}
	public int getObjectType(){
		return 328078;
	}
	public void validate() throws ValidationException{
		// Name is checked before the children, so an object missing both reports only the Name
		// error.
		if(this.name==null){
			throw new ValidationException("ProcessPermissions/Name: attribute is required!");
		}
			if(this.getProcessImageName()==null){
				throw new ValidationException("ProcessPermissions/ProcessImageName: attribute is required!");
			}
			if(this.getPermissionGroupLink()==null){
				throw new ValidationException("ProcessPermissions/PermissionGroupLink: attribute is required!");
			}
	}
	/**
	 * Only the two known child types are placed. Any other AbstractSchema is ignored silently and
	 * raises no error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ProcessImageName){
					try{
						this.setProcessImageName((ProcessImageName)sonObject);
					}
					catch(RuntimeException e){
						throw new SAXException(e);
					}
					catch(Exception e){
						throw new SAXException(e);
					}
					return;
			}
		if(sonObject instanceof PermissionGroupLink){
					try{
						this.setPermissionGroupLink((PermissionGroupLink)sonObject);
					}
					catch(RuntimeException e){
						throw new SAXException(e);
					}
					catch(Exception e){
						throw new SAXException(e);
					}
					return;
			}
	}
	public void putTextContent(String tContent) throws SAXException{
	}
	/**
	 * Only the exact string "1" counts as true. For example, Enable="true" stores FALSE, and
	 * Enable="0" also stores FALSE. A missing Name aborts the parse as a SAXException that wraps
	 * the ValidationException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value=null;
				value=attris.getValue("Enable");
				if(value!=null){
					this.enable=Boolean.valueOf("1".equals(value));
				}
				value=attris.getValue("Inherit");
				if(value!=null){
					this.inherit=Boolean.valueOf("1".equals(value));
				}
				value=attris.getValue("Name");
				if(value==null){
					throw new ValidationException("ProcessPermissions/Name: attribute is required!");
				}
				this.name=value;
				value=attris.getValue("Description");
				if(value!=null){
					this.description=value;
				}
		}
		catch(RuntimeException e){
			throw new SAXException(e);
		}
		catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * The readonly flag is pushed to the children that exist, so the whole subtree rejects setters
	 * afterwards.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(this.getProcessImageName()!=null){
			this.getProcessImageName().setReadonly();
		}
		if(this.getPermissionGroupLink()!=null){
			this.getPermissionGroupLink().setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException{
		try{
			// If no group is registered under this key, size() throws, and any Throwable is
			// reported as a SAXException naming the element.
			this.children.get((Object)328079).size();
			}
				catch(Throwable t){
					throw new SAXException("ProcessPermissions: can't import element == ProcessImageName!");
				}
		try{
			this.children.get((Object)328081).size();
			}
				catch(Throwable t){
					throw new SAXException("ProcessPermissions: can't import element == PermissionGroupLink!");
				}
	}

	public void importFromElement(Element element) throws ValidationException{
		// The element name must match exactly; a differently named element is rejected before any
		// field is touched.
		if(!"ProcessPermissions".equals(element.getNodeName())){
			throw new ValidationException("ProcessPermissions: can't import element("+element.getNodeName()+")!");
		}
		String value=null;
				value=XMLHelper.getAttribute(element,"Enable");
				if(value!=null){
					this.enable=Boolean.valueOf("1".equals(value));
				}
				value=XMLHelper.getAttribute(element,"Inherit");
				if(value!=null){
					this.inherit=Boolean.valueOf("1".equals(value));
				}
				value=XMLHelper.getAttribute(element,"Name");
				if(value==null){
					throw new ValidationException("ProcessPermissions/Name: attribute is required!");
				}
				this.name=value;
				value=XMLHelper.getAttribute(element,"Description");
				if(value!=null){
					this.description=value;
				}
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"ProcessImageName");
				// There must be exactly one such child element; zero or two both fail. The child
				// is fully imported before it is attached.
				if(v.size()!=1){
					throw new ValidationException("ProcessPermissions/ProcessImageName: element is require!");
				}
					ProcessImageName processImageNameObj=new ProcessImageName();
					processImageNameObj.importFromElement(v.get(0));
				this.setProcessImageName(processImageNameObj);
				v=XMLHelper.getChildElementByName(element,"PermissionGroupLink");
				if(v.size()!=1){
					throw new ValidationException("ProcessPermissions/PermissionGroupLink: element is require!");
				}
					PermissionGroupLink permissionGroupLinkObj=new PermissionGroupLink();
					permissionGroupLinkObj.importFromElement(v.get(0));
				this.setPermissionGroupLink(permissionGroupLinkObj);
	}

	/**
	 * Unlike doSerialize, this DOM path writes no NameSpace attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element=doc.createElement("ProcessPermissions");
		if(this.enable!=null){
			element.setAttribute("Enable",this.enable.booleanValue()?"1":"0");
		}
		if(this.inherit!=null){
			element.setAttribute("Inherit",this.inherit.booleanValue()?"1":"0");
		}
		if(this.name!=null){
			element.setAttribute("Name",this.name);
		}
		if(this.description!=null){
			element.setAttribute("Description",this.description);
		}
		Vector v=this.getChildren();
		// Children are exported in the order getChildren returns them, and each child validates
		// itself in its own exportToElement.
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			// For example, Name "p1", Enable TRUE and the default namespace produce
			// `<ProcessPermissions Enable="1" Name="p1" NameSpace="agent"`, followed by '>' and
			// the children.
			StringBuffer strAttrs=new StringBuffer("<ProcessPermissions ");
			if(this.enable!=null){
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.inherit!=null){
				strAttrs.append("Inherit=").append(this.inherit.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.name!=null){
				// Name and Description go through checkXMLContent; the Boolean values are fixed
				// literals and need no such step.
				strAttrs.append("Name=").append("\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if(this.description!=null){
				strAttrs.append("Description=").append("\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append("\" ");
			}
			// trim drops the trailing space left by the last attribute, so '>' or '/>' follows the
			// final quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
			// With no children the tag is self-closed; otherwise each child writes its own markup
			// between the open and close tags.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(closed==false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</ProcessPermissions>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
