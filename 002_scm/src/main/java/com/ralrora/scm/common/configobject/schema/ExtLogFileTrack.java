package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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
 * Container for any number of ExtLogTrackEntity children, kept in child group 182. It has no typed
 * attributes of its own.
 */
public class ExtLogFileTrack extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of ExtLogFileTrack
	 */
	public ExtLogFileTrack() {
		this(true);
	}
	/**
	 * Constructor of ExtLogFileTrack
	 * @param needInit The flag indicating if the object needs initializing
	 */
	public ExtLogFileTrack(boolean needInit) {
		// The namespace is fixed here and is written as the NameSpace attribute by doSerialize.
		nameSpace = "schema";
		if(needInit) {
			init();
		}
	
		// child group 182 holds the ExtLogTrackEntity objects
		children.put(182, new ChildGroup(0, Integer.MAX_VALUE));
	}

	/**
	 * <b>functionDescription:</b> get the object type name<br>
	 * 
	 * @return the string		the object type name
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public String getObjectTypeName() {
		return "ExtLogFileTrack";
	}

	
	/**
	 * <b>functionDescription: add a ExtLogTrackEntity object.</b><br>
	 * 
	 * @param value			a ExtLogTrackEntity object need to be add to this object
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public void addExtLogTrackEntity(ExtLogTrackEntity value) {
		// The read-only guard throws an Error, which handlers for Exception do not catch.
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(value);
	}

	/**
	 * <b>functionDescription: add a ExtLogTrackEntity object.</b><br>
	 * 
	 * @param index		the index to place this object in this parent
	 * @param value		the ExtLogTrackEntity object need to be add to this object
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b> 
	 */
	public void addExtLogTrackEntity(int index, ExtLogTrackEntity value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(index, value);
	}

	/**
	 * <b>functionDescription: get all the ExtLogTrackEntity objects under this object</b><br>
	 * 
	 * @return the Vector of ExtLogTrackEntity objects.
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public Vector<ExtLogTrackEntity> getExtLogTrackEntity() {
		// Returns a new Vector on every call, so adding to or removing from it leaves the children
		// unchanged.
		Vector<ExtLogTrackEntity> v = new Vector<ExtLogTrackEntity>();
		
		for (Transportable t : children.get(182)) {
			v.add((ExtLogTrackEntity)t);
		}
		
		return v;
	}

	/**
	 * <b>functionDescription: get the number of ExtLogTrackEntity objects that this object is containing.</b><br>
	 * 
	 * @return the number of ExtLogTrackEntity objects that this object is containing
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public int getExtLogTrackEntityCount() {
		// Relies on the constructor having registered group 182.
		ChildGroup childGroup = children.get(182);
		return childGroup.size();
	}

	/**
	 * <b>functionDescription: get one ExtLogTrackEntity object</b><br>
	 * 
	 * @param index						the index position of the object which need to be got
	 * 
	 * @return the ExtLogTrackEntity object
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public ExtLogTrackEntity getExtLogTrackEntity(int index) {
		ChildGroup childGroup = children.get(182);
		// The cast assumes group 182 holds only ExtLogTrackEntity objects.
		return (ExtLogTrackEntity)childGroup.get(index);
	}

	/**
	 * <b>functionDescription: set one ExtLogTrackEntity object</b><br>
	 * 
	 * @param index						the index position of the object which need to be set
	 * @param value						the ExtLogTrackEntity object need to be set to the specified location
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public void setExtLogTrackEntity(int index, ExtLogTrackEntity value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setChild(index, value);
	}

	/**
	 * <b>functionDescription: remove one ExtLogTrackEntity object</b><br>
	 * 
	 * @param value				the ExtLogTrackEntity object need to be removed to this object
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public void removeExtLogTrackEntity(ExtLogTrackEntity value) {
		removeChild(value);
	}
	

	public int getObjectType() {
		return 181;
	}
	
	/**
	 * <b>functionDescription:</b> validate this object.<br>
	 * There is no integrity testing by default. <br>
	 * The application can call this function directly or indirectly by calling other functions. <br>
	 * 
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b> Do nothing.
	 */
	public void validate() throws ValidationException {
		
	}	
	
	/**
	 * <b>functionDescription:</b> place the son object to this object.<br>
	 * This function is necessary for recreating the whole object tree according to a XML stream. <br>
	 * 
	 * @param sonObject				the son object which should be placed into this object
	 * 
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b> Son objects of other types are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete items and ExtLogTrackEntity objects are kept. Other son objects are
		// dropped without error.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof ExtLogTrackEntity) {
			// Runtime failures from adding are wrapped in SAXException. An Error, such as the
			// read-only one, passes through unwrapped.
			try {
				addExtLogTrackEntity((ExtLogTrackEntity)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}	
	
	/**
	 * <b>functionDescription:</b> store information into the content text assciated with this object.<br>
	 * This function is just for the operations defined in the interface Transportable. <br>
	 * 
	 * @param tContent		the context text need to be placed to this object.
	 * <br><b>algorithmDescription:</b>
	 * <br><b>action:</b> Does nothing because this object has no content text assocated.
	 */	
	public void putTextContent(String tContent) throws SAXException {
		;
	}

	/**
	 * <b>functionDescription:</b> initialize this object by its attributes passed in as a parameter.<br>
	 * This function is for transporting through XML format. <br>
	 * 
	 * @param attris		all the attributes need to be placed into this object.
	 * <br><b>algorithmDescription:</b>
	 * <br><b>action:</b> if any of these attributes is illegal, throw a SAXException;
	 */	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			
			// Only the generic attributes are read here, and any failure is wrapped in
			// SAXException.
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}	

	/**
	 * <b>functionDescription:</b> set this object readonly<br>
	 * 
	 * <br><b>algorithmDescription:</b>
	 * <br><b>action: </b>
	 */
	public void setReadonly() {
		super.setReadonly();
		
		// Children become read-only first, then obsolete items.
		int objCnt = getExtLogTrackEntityCount();
		for(int i=0; i<objCnt; i++) {
			getExtLogTrackEntity(i).setReadonly();
		}
		
		for(int i = 0; i < getObsoleteItemCount();i++) {
			ObsoleteItem oia = getObsoleteItem(i);
			oia.setReadonly();
		}

	}
	
	/**
	 * <b>functionDescription:</b> check the integrity of this object.<br>
	 * 
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b> Does nothing.
	 */
	public void checkIntegrity() throws SAXException {
		
	}

	/**
	 * <b>functionDescription: import object data from a XML DOM element.</b><br>
	 * 
	 * @param element		the input XML DOM element
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, or nothing is read.
		if(!"ExtLogFileTrack".equals(element.getNodeName())) {
			throw new ValidationException("ExtLogFileTrack: can't import element("+element.getNodeName()+")!");
		}
		
		ArrayList<Element> v;
		

		// Each child is fully imported before it is added. If a later child fails, the earlier
		// ones stay attached.
		v = XMLHelper.getChildElementByName(element,"ExtLogTrackEntity");
		for(int i = 0; i < v.size(); i++) {
			ExtLogTrackEntity extLogTrackEntityObj = new ExtLogTrackEntity();
			
			extLogTrackEntityObj.importFromElement(v.get(i));
			addExtLogTrackEntity(extLogTrackEntityObj);
		}
		// Each ObsoleteItem needs DeletedI. DeletedT is optional and must parse as a long. Items
		// are appended to any that already exist.
		v = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0; i < v.size(); i++) {
			Element e = v.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("ExtLogFileTrack/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("ExtLogFileTrack/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// The object is always left not clean after an import.
		setClean(false);
	}

	/**
	 * <b>functionDescription: export object data to a XML DOM element.</b><br>
	 * 
	 * @param doc			the parent DOM document object
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate() is empty here, so only exporting a child can throw.
		validate();

		Element element = doc.createElement("ExtLogFileTrack");
		
		

		// Child elements are appended first, then ObsoleteItem elements.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < getObsoleteItemCount();i++) {
			ObsoleteItem obItem = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",obItem.getDeletedI());
			// A DeletedT of -1 is treated as unset and is left out.
			if(obItem.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(obItem.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}	

	/**
	 * <b>functionDescription: serialize this object and its tree to a XML stream.</b><br>
	 * 
	 * @param os_for_xml_generating		the outputstream which will be used to get XML stream
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b> 
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * <b>functionDescription: serialize this object and its tree to a XML stream.</b><br>
	 * <br>
	 * @param os_for_xml_generating	stream used to store XML information
	 * @param signable	this option indicates whether the metadata element is appended
	 * <br><b>algorithmDescription:</b><br>
	 * <br><b>action:</b>
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean signable) throws ValidationException {
		try {
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<ExtLogFileTrack ");
			
			// NameSpace is written only when it is non-blank. The four attributes after it are
			// always written.
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
				strAttrs.append("_i=\"").append(getI()).append("\" ");
				strAttrs.append("_t=\"").append(getT()).append("\" ");
				strAttrs.append("_d=\"").append(getD()).append("\" ");
				strAttrs.append("_v=\"").append(getV()).append("\" ");			
			
			// The opening tag is written without its closing character, so later steps can choose
			// between "/>" and a '>' with a matching end tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size(),
					 oNum = getObsoleteItemCount();
			// Example: with no children, no obsolete items and an unsigned call, the output is a
			// single self-closing tag: "<ExtLogFileTrack NameSpace=\"schema\" _i=...
			// _v=\"...\"/>".
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem oia = getObsoleteItem(i);
					oia.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when signable is true and metadata exists. If nothing
			// opened the tag yet, it opens it.
			if(signable) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write((metaStr.toString().getBytes("UTF-8")));
				}
			}
			
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ExtLogFileTrack>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			// Write failures keep only their message in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
