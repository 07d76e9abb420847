/*
 * Holds an ordered list of ReAttackerHost objects in the "report" namespace and converts it to and
 * from XML. The hosts sit in one child group keyed 131098, the same number
 * ReAttackerHost.getObjectType returns. Hosts arrive one by one through placeSonObject during SAX
 * parsing, or all at once from importFromElement. They are written by exportToElement or
 * doSerialize, each of which calls every host's own export or serialize method in order. The add
 * and set methods throw an Error once setReadonly has run, and setReadonly also locks every host.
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

public class ReAttackerHostArray extends  ConfigObject {
	private static final long serialVersionUID = 1;
	


	public ReAttackerHostArray(){
		super();
		nameSpace = "report";
		// Every accessor here reads this same key, so a change to it must be made in all of them
		// at once.
		children.put(131098,new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ReAttackerHostArray";
	}

	public void addReAttackerHost(ReAttackerHost value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addReAttackerHost(int index,ReAttackerHost value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}
	
	/**
	 * Copies the hosts into a fresh Vector on each call, so edits to the result do not change this
	 * object.
	 */
	public Vector<ReAttackerHost> getReAttackerHost(){
		Vector<ReAttackerHost> v = new Vector<ReAttackerHost>();
		Iterator<Transportable> it = children.get(131098).iterator();
		while(it.hasNext()){
			v.add((ReAttackerHost)it.next());
		}
		return v;
	}
	
	public int getReAttackerHostCount(){
		ChildGroup childGroup = children.get(131098);
		return childGroup.size();
	}
	
	public ReAttackerHost getReAttackerHost(int index){
		ChildGroup childGroup = children.get(131098);
		return (ReAttackerHost)childGroup.get(index);
	}
	
	public void setReAttackerHost(int index,ReAttackerHost value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	public void removeReAttackerHost(ReAttackerHost value){
		removeChild(value);
	}
	
	public int getObjectType(){
		return 131097;
	}


		public void validate() throws ValidationException{
		}
	
	
	//override this for deserialization
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	
		// Other types are ignored. The readonly Error is not an Exception, so it passes through
		// unwrapped, while any Exception becomes a SAXException.
		if(sonObject instanceof ReAttackerHost)
		{
			try{
				addReAttackerHost((ReAttackerHost)sonObject);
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
				// Read once before the loop, so each of the current hosts is marked after this
				// array itself.
				objCnt=getReAttackerHostCount();
		for(int i=0;i < objCnt;i++)
			getReAttackerHost(i).setReadonly();
	}
	

	public void checkIntegrity() throws SAXException{
	}
		
	
	public void importFromElement(Element element) throws ValidationException{
		// Any other element name is rejected before anything is read, and the element's own
		// attributes are not read.
		if(!"ReAttackerHostArray".equals(element.getNodeName()))
			throw new ValidationException("ReAttackerHostArray: can't import element("+element.getNodeName()+")!");
		

		//non leaf no attribute

ArrayList<Element> v;

		// Each host's import requires its IpAddress, so one host without it stops the loop, and
		// the hosts before it stay added.
		v = XMLHelper.getChildElementByName(element,"ReAttackerHost");
	for(int i = 0;i< v.size();i++){
		ReAttackerHost reAttackerHostObj = new ReAttackerHost();
		reAttackerHostObj.importFromElement(v.get(i));
		addReAttackerHost(reAttackerHostObj);
	}



	}
	public Element exportToElement(Document doc) throws ValidationException {
		//structure validation check
		validate();
		
		// Unlike doSerialize, no NameSpace attribute is set on the DOM element.
		Element element = doc.createElement("ReAttackerHostArray");
		
		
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
		strAttrs.append("<ReAttackerHostArray ");
						
		
		
		if(nameSpace!=null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			
		// trim removes the trailing space, so an empty array is written as <ReAttackerHostArray
		// NameSpace="report"/>.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		
		//check children
		Vector<?> v;
		Transportable t;
		boolean closed = false;


		//won't generate </Node> when there is no children
			v = getChildren();
		int cNum = v.size();
		if(cNum>0){
			// One ASCII byte, the same as its UTF-8 encoding. The hosts then write straight into
			// the same stream.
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
			os_for_xml_generating.write("</ReAttackerHostArray>".getBytes("UTF-8"));
		}

		
		
		}
		catch(IOException e){
			// Callers get a ValidationException that carries only the IOException's message.
			throw new ValidationException(e.getMessage());
		}
	}

	
}
