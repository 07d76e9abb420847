/*
 * Stores an optional Enable flag and a list of ObsoleteItem entries, and converts them to and from
 * XML in three ways: SAX parsing, where initByAttributes reads attributes and placeSonObject
 * receives nested sons, DOM import and export, and streaming bytes straight to an OutputStream.
 * Enable is a nullable Boolean so an absent setting differs from an explicit true or false, and
 * each writer skips the attribute when it is null. Setters check the read-only state, and
 * setReadonly spreads that state to the obsolete items.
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

public class FwSmartWins extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null stands for "not specified"; callers needing an effective value can fall back on
	 * getDefEnable.
	 */
	private   Boolean enable;
public FwSmartWins() {
        this(true);
    }

    public FwSmartWins(boolean needInit) {
        nameSpace = "schema";
        if (needInit) init();
    }

    public String getObjectTypeName(){
		return "FwSmartWins";
	}

 /*--------------------------------------------------------------------------+
 | Enable
 +--------------------------------------------------------------------------*/

    public Boolean getDefEnable(){
		// Nothing here applies this default; a null flag is exported by leaving the Enable
		// attribute out.
		return Boolean.TRUE;
	}

    public Boolean getOptEnable(){
        return enable;
    }

    public void setOptEnable(Boolean value){
        // Thrown as an Error, which catch (Exception) blocks do not catch; the dirty mark is set
        // before the field is assigned.
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    public int getObjectType(){
        return 352;
    }

	public void validate() throws ValidationException {


	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Only ObsoleteItem sons are stored; other son types are ignored without an error.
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
		// Exact "1" maps to true and any other present value, such as "yes", maps to false;
		// without the attribute the field keeps its value.
		if(value!=null) enable = "1".equals(value);
	

		readElement(attris);
		}catch (RuntimeException e) {
			// Both catches turn any failure into a SAXException so the parser can report it.
			throw new SAXException(e);
        } catch (Exception e) {
			throw new SAXException(e);
        }

	}

	public void setReadonly(){

		super.setReadonly();

		// Locks each obsolete item as well, so none of them can be changed through this object
		// after setReadonly.
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}


	public void importFromElement(Element element) throws ValidationException{
		// Only an element named exactly FwSmartWins is accepted.
		if(!"FwSmartWins".equals(element.getNodeName())){
            throw new ValidationException("FwSmartWins: can't import element("+element.getNodeName()+")!");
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
			// Enable and any earlier items are already applied when this throws, so the object may
			// be left partly imported.
			if(deletedI == null) throw new ValidationException("FwSmartWins/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try{
					// For example "abc" fails to parse and comes back as a ValidationException
					// carrying the parser's message; an absent DeletedT keeps the item's default.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("FwSmartWins/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		  //read process
		readElement(element);
		// Marks the object as not clean once the import has finished.
		setClean(false);


	}

	public Element exportToElement(Document doc)throws ValidationException {
		// Validation runs first, so a failure builds no element at all.
		validate();

		Element element = doc.createElement("FwSmartWins");

        if(enable != null){
            element.setAttribute("Enable",enable.booleanValue()? "1" : "0");
        }
		// Children are appended before obsolete items, and readers see them in this order.
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is not written, so a later import leaves DeletedT unset instead of
			// setting -1.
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

			// Each attribute ends with a space so the next one can be appended directly.
			StringBuffer strAttrs = new StringBuffer("<FwSmartWins ");
			if(enable != null){
				strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The trim removes the last trailing space, so ">" or "/>" sits right after the final
			// quote, e.g. <FwSmartWins Enable="0" NameSpace="schema" _i="..." _t="..." _d="..."
			// _v="...".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// Opens the tag for content only when children or obsolete items exist; otherwise the
			// metadata step and the final branch decide.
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


            // Metadata is written as the last child, opening the tag first if nothing else has.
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

			// Example: with no children, no obsolete items and no metadata the result is a
			// self-closed tag; any content ends with </FwSmartWins>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</FwSmartWins>".getBytes("UTF-8"));
			}


		}catch(IOException e){
			// Only the message survives; the original IOException is not attached as a cause.
			throw new ValidationException(e.getMessage());

		}

	}


}
