/*
 * Holds an ordered list of ReAgentWithTpm objects in the "report" namespace and converts it to and
 * from XML. All children sit in one child group keyed 131120, and every typed accessor goes
 * through that group. XML comes in through SAX callbacks, where placeSonObject receives each
 * parsed child, or through importFromElement on a DOM element. It goes out as a DOM element from
 * exportToElement or as UTF-8 text from doSerialize, and both of these call validate first, which
 * accepts any content here.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReAgentWithTpmArray extends  ConfigObject {
	private static final long serialVersionUID = 1;
	


	public ReAgentWithTpmArray(){
		super();
		nameSpace = "report";
		// Every accessor below reads this same key, so a change to it must be made in all of them
		// at once.
		children.put(131120,new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ReAgentWithTpmArray";
	}

	public void addReAgentWithTpm(ReAgentWithTpm value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addReAgentWithTpm(int index,ReAgentWithTpm value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}
	
	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the result leaves this
	 * object's children unchanged, though the elements are the live objects.
	 */
	public Vector<ReAgentWithTpm> getReAgentWithTpm(){
		Vector<ReAgentWithTpm> v = new Vector<ReAgentWithTpm>();
		Iterator<Transportable> it = children.get(131120).iterator();
		while(it.hasNext()){
			v.add((ReAgentWithTpm)it.next());
		}
		return v;
	}
	
	public int getReAgentWithTpmCount(){
		ChildGroup childGroup = children.get(131120);
		return childGroup.size();
	}
	
	public ReAgentWithTpm getReAgentWithTpm(int index){
		ChildGroup childGroup = children.get(131120);
		return (ReAgentWithTpm)childGroup.get(index);
	}
	
	public void setReAgentWithTpm(int index,ReAgentWithTpm value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	public void removeReAgentWithTpm(ReAgentWithTpm value){
		removeChild(value);
	}
	
	public int getObjectType(){
		return 131119;
	}


		public void validate() throws ValidationException{
		}
	
	
	//override this for deserialization
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	
		// Children of any other type are ignored without notice. The readonly Error is not an
		// Exception, so it passes through these catch blocks unwrapped.
		if(sonObject instanceof ReAgentWithTpm)
		{
			try{
				addReAgentWithTpm((ReAgentWithTpm)sonObject);
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
		}
	
	}

		//override this for deserialization
		public void putTextContent(String tContent) throws SAXException
		{
	}
		//override this for deserialization
	public void initByAttributes( Attributes attris) throws SAXException
	{
				
	
	
	}
	
	/**
	 * Marks this object and all of its children as readonly.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt;
				objCnt=getReAgentWithTpmCount();
		for(int i=0;i < objCnt;i++)
			getReAgentWithTpm(i).setReadonly();
	}
	

	public void checkIntegrity() throws SAXException{
	}
		
	
	public void importFromElement(Element element) throws ValidationException{
		// Any element with a different name is rejected before anything is read, and no
		// attributes, NameSpace included, are taken from the element.
		if(!"ReAgentWithTpmArray".equals(element.getNodeName()))
			throw new ValidationException("ReAgentWithTpmArray: can't import element("+element.getNodeName()+")!");
		

		//non leaf no attribute

ArrayList<Element> v;

		// Each match is imported into a new object and added in list order, after any children
		// already present. If one child's import fails, the children before it stay added.
		v = XMLHelper.getChildElementByName(element,"ReAgentWithTpm");
	for(int i = 0;i< v.size();i++){
		ReAgentWithTpm reAgentWithTpmObj = new ReAgentWithTpm();
		reAgentWithTpmObj.importFromElement(v.get(i));
		addReAgentWithTpm(reAgentWithTpmObj);
	}



	}
	public Element exportToElement(Document doc) throws ValidationException {
		//structure validation check
		validate();
		
		// Unlike doSerialize, no NameSpace attribute is set on the DOM element.
		Element element = doc.createElement("ReAgentWithTpmArray");
		
		
		Vector<?> v;
		Transportable t;
		//now append its son
					//child object

			v = getChildren();
		for(int i =0;i<v.size();i++){
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
		

		validate();
		
		StringBuffer strAttrs = new StringBuffer();
				//no attribute to show
		strAttrs.append("<ReAgentWithTpmArray ");
						
		
		
		if(nameSpace!=null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			
		// trim drops the space left after the last attribute, so an empty array is written as
		// <ReAgentWithTpmArray NameSpace="report"/>.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		
		//check children
		Vector<?> v;
		Transportable t;
		boolean closed = false;


		//won't generate </Node> when there is no children
			v = getChildren();
		int cNum = v.size();
		if(cNum>0){
			// write(int) emits one byte, and '>' is ASCII, so it matches its UTF-8 encoding. Each
			// child then writes itself into the same stream.
			os_for_xml_generating.write('>');
		//check children
			//child object

			closed = true; 
			for(int i =0;i<v.size();i++){
				t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}

		
		
				if(!closed){
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}
		else{//use</Node> as terminator
			os_for_xml_generating.write("</ReAgentWithTpmArray>".getBytes("UTF-8"));
		}

		
		
		}
		catch(IOException e){
			// Only the IOException's message is carried over, so callers see every stream failure
			// as a ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

	
}
