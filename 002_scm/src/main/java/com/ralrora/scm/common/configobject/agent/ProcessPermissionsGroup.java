/*
 * Holds a named group of ProcessPermissions entries and converts it to and from XML in the same
 * way as the entries themselves. The entries live in a single child group registered under the
 * number that ProcessPermissions.getObjectType returns. Any number of entries is allowed,
 * including none. SAX parsing fills it through initByAttributes and then placeSonObject for each
 * entry. DOM import builds each entry with ProcessPermissions.importFromElement. Export validates
 * only the group's Name; each entry validates itself when it is exported.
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

public class ProcessPermissionsGroup extends AbstractSchema{
	private static final long serialVersionUID = 1L;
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

	/**
	 * Appends to the end of the entry list. The indexed overload below inserts at a position,
	 * which addChild interprets.
	 */
	public void addProcessPermissions(ProcessPermissions value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
	public void addProcessPermissions(int index,ProcessPermissions value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,value);
	}
	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * the group. The entries in it are the live objects.
	 */
	public Vector<ProcessPermissions> getProcessPermissions(){
		Vector<ProcessPermissions> v=new Vector<ProcessPermissions>();
		for(Transportable child:this.children.get(328078)){
			v.add((ProcessPermissions)child);
		}
		return v;
	}
	/**
	 * Reads the size of the registered group directly; this relies on the constructor's put.
	 */
	public int getProcessPermissionsCount(){
		ChildGroup childGroup=this.children.get(328078);
		return childGroup.size();
	}
	/**
	 * The index is passed straight to ChildGroup.get, so an invalid index is handled by
	 * ChildGroup.
	 */
	public ProcessPermissions getProcessPermissions(int index){
		ChildGroup childGroup=this.children.get(328078);
		return (ProcessPermissions)childGroup.get(index);
	}
	public void setProcessPermissions(int index,ProcessPermissions value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index,value);
	}
	public void removeProcessPermissions(ProcessPermissions value){
		// Unlike the add and set methods, this one does not check the readonly flag itself.
		this.removeChild(value);
	}

	public ProcessPermissionsGroup(){
		this.nameSpace="agent";
		// The group is keyed by ProcessPermissions' object type, which is why the accessors above
		// look it up with that number.
		children.put(328078,new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){
			return "ProcessPermissionsGroup";
	}
	public int getObjectType(){
		return 328077;
	}
	/**
	 * Only Name is required. An empty group is valid.
	 */
	public void validate() throws ValidationException{
		if(this.name==null){
			throw new ValidationException("ProcessPermissionsGroup/Name: attribute is required!");
		}
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Each parsed ProcessPermissions is appended, so entries keep their document order; other
		// child types are ignored.
		if(sonObject instanceof ProcessPermissions){
					try{
						this.addProcessPermissions((ProcessPermissions)sonObject);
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
	 * A missing Name is thrown as ValidationException, then wrapped in a SAXException by the catch
	 * below, which stops the parse.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value=null;
				value=attris.getValue("Name");
				if(value==null){
					throw new ValidationException("ProcessPermissionsGroup/Name: attribute is required!");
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
	 * The count is taken once, and each entry is switched to readonly in turn, so the entries
	 * reject changes too.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt=this.getProcessPermissionsCount();
		for(int i=0;i<objCnt;i++){
			this.getProcessPermissions(i).setReadonly();
		}
	}

	/**
	 * There are no required children, so nothing is checked here.
	 */
	public void checkIntegrity() throws SAXException{
	}

	public void importFromElement(Element element) throws ValidationException{
		if(!"ProcessPermissionsGroup".equals(element.getNodeName())){
			throw new ValidationException("ProcessPermissionsGroup: can't import element("+element.getNodeName()+")!");
		}
		String value=null;
				value=XMLHelper.getAttribute(element,"Name");
				if(value==null){
					throw new ValidationException("ProcessPermissionsGroup/Name: attribute is required!");
				}
				this.name=value;
				value=XMLHelper.getAttribute(element,"Description");
				if(value!=null){
					this.description=value;
				}
		// Every matching direct child is imported in order. Zero matches leaves the group empty
		// without error, and one bad entry aborts the whole import.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"ProcessPermissions");
				for(int i=0;i<v.size();i++){
					ProcessPermissions processPermissionsObj=new ProcessPermissions();
					processPermissionsObj.importFromElement(v.get(i));
					this.addProcessPermissions(processPermissionsObj);
				}
	}

	/**
	 * The group's own validate runs first; each entry then runs its own validate inside its
	 * exportToElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element=doc.createElement("ProcessPermissionsGroup");
		if(this.name!=null){
			element.setAttribute("Name",this.name);
		}
		if(this.description!=null){
			element.setAttribute("Description",this.description);
		}
		Vector v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs=new StringBuffer("<ProcessPermissionsGroup ");
			if(this.name!=null){
				strAttrs.append("Name=").append("\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if(this.description!=null){
				strAttrs.append("Description=").append("\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			// For example, Name "g" with no entries writes `<ProcessPermissionsGroup Name="g"
			// NameSpace="agent"/>`.
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
			// With entries, the open tag is closed by '>', each entry writes its own markup, and
			// then the end tag follows.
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
				os_for_xml_generating.write("</ProcessPermissionsGroup>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
