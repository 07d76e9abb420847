/*
 * Keeps an optional Enable flag, whose assumed default here is false, and a list of ObsoleteItem
 * entries, and writes and reads them as XML by SAX callbacks, DOM import and export, or direct
 * streaming of bytes. During SAX parsing initByAttributes reads the attributes first and
 * placeSonObject then receives each nested son. A null flag means no value was given and is left
 * out of every output form. Changes are refused once the object is read-only, and setReadonly also
 * locks every obsolete item.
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

public class FwStealthMode extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means unset; getDefEnable gives the value to assume, but no code here uses it in place
	 * of null.
	 */
	private   Boolean enable;
public FwStealthMode() {
        this(true);
    }

    public FwStealthMode(boolean needInit) {
        nameSpace = "schema";
        if (needInit) init();
    }

    public String getObjectTypeName(){
		return "FwStealthMode";
	}

 /*--------------------------------------------------------------------------+
 | Enable
 +--------------------------------------------------------------------------*/

    public Boolean getDefEnable(){
		// Only reported; a null flag is exported as a missing Enable attribute, not as this
		// default.
		return Boolean.FALSE;
	}

    public Boolean getOptEnable(){
        return enable;
    }

    public void setOptEnable(Boolean value){
        // Error is unchecked and escapes catch (Exception); setDirty runs before the value is
        // stored.
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    public int getObjectType(){
        return 372;
    }

	public void validate() throws ValidationException {


	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Only ObsoleteItem sons are added; any other son is silently discarded.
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
		// The value must be exactly "1" to give true, so "TRUE" gives false; a missing attribute
		// changes nothing.
		if(value!=null) enable = "1".equals(value);
	

		readElement(attris);
		}catch (RuntimeException e) {
			// Any failure, runtime or checked, is rethrown as a SAXException for the parser.
			throw new SAXException(e);
        } catch (Exception e) {
			throw new SAXException(e);
        }

	}

	public void setReadonly(){

		super.setReadonly();

		// Propagates the read-only state so obsolete items cannot be edited through this object
		// afterwards.
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}


	public void importFromElement(Element element) throws ValidationException{
		// Fails fast if the element has any other tag name.
		if(!"FwStealthMode".equals(element.getNodeName())){
            throw new ValidationException("FwStealthMode: can't import element("+element.getNodeName()+")!");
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
			// When this throws, Enable and earlier items have already been stored, so a failed
			// import can leave the object partly filled.
			if(deletedI == null) throw new ValidationException("FwStealthMode/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try{
					// A value like "1.5" fails Long.parseLong and is reported as a
					// ValidationException; an absent DeletedT keeps the item's default.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("FwStealthMode/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		  //read process
		readElement(element);
		// The object is marked not clean after the imported values are in place.
		setClean(false);


	}

	public Element exportToElement(Document doc)throws ValidationException {
		// Validation comes first so a failure produces no element.
		validate();

		Element element = doc.createElement("FwStealthMode");

        if(enable != null){
            element.setAttribute("Enable",enable.booleanValue()? "1" : "0");
        }
		// Children are added before obsolete items, which fixes the order a reader sees.
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is not written out, so an import of this element leaves DeletedT
			// unset.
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

			// Attributes are each followed by a space, removed at the end by the trim before
			// writing.
			StringBuffer strAttrs = new StringBuffer("<FwStealthMode ");
			if(enable != null){
				strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// After the trim ">" or "/>" follows the last quote with no gap, e.g. <FwStealthMode
			// Enable="1" NameSpace="schema" _i="..." _t="..." _d="..." _v="...".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The tag is opened for content only if children or obsolete items exist; otherwise
			// later steps decide how it closes.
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


            // Metadata is written last inside the element and opens the tag itself when nothing
            // else has.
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

			// Example: nothing inside and appendMetadata false yields a self-closed tag; otherwise
			// </FwStealthMode> ends the element.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</FwStealthMode>".getBytes("UTF-8"));
			}


		}catch(IOException e){
			// Only the message is passed on; the IOException itself is not kept as a cause.
			throw new ValidationException(e.getMessage());

		}

	}


}
