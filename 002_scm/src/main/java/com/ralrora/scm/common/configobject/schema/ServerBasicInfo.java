package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * Config object with two required string attributes, SemServerId and SemSiteId, plus any
 * ObsoleteItem children. It is written as a ServerBasicInfo XML element.
 */
public class ServerBasicInfo extends ConfigObject {

	private static final long serialVersionUID = 1L;

	private String semServerId;
	private String semSiteId;
	

	public ServerBasicInfo() {
		this(true);
	}

	public ServerBasicInfo(boolean needInit) {

		// nameSpace is assigned before init() so it is already set when init runs. doSerialize
		// also writes it out as the NameSpace attribute.
		nameSpace = "schema";
		
		if (needInit) {
			init();
		}
	}

	/**
	 * get the type name of schema class
	 */
	public String getObjectTypeName() {
		
		return "ServerBasicInfo";
	}

	/**
	 * get the SemServerId of ServerBasicInfo
	 */
	public String getSemServerId() {
	
		return semServerId;
	}

	/**
	 * modify the SemServerId of ServerBasicInfo
	 */
	public void setSemServerId(String value) {
		
		// A read-only object rejects changes with an Error rather than an Exception, so callers
		// that catch only Exception will not stop it.
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}
		
		// The dirty mark is set even when value is null. A null id is caught later by validate()
		// during export.
		setDirty();
		this.semServerId = value;
	}

	/**
	 * get the SemSiteId of ServerBasicInfo
	 */
	public String getSemSiteId() {
		
		return semSiteId;
	}

	/**
	 * modify the SemSiteId of ServerBasicInfo
	 */
	public void setSemSiteId(String value) {
	
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		this.semSiteId = value;
	}

	public int getObjectType() {

		// Fixed numeric type code for this class; ServerCertificate returns 270.
		return 90;
	}

	public void validate() throws ValidationException {

		//attribute's validation
		if (semServerId == null) {
			// Only null is rejected; an empty string passes validation.
			throw new ValidationException(
				"ServerBasicInfo/SemServerId: attribute is required!");
		}
		if (semSiteId == null) {
			throw new ValidationException(
				"ServerBasicInfo/SemSiteId: attribute is required!");
		}

	}

	//============================================================================
	//                             handle son object's placing work
	//============================================================================
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Son objects of any other type are silently ignored. An added ObsoleteItem marks this
		// object as not clean.
		if(sonObject instanceof ObsoleteItem){
			
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
		}
	}

	//===========================================================================
	//              if the custom tag has text content
	//    (actually can't judge it by xml element;must look up its parents or sons)
	//===========================================================================
	public void putTextContent(String tContent) throws SAXException {
		//default do nothing, only the extension of ConstraintTextContent schemaType 
		//will hold text content,such as object <R></R> in <KB><KB/> will 
		//be processed by call this method after object R been parsed.
	}

	//==========================================================================
	//               attributes initialization method
	//==========================================================================
	/**
	 * initial the schema object from attributes
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException {
		
		// Fields are assigned directly, so the read-only check and setDirty() in the setters are
		// bypassed while parsing.
		try {
		
			String value = attris.getValue("SemServerId");
			if (value == null) {
				throw new ValidationException(
					"ServerBasicInfo/SemServerId: attribute is required!");
			}
			this.semServerId = value;
	
			value = attris.getValue("SemSiteId");
			if (value == null) {
				throw new ValidationException(
					"ServerBasicInfo/SemSiteId: attribute is required!");
			}
			this.semSiteId = value;
	
		
			//always invoke this method, use it to handle metadata attributes.
			readElement(attris);
		
		} catch (RuntimeException e) {
			//if we get some exception, change it(checked or runtime) into SAXException
			throw new SAXException(e);
		} catch (Exception e) {
			// A ValidationException for a missing attribute ends up here, wrapped in a
			// SAXException.
			throw new SAXException(e);
		}
	}


	//========================================================================
	//           auto initial segment relation(refer to other object)
	//========================================================================
	public void checkIntegrity() throws SAXException {

	}

	//==============================================
  	//      set good sub objects to read only
  	//==============================================
  	public void setReadonly() {
		// Read-only status is pushed down to the obsolete items only; elements from getChildren()
		// are not touched here.
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
  	}

	//========================================================================
	//                  import form element 
	//========================================================================
	public void importFromElement(org.w3c.dom.Element element)
		throws ValidationException {
		
		//------------------------------
		//check the element's self name
		//------------------------------
		if (!"ServerBasicInfo".equals(element.getNodeName())) {
			// The node name must match exactly, so a prefixed or differently cased name is
			// refused.
			throw new ValidationException(
				"ServerBasicInfo: can't import element("
					+ element.getNodeName()
					+ ")!");
		}

		//---------------------------------
		// get the element's attributes
		//----------------------------------

		String value;

		//set the SemServerId attribute
		value = XMLHelper.getAttribute(element, "SemServerId");
		if (value == null) {
			throw new ValidationException(
				"ServerBasicInfo/SemServerId: attribute is required!");
		}
		// Like initByAttributes, this bypasses the read-only check and setDirty().
		this.semServerId = value;

		//set the SemSiteId attribute
		value = XMLHelper.getAttribute(element, "SemSiteId");
		if (value == null) {
			throw new ValidationException(
				"ServerBasicInfo/SemSiteId: attribute is required!");
		}
		this.semSiteId = value;

		//-----------------------------
		//construct ObsoleteItem son
		//-----------------------------

		ArrayList<Element> obsoleteItems =XMLHelper.getChildElementByName(element,"ObsoleteItem");
		Element e = null;
		String deletedI, deletedT;
		ObsoleteItem obItem = null;

		for (int i = 0; i < obsoleteItems.size(); i++) {
			e = obsoleteItems.get(i);

			//check deleted I
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required on every ObsoleteItem; DeletedT is optional.
			if (deletedI == null) {
				throw new ValidationException(
					"ServerBasicInfo/ObsoleteItem/DeletedI: element is require!");
			}
			obItem = new ObsoleteItem(deletedI);

			//check deleted T
			deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// The value must parse as a long: "1500" gives 1500, while "15a" or a value
					// beyond the long range fails.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
						"ServerBasicInfo/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}

			}

			// Existing obsolete items are not cleared here first, so importing into a used object
			// adds to them.
			this.addObsoleteItem(obItem);
		}

		//------------------------------------------------
		//read the element's metadata and 'say' element
		//------------------------------------------------
		readElement(element);

		// The object is marked not clean only after readElement has consumed the metadata.
		this.setClean(false);
	}

	//========================================================================
	//                  export to element 
	//========================================================================
	public Element exportToElement(Document doc) throws ValidationException {

		//first do validate
		this.validate();

		//create ServerBasicInfo element
		Element element = doc.createElement("ServerBasicInfo");

		//add attribute SemServerId
		if (this.semServerId != null) {
			// validate() above has already required both ids, so these checks always pass here.
			element.setAttribute("SemServerId", this.semServerId);
		}

		//add attribute SemSiteId
		if (this.semSiteId != null) {
			element.setAttribute("SemSiteId", this.semSiteId);
		}

		
		
		//-----------------------------------------------------------------
		//  loop over the son object ConstraintTextContent base schema Type
		//-----------------------------------------------------------------
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			// Children are exported before obsolete items, the same order doSerialize writes.
			element.appendChild(t.exportToElement(doc));
		}

		
		
		//----------------------------
		// loop over the obsoleteItems
		//----------------------------
		Element e;
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is treated as "no deletion time", and the attribute is then left out. On import
			// an absent DeletedT leaves setDeletedT uncalled.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		//------------------------------------------
		//update metadata and set tracks to clean
		//------------------------------------------
		updateElement(element);		
		// updateElement runs last, after all son elements have been appended.
		return element;
	}

	//========================================================================
	//                  do serializable
	//========================================================================
	/**
	 * StructDoc: Help fast do some serialization.
	 * The os_for_xml_generationg parameter will be responded for
	 * output the generated xml and will not call its flush().
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException {
        
    	// This form never appends the Metadata element.
    	doSerialize(os_for_xml_generating,false);
    }
	
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
	throws ValidationException {

		try {


			//----------------------------------------------------------------------------
			//generate the xml according to DefGroup Type's sequence defination
			//----------------------------------------------------------------------------

			//--------------------
			//validate this object
			//--------------------
			this.validate();

			//--------------------------------------------------------------------
			//generate ServerBasicInfo start tag and its some text constrait attributes
			//--------------------------------------------------------------------

			StringBuffer strAttrs = new StringBuffer("<ServerBasicInfo ");
	
			//SemServerId attribute
			if (this.semServerId != null) {
				// The id text goes through checkXMLContent before being placed inside the quotes.
				strAttrs.append("SemServerId=\"").append(AbstractSchema.checkXMLContent(this.semServerId)).append("\" ");
			}
	
			//SemSiteId attribute
			if (this.semSiteId != null) {
				strAttrs.append("SemSiteId=\"").append(AbstractSchema.checkXMLContent(this.semSiteId)).append("\" ");
			}
	
			//name space
			if (this.nameSpace != null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
	
			//metadata stuff 
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			// The four metadata attributes _i, _t, _d and _v are always written, whatever the
			// field state.
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			// The trailing space is trimmed off before writing, so '>' or '/>' follows the last
			// quote directly.
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			//output the attribute
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			/**
			 *  Loop over the son schema object and write it to the os
			 *        
			 *        here we use 'SimpleTag/>'  or 'SimpleTag></SimpleTag>' 
			 *                                       to make the xml compatible.
			 */
			boolean closed=false;//close tag '>' record
			Vector<?> v = this.getChildren();
			int cNum=v.size();
			int oNum=getObsoleteItemCount();
			// With no children and no obsolete items the element stays self-closing, unless
			// metadata is appended below.
			if(cNum>0 || oNum>0){
				//not empty tag! so then need close the attribute list with a '>'.
				os_for_xml_generating.write('>');
				closed=true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Sons use the one-argument form, so Metadata is never appended below this
					// level.
					t.doSerialize(os_for_xml_generating);// just invoke doSerialize method on the son
				}
				
				
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			//Metadata check and output
			if(appendMetadata){
				// Metadata goes after the children and obsolete items. On its own it forces the
				// open form, e.g. <ServerBasicInfo ...><Metadata .../></ServerBasicInfo>.
				MetadataAttributes metadata=this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// not closed yet
			if(!closed){
				// closed records whether '>' was written; the end tag must match that choice.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));				
			}else{
				os_for_xml_generating.write("</ServerBasicInfo>".getBytes("UTF-8"));
			} 

		} catch (IOException e) {
			// Only the message of the IOException is carried over. The stream is neither flushed
			// nor closed here.
			throw new ValidationException(e.getMessage());
		}
	} 

	

}
