/*
 * Models a "schema" config object that must hold exactly one ObjReference in child slot 3, plus an
 * optional Mode attribute. Mode is stored as an Integer code and appears in XML as its name;
 * getOptModeValue and setOptModeValue convert between the two. The object is filled through SAX
 * callbacks (initByAttributes, placeSonObject, checkIntegrity) or importFromElement. It is written
 * by exportToElement or doSerialize, and both run validate first, so output fails while the
 * reference is missing.
 */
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

public class AppliedImage extends ConfigObject{

	private static final long serialVersionUID = 1L;


	//attribute define
	public static final Integer NORMAL = Integer.valueOf(0);
	public static final Integer TEST_FOR_REMOVE = Integer.valueOf(1);
	/**
	 * Null means no Mode was given, and the attribute is then left out of output. getDefMode
	 * reports NORMAL regardless of this field.
	 */
	private Integer mode;







	public AppliedImage(){
		this(true);
	}

	public AppliedImage(boolean needInit){
		nameSpace = "schema";
		if(needInit)
		init();

		// exactly one ObjReference child
		children.put(3,new ChildGroup(1,1));

	}

	public String getObjectTypeName(){
		return "AppliedImage";
	}


	public Integer getDefMode(){
		return NORMAL;
	}

	public Integer getOptMode(){
		return mode;
	}
	/**
	 * Converts the code back to its name, e.g. 1 gives "TEST_FOR_REMOVE". setOptMode accepts any
	 * Integer, so a code such as 2 is rejected only here, which makes export and serialization
	 * throw.
	 */
	public String getOptModeValue()throws ValidationException{
		if(mode == null)
			return null;

		String s = null;
		switch(mode.intValue()){
		case 0:
			s = "NORMAL";
			break;
		case 1:
			s = "TEST_FOR_REMOVE";
			break;
		default:
			throw new ValidationException("AppliedImage/Mode: invalid attribute value:"+mode+"!");
		}
		return s;
	}

	/**
	 * Marks the object dirty and then stores the value without a range check.
	 */
	public void setOptMode(Integer value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		mode = value;
	}

	/**
	 * Names are matched exactly and case-sensitively, so "normal" throws ValidationException. A
	 * null value clears the mode.
	 */
	public void setOptModeValue(String value)throws ValidationException{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			mode=null;
			return;
		}
		if("NORMAL".equals(value)){
			mode = NORMAL;
		}else if("TEST_FOR_REMOVE".equals(value)){
			mode = TEST_FOR_REMOVE;
		}else{
			throw new ValidationException("AppliedImage/Mode: invalid attribute value:"+value+"!");
		}
	}




	/**
	 * Returns the single slot-3 child, or null while the slot is empty.
	 */
	public ObjReference getObjReference(){

		ChildGroup childGroup = children.get(3);
		if(childGroup.size()>0){
			return (ObjReference)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the current reference if one exists, leaving the object failing validate until
	 * a new one is set. A non-null value is handed to setChild.
	 */
	public void setObjReference(ObjReference value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			ObjReference obj = getObjReference();
			if(obj!=null)
				removeChild(obj);
		}else{
			setChild(value);
		}

	}




	public int getObjectType(){
		return 285;
	}

	/**
	 * Only the presence of the reference is checked. An out-of-range Mode code surfaces from
	 * getOptModeValue instead.
	 */
	public void validate()throws ValidationException{

		if(getObjReference()==null)
			throw new ValidationException("AppliedImage/ObjReference: attribute is required!");


	}


	/**
	 * ObsoleteItem is checked first. An ObjReference goes through setObjReference rather than
	 * being appended. Other types are ignored. The read-only Error is not an Exception, so it
	 * escapes unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws SAXException{
	if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}


		if(sonObject instanceof ObjReference){
			try{
				setObjReference((ObjReference)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}


	}


	public void putTextContent(String tContent)throws SAXException{

	}



	/**
	 * Mode is the only attribute read here. An unknown name fails in setOptModeValue and is
	 * reported as SAXException before readElement runs.
	 */
	public void initByAttributes(Attributes attris)throws SAXException{
		try{

			String value;


			value = attris.getValue("Mode");
			if(value != null){

				setOptModeValue(value);

			}



			readElement(attris);

		}catch(RuntimeException re){
			throw new SAXException(re);
		}catch(Exception e){
			throw new SAXException(e);
		}

	}


	/**
	 * Freezes this object, then the reference if present, then each obsolete item.
	 */
	public void setReadonly(){
		super.setReadonly();


		if(getObjReference()!=null)
		getObjReference().setReadonly();


		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Any Throwable from reading the slot-3 group size is reported as a failure to import
	 * ObjReference.
	 */
	public void checkIntegrity()throws SAXException{

		try{
			children.get(3).size();
		}catch(Throwable t){
			throw new SAXException("AppliedImage: can't import element == ObjReference!");
		}

	}


	/**
	 * Steps run in a fixed order: name check, then Mode, then children, then readElement. A bad
	 * Mode therefore fails before any child is imported.
	 */
	public void importFromElement(Element element)throws ValidationException{
		if(!"AppliedImage".equals(element.getNodeName())){
			throw new ValidationException("AppliedImage: can't import element("+element.getNodeName()+")!");
		}

		String value;



			value = XMLHelper.getAttribute(element,"Mode");
			if(value != null){

				setOptModeValue(value);

			}


		//Sub element import start

		ArrayList<Element> v  =  XMLHelper.getChildElementByName(element,"ObjReference");
		// Exactly one ObjReference element is required; zero or two give the same error.
		if(v.size()!=1){
			throw new ValidationException("AppliedImage/ObjReference: element is require!");
		}else{
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(0));
			setObjReference(objReferenceObj);
		}


		// Each ObsoleteItem needs DeletedI. DeletedT is optional, but if present it must parse as
		// a long.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null){
				throw new ValidationException("AppliedImage/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("AppliedImage/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		//Sub element import stop


		readElement(element);


		setClean(false);
	}


	/**
	 * A missing reference fails in validate before any element is created. Mode is written by name
	 * only when set.
	 */
	public Element exportToElement(Document doc)throws ValidationException{
		validate();
		Element element = doc.createElement("AppliedImage");


		if(mode != null)
			element.setAttribute("Mode",getOptModeValue());

		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is treated as unset and not written.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);


		return element;
	}


	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
		doSerialize(os_for_xml_generating,false);
	}

	/**
	 * validate runs before any byte is written, so a missing reference leaves the stream
	 * untouched. Mode, when set, comes before NameSpace and the _i, _t, _d, _v attributes.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<AppliedImage ");

			if(mode != null){
				strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
				}

			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();

			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The start tag stays open until content is known. Children are written first, then
			// obsolete items.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;

				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata needs both appendMetadata and a non-null value, and it closes the start tag
			// if no earlier content did.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata !=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");

					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// An element with no content ends with "/>", otherwise with </AppliedImage>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</AppliedImage>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// The IOException becomes a ValidationException with its message, and partial output
			// already written is not undone.
			throw new ValidationException(e.getMessage());
		}
	}

}
