/*
 * Holds two optional text settings, an account name and a server, and moves them between SAX
 * attributes, DOM elements and a UTF-8 XML byte stream. Each parse path stores only the attributes
 * that are present. Each export path writes only the non-null fields, and the stream path passes
 * each value through AbstractSchema.checkXMLContent. Obsolete items are gathered while importing
 * and written after the ordinary children. Setters throw Error when isReadonly() is true, and
 * setReadonly cascades to every obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DirectoryAuthentication extends ConfigObject{
   private static final long serialVersionUID = 1L;

   
	/**
	 * Both fields stay null until they are parsed or set, and null fields produce no attribute on
	 * output.
	 */
	private java.lang.String accountName;
	private java.lang.String server;
	
  public DirectoryAuthentication(){
  	this(true);
  }

  /**
   * nameSpace is assigned before the optional init(), so it is set even when needInit is false.
   */
  public DirectoryAuthentication(boolean needInit){
  	nameSpace = "schema";
  	if (needInit){
  		init();
  	}
  }
  
	public String getObjectTypeName(){
		return "DirectoryAuthentication";
	}

	public java.lang.String getOptAccountName(){
		return accountName;
	}	

	/**
	 * When readonly, throws Error and leaves accountName unchanged; otherwise setDirty runs before
	 * the assignment.
	 */
	public void setOptAccountName(java.lang.String value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}	
		setDirty();
		accountName = value;
	}

	public java.lang.String getOptServer(){
		return server;
	}	

	/**
	 * Same guard as the account setter: Error when readonly, and setDirty before the assignment.
	 */
	public void setOptServer(java.lang.String value){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}	
		setDirty();
		server = value;
	}	

	public int getObjectType(){
		return 103;
	}

	public void validate() throws ValidationException{
	
	}

	// Only obsolete items are accepted as children
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if (sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
	}

	public void putTextContent(String tContent) throws SAXException{
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value;				
			value = attris.getValue("AccountName");				
			// An empty attribute value is not null, so AccountName="" is stored as an empty string
			// and written back later.
			if (value != null){				
				accountName = value;	
			}			
			value = attris.getValue("Server");				
			if (value != null){				
				server = value;	
			}
			this.readElement(attris);
		}	
		catch(java.lang.RuntimeException e){
			throw new SAXException(e);
		}
		catch(Exception e){
			throw new SAXException(e);
		}
	}	

	public void setReadonly(){
		super.setReadonly();
		
		// The count is read again on each pass, so every item present receives the readonly flag.
		for(int i=0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	
	}

	public void checkIntegrity() throws SAXException{
	}

	public void importFromElement(Element element) throws ValidationException{
		// The element name must match exactly, or nothing is imported.
		if (!"DirectoryAuthentication".equals(element.getNodeName())){
			throw new ValidationException("DirectoryAuthentication: can't import element("+element.getNodeName()+")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "AccountName");
		if (value != null){
			// An attribute that is absent leaves the current field value as it was.
			this.accountName = value;
		}
		value = XMLHelper.getAttribute(element, "Server");
		if (value != null){
			this.server = value;
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i < obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// Import stops on the first item with no DeletedI, and the items added before it
			// remain.
			if (deletedI == null){
				throw new ValidationException("DirectoryAuthentication/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					// Text that is not a number or does not fit in a long, such as "abc", is
					// reported with the parser's message added.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("DirectoryAuthentication/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// readElement and the setClean(false) call follow only after every obsolete item has been
		// accepted.
		this.readElement(element);	
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DirectoryAuthentication");		
		
		if (accountName != null){
			// Raw values are handed to the DOM here, while doSerialize runs them through
			// checkXMLContent first.
			element.setAttribute("AccountName", accountName);
		}		
		if (server != null){
			element.setAttribute("Server", server);
		}
		Vector v = this.getChildren();
		for(int i=0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			
			element.appendChild(t.exportToElement(doc));
		}
		
				
		for(int i=0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no time was recorded, so only DeletedI is written.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
				
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<DirectoryAuthentication ");
			
						
			if (accountName != null){
		  	// Example: accountName "ops" gives AccountName="ops" followed by a space, after
		  	// passing through checkXMLContent.
		  	strAttrs.append("AccountName=\"").append(AbstractSchema.checkXMLContent(accountName)).append("\" ");
			}			
			if (server != null){
		  	strAttrs.append("Server=\"").append(AbstractSchema.checkXMLContent(server)).append("\" ");
			}
						
			if (nameSpace != null && nameSpace.trim().length() > 0){
 		 		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
 		 	}
	
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
		 	// The trailing space is trimmed before any closing characters are written.
		 	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		 	boolean closed = false;
		 	Vector v = getChildren();
		 	int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			// '>' is written only when children or obsolete items follow; closed records whether
			// an end tag is needed.
			if (cNum  > 0 || oNum > 0){
				os_for_xml_generating.write(('>'));
				closed = true;
			
				for(int i=0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					// Each child writes itself to the same stream, in the order returned by
					// getChildren().
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
				
			}
			
			if (appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null){
					// Metadata can open the tag when there were no children, so the metadata sits
					// inside the element.
					if (!closed){
						os_for_xml_generating.write(('>'));
						closed = true;
					}	
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					
					if (metadata.getOwner() != null){
						// Owner is added only when it is non-null, while ChechSum is always
						// written.
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
		
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// An element that was never opened is self-closed with "/>"; otherwise the matching
			// end tag is written.
			if (!closed){
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</DirectoryAuthentication>").getBytes("UTF-8"));
			}
		}catch(java.io.IOException e){
			// Any IOException, including a write failure partway through, is rethrown as a
			// ValidationException with only its message.
			throw new ValidationException(e.getMessage());
		}
		
	}
	
	
	
}
