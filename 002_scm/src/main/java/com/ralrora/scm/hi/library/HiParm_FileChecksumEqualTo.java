/*
 * Holds one file-checksum condition (a file name plus the checksum text expected for it) as a
 * configuration object in the "hi" namespace, and moves it to and from XML. Data comes in from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement. It goes out
 * through exportToElement or as UTF-8 text from doSerialize, and both of these run validate first.
 * Both strings are stored as given; this class neither checks the checksum's format nor computes
 * one.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;
import java.util.ArrayList;

public class HiParm_FileChecksumEqualTo extends ConfigObject {

	private static final long serialVersionUID = 1L;
	
	private String fileName;
	/**
	 * Kept as plain text; validate only requires it to be non-null.
	 */
	private String fileChecksum;
	
	public HiParm_FileChecksumEqualTo(){
		this(true);
	}
	
	/**
	 * Passing false skips init(); the "hi" namespace is set either way and is written as NameSpace
	 * by doSerialize.
	 */
	public HiParm_FileChecksumEqualTo(boolean needInit) {
		super();
		this.nameSpace = "hi";
		if(needInit)
			init();
	}
	
	public String getObjectTypeName() {
		return "HiParm_FileChecksumEqualTo";
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
	public void setFileName(String value) {
		// Throws Error, not a checked exception, on a read-only object; otherwise marks the object
		// dirty before storing the value.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		
		this.fileName = value;
	}
	
	public String getFileChecksum() {
		return this.fileChecksum;
	}
	
	public void setFileChecksum(String value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		
		this.fileChecksum = value;
	}
	
	public int getObjectType() {
		return 65550;
	}
	
	/**
	 * Both fields are required; a null in either stops exportToElement and doSerialize before
	 * anything is built or written.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if(this.fileName == null)
			throw new ValidationException("HiParm_FileChecksumEqualTo/FileName: attribute is required!");
		if(this.fileChecksum == null)
			throw new ValidationException("HiParm_FileChecksumEqualTo/FileChecksum: attribute is required!");
	}
	
	/**
	 * Only ObsoleteItem children are kept, each one clearing the clean flag; other child objects
	 * are dropped silently.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			//直接设置DIRTY标志
			this.setClean(false);
			return;
		}
		
	}
	
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		
	}
	
	/**
	 * SAX path: FileName then FileChecksum are read, and the first missing one fails with a
	 * ValidationException that the outer catch wraps as SAXException. Values are stored without
	 * setDirty or a read-only check.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try{
			String value = null;
			value = attris.getValue("FileName");
			if(value == null)
				throw new ValidationException("HiParm_FileChecksumEqualTo/FileName: attribute is required!");
			this.fileName = value;
			value = attris.getValue("FileChecksum");
			if(value == null)
				throw new ValidationException("HiParm_FileChecksumEqualTo/FileChecksum: attribute is required!");
			this.fileChecksum = value;

			//对所有的系统属性进行填充
			this.readElement(attris);
		}catch(RuntimeException e){
			throw new org.xml.sax.SAXException(e);
		}catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Nothing is checked here; required attributes are already enforced during initByAttributes.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	
	/**
	 * DOM path: the element name must match exactly. Besides the two attributes it rebuilds
	 * ObsoleteItem children, where DeletedI is required and a DeletedT that Long.parseLong rejects
	 * fails the import. It ends with setClean(false).
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException{
		if(!"HiParm_FileChecksumEqualTo".equals(element.getNodeName()))
			throw new ValidationException("HiParm_FileChecksumEqualTo: can't import element(" + element.getNodeName() + ")!");
		
		String value = null;
		
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "FileName");
		if(value == null)
			throw new ValidationException("HiParm_FileChecksumEqualTo/FileName: attribute is required!");
		this.fileName = value;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "FileChecksum");
		if(value == null)
			throw new ValidationException("HiParm_FileChecksumEqualTo/FileChecksum: attribute is required!");
		this.fileChecksum = value;
		
		ArrayList<org.w3c.dom.Element> obsoleteItems =
			com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++){
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("HiParm_FileChecksumEqualTo/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			// An absent DeletedT is left unset on the item.
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("HiParm_FileChecksumEqualTo/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			this.addObsoleteItem(obItem);
		}
		//对所有的系统属性进行填充
		this.readElement(element);
		
		this.setClean(false);
	}
	
	/**
	 * Children are appended before ObsoleteItem elements, a DeletedT of -1 is left out, and
	 * updateElement then adds the system attributes.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		this.validate();
		org.w3c.dom.Element element = doc.createElement("HiParm_FileChecksumEqualTo");
		if(this.fileName != null)
			element.setAttribute("FileName", this.fileName);
		if(this.fileChecksum != null)
			element.setAttribute("FileChecksum", this.fileChecksum);
		java.util.Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		//对所有的系统属性进行填充
		this.updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Framed as in HiParm_FileAge: the trailing space is trimmed from the attribute list, '>' is
	 * written only once there is content, and the closed flag picks between "/>" and
	 * </HiParm_FileChecksumEqualTo>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try{
			this.validate();
			//开始写XML片段，在属性集合的最后一个属性之后，一定要留下一个空格
			StringBuffer strAttrs = new StringBuffer("<HiParm_FileChecksumEqualTo ");
			if(this.fileName != null)
				strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(this.fileName)).append("\" ");
			// FileChecksum goes through AbstractSchema.checkXMLContent like FileName, as both are
			// arbitrary strings.
			if(this.fileChecksum != null)
				strAttrs.append("FileChecksum=\"").append(AbstractSchema.checkXMLContent(this.fileChecksum)).append("\" ");
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i = 0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				// With metadata but no other content, '>' is written here so the Metadata element
				// sits inside the tag instead of after a self-close.
				if(metadata != null){
					if(! closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(! closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HiParm_FileChecksumEqualTo>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// IOException is turned into ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
