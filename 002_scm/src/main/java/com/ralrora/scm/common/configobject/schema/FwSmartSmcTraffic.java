/*
 * Holds one optional on/off Enable flag plus a list of ObsoleteItem records, and moves them to and
 * from XML by three routes: SAX callbacks (initByAttributes, then placeSonObject for each nested
 * son), DOM import and export, and direct streaming of bytes to an OutputStream. The flag is a
 * nullable Boolean, so "not set" is kept apart from true and false; every writer leaves Enable out
 * when it is null. Each change goes through the read-only check, and setReadonly passes that state
 * on to the obsolete items.
 */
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

public class FwSmartSmcTraffic extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute was never given; getDefEnable supplies the value to assume then,
	 * but nothing in this class substitutes it.
	 */
	private   Boolean enable;
public FwSmartSmcTraffic() {
        this(true);
    }

    public FwSmartSmcTraffic(boolean needInit) {
        nameSpace = "schema";
        if (needInit) init();
    }

    public String getObjectTypeName(){
		return "FwSmartSmcTraffic";
	}

 /*--------------------------------------------------------------------------+
 | Enable
 +--------------------------------------------------------------------------*/

    public Boolean getDefEnable(){
		// Only reported to callers; exporting a null flag writes no Enable attribute rather than
		// this default.
		return Boolean.TRUE;
	}

    public Boolean getOptEnable(){
        return enable;
    }

    public void setOptEnable(Boolean value){
        // Error is unchecked and is not caught by catch (Exception) blocks; the object is marked
        // dirty before the value changes.
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    public int getObjectType(){
        return 354;
    }

	public void validate() throws ValidationException {


	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Only ObsoleteItem sons are kept; any other son type is dropped without an error.
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;

		}

	}
	public void putTextContent(String tContent) throws SAXException {

	}


	public void initByAttributes(Attributes attris) throws SAXException {
		// since element attributes area existent before all its sons, so
		// we can retrieve attributes value at the beginning of
		// "public void initByAttributes(Attributes attris)" method.

		try{
        String value = attris.getValue("Enable");
		// Only the exact string "1" gives true, so "true" or "0" both give false; a missing
		// attribute leaves the current value untouched.
		if(value!=null) enable = "1".equals(value);
	

		readElement(attris);
		}catch (RuntimeException e) {
			// Wraps every failure, runtime or checked, as a SAXException so it travels back
			// through the SAX parser.
			throw new SAXException(e);
        } catch (Exception e) {
			throw new SAXException(e);
        }

	}

	public void setReadonly(){

		super.setReadonly();

		// Makes the obsolete items read-only too, so they cannot be changed through this object
		// after it is locked.
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}


	public void importFromElement(Element element) throws ValidationException{
		// Rejects an element with any other tag name before anything is read from it.
		if(!"FwSmartSmcTraffic".equals(element.getNodeName())){
            throw new ValidationException("FwSmartSmcTraffic: can't import element("+element.getNodeName()+")!");
        }

		//import attribute Enable
		String value = XMLHelper.getAttribute(element,"Enable");
        if(value!=null){
            enable = "1".equals(value);
        }
		//import obsoleted item (ObsoleteItem)
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			  //DeletedI
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// Throwing here leaves Enable and any earlier obsolete items already applied, so a
			// failed import can leave partial state behind.
			if(deletedI == null) throw new ValidationException("FwSmartSmcTraffic/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try{
					// A value such as "12x" throws NumberFormatException, which is reported as a
					// ValidationException; when DeletedT is absent the item keeps its own default.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("FwSmartSmcTraffic/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		  //read process
		readElement(element);
		setClean(false);


	}

	public Element exportToElement(Document doc)throws ValidationException {
		// Runs before any output is built, so a validation failure produces no element.
		validate();

		Element element = doc.createElement("FwSmartSmcTraffic");

        if(enable != null){
            element.setAttribute("Enable",enable.booleanValue()? "1" : "0");
        }
		// Children come before obsolete items, and a reader sees them in that order.
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is left out, so reading the element back leaves DeletedT unset
			// instead of storing -1.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		//write attributes of metadata
		updateElement(element);

		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating,false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException{
		try{
			validate();

			// Every attribute is written with a trailing space, so the next one can follow without
			// a separator check.
			StringBuffer strAttrs = new StringBuffer("<FwSmartSmcTraffic ");
			if(enable != null){
				strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The trim drops the last trailing space so ">" or "/>" follows the final quote
			// directly, e.g. <FwSmartSmcTraffic Enable="1" NameSpace="schema" _i="..." _t="..."
			// _d="..." _v="...".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The tag is left open for content only when there are children or obsolete items;
			// otherwise closing is decided after the metadata step.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');

				closed =  true;


				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}


            // Metadata goes in as the last child and, if nothing opened the tag yet, opens it
            // first so the element is closed with a full end tag.
            if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null){
                    if(!closed){
				        os_for_xml_generating.write('>');
				        closed = true;
                    }
                    //write the metadata
                    StringBuffer metaStr = new StringBuffer("<Metadata ");
                    metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");

                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }

            }

			// Example: no children, no obsolete items and appendMetadata false give a self-closed
			// tag; any content gives </FwSmartSmcTraffic>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</FwSmartSmcTraffic>".getBytes("UTF-8"));
			}


		}catch(IOException e){
			// Only the message is kept; the original IOException and its stack trace are not
			// attached.
			throw new ValidationException(e.getMessage());

		}

	}


}
