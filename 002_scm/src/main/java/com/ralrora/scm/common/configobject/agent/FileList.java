package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

/**
 * This class implements the schema of: FileList
 */
public class FileList extends AbstractSchema {
	/**
	 * serial version ID of this class
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor 
	 */
	public FileList() {
		super();
		// The child group allows 0 up to Integer.MAX_VALUE Files. getFile, getFileCount and
		// getFile(int) look it up by the same key and would get null if it were missing.
		nameSpace="agent";
	// child group of File objects, keyed by the File object type
	children.put(0x501E0  , new ChildGroup(0, Integer.MAX_VALUE ));
}
	public String getObjectTypeName() {
		return "FileList";
	}
/*Define the access function for children objects of the object*/
	public void addFile( File value ) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			addChild (  value);
	}
	public void addFile( int index, File value ) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			addChild (  index,value );
	}
	public java.util.Vector<File> getFile (){
		// A fresh Vector is returned, so adding to or removing from it does not change this list.
		Vector<File> v = new Vector<File> ();
		ChildGroup childGroup = children.get(0x501E0);
		Iterator it = childGroup.iterator();
		while(it.hasNext()) {
			v.add ((File) it.next());
		}
		return v;
}
	public int getFileCount () {
		ChildGroup childGroup = children.get(0x501E0);
		return childGroup.size();
	}
	public File getFile (int index ) {
		ChildGroup childGroup = children.get(0x501E0);
		return (File )childGroup.get (index );
	}
	public void setFile( int index , File value) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(  index, value);
	}
	public void removeFile (File obj ) {
			removeChild (obj ) ;
	}
/*Define the seralization for the object*/
	public int getObjectType() {
		return 0x501DF;
	}
	public void validate() throws ValidationException {
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Children of any other type are ignored without error. A readonly Error from addFile is
		// not an Exception and passes through uncaught.
		if (sonObject instanceof File ) {
			try {
				addFile((File) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		
	}
	public void putTextContent (String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	/**
	* Set this object to readonly , it will also affect the child object!
	*/
	public void setReadonly() {
		// The list is marked first, then each File, so Files already held become readonly with it.
		super.setReadonly();
		int objCnt = getFileCount();
		for (int i=0;i<objCnt;i++) {
			File obj  = getFile(i);
			obj.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * import the information from an DOM element of schema's type into current LSC-C map!
	 * @param element the element of a DOM tree to be imported
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"FileList".equals(element.getNodeName())) 
			throw new ValidationException("FileList: can't import element(" + element.getNodeName() + ")!");
		// Files are appended to any already present, and nothing is cleared. Each File is fully
		// imported before it is added, so a failure stops the loop with the earlier Files kept.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "File");
		for (int i = 0; i < v.size(); i++) {
			File fileObj = new File();
			fileObj.importFromElement(v.get(i));
			this.addFile(fileObj);
		}
	}
	
	/**
	 * export information of current LSC-C to an DOM tree!
	 * @param doc the owner of the DOMtree convertable element
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc ) throws ValidationException {
		// Validate the object firstly
		validate();
		// Generate the empty element 
		Element element = doc.createElement("FileList");
		Vector v = this.getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild ( t.exportToElement(doc) ) ;
		}
		
		return element;
	}
	
	/**
	 * serialize the current schema object into XML stream
	 * @param os_for_xml_generating the byte stream to accept the output
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
		// Validate the object firstly
		validate();
		// Generate the empty element 
		StringBuffer strAttrs=new StringBuffer("<FileList ");
		
		if (nameSpace!=null&&nameSpace.trim().length()>0) 
		    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		// Only NameSpace can appear as an attribute. The trim drops the trailing space, giving
		// <FileList NameSpace="agent"/> when the list is empty.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// Generate the children node 
		boolean closed=false;
		Vector v = this.getChildren();
		int cNum = v.size();
		if (cNum > 0){
			closed=true;
			os_for_xml_generating.write('>');
			for ( int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
		if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else os_for_xml_generating.write("</FileList>".getBytes("UTF-8"));
		}catch (IOException ex) {
			throw new ValidationException( ex.getMessage());
		}
}
}
