/*
 * Holds a configuration node that owns one or more NXPrograms children and moves it between three
 * forms: SAX parsing, DOM import and export, and XML written straight to a stream. During SAX
 * parsing, placeSonObject adds each parsed child. The typed getters read the child group that the
 * constructor registers under key 328120. The add and set methods check isReadonly first, and
 * setReadonly passes the flag to each NXPrograms child, so freezing this node also freezes those
 * children. Export and serialization both call validate first, so a node without an NXPrograms
 * child produces no output.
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

public class UnprotectedNX
	extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	public UnprotectedNX(){
		this.nameSpace="agent";
		// Registers the group that getNXPrograms, getNXProgramsCount and checkIntegrity look up;
		// without it those lookups find no group to work on.
		this.children.put(328120, new ChildGroup(1, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "UnprotectedNX";
	}

	public void addNXPrograms(NXPrograms value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		addChild(value);
	}

	public void addNXPrograms(int index, NXPrograms value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call by casting every member of the group, so adding to the
	 * returned Vector adds no child; a member of another type would fail with ClassCastException.
	 */
	public Vector<NXPrograms> getNXPrograms () {
		Vector<NXPrograms> v=new Vector<NXPrograms>();
		for(Transportable child : this.children.get(328120)){
			v.add((NXPrograms) child);
		}
		return v;
	}

	public int getNXProgramsCount () {
		ChildGroup childGroup = this.children.get(328120);
		return childGroup.size();
	}

	public NXPrograms getNXPrograms (int index) {
		ChildGroup childGroup = this.children.get(328120);
		return (NXPrograms) childGroup.get(index);
	}

	public void setNXPrograms(int index, NXPrograms value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		setChild(index, value);
	}

	public void removeNXPrograms(NXPrograms value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328124;
	}

	public void validate()
		throws ValidationException
	{
		// A count of zero fails here, and that blocks both exportToElement and doSerialize, since
		// each calls validate before writing anything.
		if(getNXProgramsCount()<1){
			throw new ValidationException("UnprotectedNX/NXPrograms: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if(sonObject instanceof NXPrograms) {
			try {
				addNXPrograms((NXPrograms) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent)
		throws SAXException
	{
	}

	public void initByAttributes(Attributes attris)
		throws SAXException
	{
	}

	public void setReadonly(){
		super.setReadonly();

		// The count is read once before the loop, and the children are frozen after this node, one
		// by one in index order.
		int objCnt = getNXProgramsCount();
		for(int i=0; i<objCnt; i++) {
			getNXPrograms(i).setReadonly();
		}
	}

	public void checkIntegrity()
		throws SAXException
	{
		try {
			// Only the group lookup and its size call are tried; any Throwable from them, such as
			// from a missing group, is reported as a SAXException.
			this.children.get(328120).size();
		} catch (Throwable t) {
			throw new SAXException("UnprotectedNX: can't import element == NXPrograms!");
		}
	}

	public void importFromElement(Element element)
		throws ValidationException
	{
		if(!"UnprotectedNX".equals(element.getNodeName())){
			throw new ValidationException("UnprotectedNX: can't import element("+element.getNodeName()+")!");
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"NXPrograms");
		// At least one NXPrograms child element is required, matching the minimum that validate
		// enforces.
		if(v.size()<1) {
			throw new ValidationException("UnprotectedNX/NXPrograms: element is require!");
		}

		// Each child element is parsed into a fresh NXPrograms before it is added, so a failure in
		// a later child stops the import and leaves the earlier children already added.
		for(int i=0; i<v.size(); i++) {
			NXPrograms nXProgramsObj = new NXPrograms();
			nXProgramsObj.importFromElement(v.get(i));
			addNXPrograms(nXProgramsObj);
		}
	}

	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();

		Element element = doc.createElement("UnprotectedNX");
		Transportable t;
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<UnprotectedNX ");
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			Transportable t;
			// trim drops the trailing space, so the start tag reads, for example, <UnprotectedNX
			// NameSpace="agent" until '>' or '/>' closes it.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum>0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children the tag closes itself; otherwise the children are written first and
			// then the matching end tag.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</UnprotectedNX>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
