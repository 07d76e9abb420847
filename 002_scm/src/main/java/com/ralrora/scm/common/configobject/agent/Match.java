/*
 * Holds an ordered list of ParameterMatch children under the "agent" namespace and converts it to
 * and from XML. Children come in through addParameterMatch, through placeSonObject during SAX
 * parsing, or through importFromElement from a DOM element. They go out through exportToElement as
 * a DOM tree or through doSerialize as UTF-8 text on a stream. Mutators check isReadonly and throw
 * Error once setReadonly has run, and setReadonly cascades to every child, so the list must be
 * complete before it is frozen.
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

public class Match extends AbstractSchema {
	
	private static final long serialVersionUID = 1;
	public String getObjectTypeName() {
		return "Match";
	} 

	@SuppressWarnings("unchecked")
	public Match() {
		super();
		nameSpace = "agent";
		// Every ParameterMatch lives in the single child group registered under key 328094,
		// created with the arguments 0 and Integer.MAX_VALUE, and every accessor below reads that
		// same group.
		children.put(328094, new ChildGroup(0,Integer.MAX_VALUE));
	}
	
	@SuppressWarnings("unchecked")
	public void addParameterMatch(ParameterMatch value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		addChild(value);
		
	}
	
	@SuppressWarnings("unchecked")
	public void addParameterMatch(int index, ParameterMatch value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		addChild(index, value);
		
	}
	
	@SuppressWarnings("unchecked")
	public Vector<ParameterMatch> getParameterMatch() {
		// Copies the group into a new Vector on each call, so adding to or removing from the
		// returned Vector leaves this object's children unchanged.
		Vector<ParameterMatch> v = new Vector<ParameterMatch>();
		for(Transportable child: children.get(328094))
			v.add((ParameterMatch)child);
		return v;
	}
	
	@SuppressWarnings("unchecked")
	public int getParameterMatchCount() {
		ChildGroup childGroup = children.get(328094);
		return childGroup.size();
	}
	
	@SuppressWarnings("unchecked")
	public ParameterMatch getParameterMatch(int index) {
		ChildGroup childGroup = children.get(328094);
		return (ParameterMatch)childGroup.get(index);
	}
	
	public void setParameterMatch(int index, ParameterMatch value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		setChild(index, value);
		
	}
	
	public void removeParameterMatch(ParameterMatch value) {
		removeChild(value);
		
	}
	
	public int getObjectType() {
		return 328093;
	}
	 
	public void validate() throws ValidationException {
		
	}
	
	/**
	 * A ParameterMatch is appended in arrival order, and runtime or checked exceptions from the
	 * add are wrapped in SAXException. The read-only Error is not caught, and child objects of any
	 * other type are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ParameterMatch){
			try {
				addParameterMatch((ParameterMatch)sonObject);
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
		
	}
	public void setReadonly(){
		// The parent is frozen first, then each child in index order, so afterwards no
		// ParameterMatch in this list accepts changes.
		super.setReadonly();
		int objCnt = getParameterMatchCount();
		for (int i=0; i<objCnt; i++){
			getParameterMatch(i).setReadonly();
		}
		
	}
	
	public void checkIntegrity()
	throws SAXException {
		
	}

	/* for the mapping between Object and XML */
	public void importFromElement(Element element)
		throws ValidationException {
		
		if (!"Match".equals(element.getNodeName())){
			throw new ValidationException("Match: can\'t import element(" + element.getNodeName() + ")!");
		}
		
		// Each element found under the name ParameterMatch is imported into a new object and
		// appended in the returned order, and addParameterMatch throws Error if this object is
		// already read-only.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ParameterMatch");
		for (int i=0; i<v.size(); i++){
			ParameterMatch parameterMatchObj = new ParameterMatch();
			parameterMatchObj.importFromElement(v.get(i));
			addParameterMatch(parameterMatchObj);
		}
		
	}
	
	public Element exportToElement(Document doc)
		throws ValidationException {
		validate();
		Element element = doc.createElement("Match");
		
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
			StringBuffer strAttrs = new StringBuffer("<Match ");
			
			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
	        // Trimming drops the trailing space so that "/>" or ">" attaches directly to the tag.
	        // For example, with the constructor's namespace and no children this writes <Match
	        // NameSpace="agent"/>. With two children it writes <Match NameSpace="agent">, then
	        // each child's own XML, then </Match>.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        
	        boolean closed = false;
	        Vector<?> v = getChildren();
			int cNum = v.size();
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
				os_for_xml_generating.write("</Match>".getBytes("UTF-8"));
		} catch (IOException e){
			// Stream failures surface as a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	} 

}
