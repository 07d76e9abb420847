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
 * Config object with one optional Boolean attribute, EnableSignatureValidation, written as "1" or
 * "0", plus any ObsoleteItem children.
 */
public class ServerCertificate extends ConfigObject {

	private static final long serialVersionUID = 1L;

	private Boolean enableSignatureValidation;
	

	public ServerCertificate() {
		this(true);
	}

	public ServerCertificate(boolean needInit) {

		// nameSpace is assigned before init() so it is already set when init runs.
		nameSpace = "schema";
		
		if (needInit) {
			init();
		}
	}

	/**
	 * get the type name of schema class
	 */
	public String getObjectTypeName() {
		
		return "ServerCertificate";
	}

	/**
	 * get the Default Value of EnableSignatureValidation of ServerCertificate
	 */
	public Boolean getDefEnableSignatureValidation() {

			// The default is always true. It is not stored in the field, which stays null until
			// set.
			return Boolean.parseBoolean("true");

	}

	/**
	 * get the EnableSignatureValidation of ServerCertificate
	 */
	public Boolean getOptEnableSignatureValidation() {
	
		return enableSignatureValidation;
	}

	/**
	 * modify the EnableSignatureValidation of ServerCertificate
	 */
	public void setOptEnableSignatureValidation(Boolean value) {
		
		if (isReadonly()) {
			// A read-only object rejects changes with an Error, which handlers that catch only
			// Exception will not stop.
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		// Null is accepted and means the attribute is absent; export then omits it.
		this.enableSignatureValidation = value;
		
	}

	public int getObjectType() {

		// Fixed numeric type code for this class; ServerBasicInfo returns 90.
		return 270;
	}

	/**
	 * Nothing to check: the only attribute is optional.
	 */
	public void validate() throws ValidationException {

	}

	//============================================================================
	//                             handle son object's placing work
	//============================================================================
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Son objects of any other type are silently ignored.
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
		
		try {
			String value = attris.getValue("EnableSignatureValidation");
			if (value != null) {
				// Only the exact text "1" gives true. Any other value, including "true", gives
				// false.
				this.enableSignatureValidation=("1".equals(value))?true:false;
				
			}
			//always invoke this method, use it to handle metadata attributes.
			readElement(attris);
		
		} catch (RuntimeException e) {
			//if we get some exception, change it(checked or runtime) into SAXException
			throw new SAXException(e);
		} catch (Exception e) {
			// Checked exceptions from readElement are wrapped in a SAXException as well.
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
		// Read-only status is pushed down to the obsolete items only.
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
		if (!"ServerCertificate".equals(element.getNodeName())) {
			// The node name must match exactly, prefix and case included.
			throw new ValidationException(
				"ServerCertificate: can't import element("
					+ element.getNodeName()
					+ ")!");
		}

		//---------------------------------
		// get the element's attributes
		//----------------------------------

		String value;

		//set the EnableSignatureValidation attribute
		value = XMLHelper.getAttribute(element,"EnableSignatureValidation");
		if (value!= null) {			
			// Same "1"-only rule as initByAttributes; the read-only check is bypassed.
			this.enableSignatureValidation=("1".equals(value))?true:false;
		}

		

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
					"ServerCertificate/ObsoleteItem/DeletedI: element is require!");
			}
			obItem = new ObsoleteItem(deletedI);

			//check deleted T
			deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// "1500" gives 1500, while a non-numeric or out-of-range value fails and is
					// reported with the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
						"ServerCertificate/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}

			}

			// Obsolete items already held are not cleared here first.
			this.addObsoleteItem(obItem);
		}

		//------------------------------------------------
		//read the element's metadata and 'say' element
		//------------------------------------------------
		readElement(element);

		this.setClean(false);
	}

	//========================================================================
	//                  export to element 
	//========================================================================
	public Element exportToElement(Document doc) throws ValidationException {

		//first do validate
		this.validate();

		//create ServerCertificate element
		Element element = doc.createElement("ServerCertificate");

		//add attribute EnableSignatureValidation
		if (this.enableSignatureValidation != null) {
			// A null value leaves the attribute out, so an import followed by an export keeps it
			// unset.
			element.setAttribute("EnableSignatureValidation", (enableSignatureValidation.booleanValue())?"1":"0" );
		}

		
		
		//-----------------------------------------------------------------
		//  loop over the son object ConstraintTextContent base schema Type
		//-----------------------------------------------------------------
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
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
			// -1 means "no deletion time", and the attribute is then omitted.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		//------------------------------------------
		//update metadata and set tracks to clean
		//------------------------------------------
		updateElement(element);		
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
			//generate ServerCertificate start tag and its some text constrait attributes
			//--------------------------------------------------------------------

			StringBuffer strAttrs = new StringBuffer("<ServerCertificate ");
	
			//EnableSignatureValidation attribute
			if (this.enableSignatureValidation != null) {
				// The quotes are part of the appended literals, e.g. EnableSignatureValidation="1"
				// followed by a space.
				strAttrs.append("EnableSignatureValidation=")
						.append((enableSignatureValidation.booleanValue())?"\"1\" ":"\"0\" ");
			}
	
			
	
			//name space
			if (this.nameSpace != null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
	
			//metadata stuff 
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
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
			// metadata is appended.
			if(cNum>0 || oNum>0){
				//not empty tag! so then need close the attribute list with a '>'.
				os_for_xml_generating.write('>');
				closed=true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);// just invoke doSerialize method on the son
				}
				
				
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			//Metadata check and output
			if(appendMetadata){
				// Metadata goes after the children and obsolete items, and forces the open form.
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
				// closed records whether '>' was written, which decides between "/>" and the end
				// tag.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));				
			}else{
				os_for_xml_generating.write("</ServerCertificate>".getBytes("UTF-8"));
			} 

		} catch (IOException e) {
			// Only the message of the IOException is kept.
			throw new ValidationException(e.getMessage());
		}
	} 

	

}
