/*
 * Models one file entry with a required name and two required sizes, stored as Long, and converts
 * it between SAX attributes, a DOM element and streamed XML. Both readers, initByAttributes and
 * importFromElement, check the three attributes in the same order and stop at the first one that
 * is missing or not a valid long. validate applies the same presence rule before either export
 * runs. Setters refuse changes after setReadonly and mark the object dirty before assigning.
 * Nested content read here is limited to obsolete items, which are stored, frozen and written out
 * alongside any inherited children.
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

public class PackageLuFile extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Written as the FileName attribute, and escaped through checkXMLContent when streamed.
     */
    private String fileName;

    /**
     * Null until it is set or read, and validate rejects null.
     */
    private Long zippedSize;

    /**
     * Same rule as zippedSize: null until set or read, and required by validate.
     */
    private Long unZippedSize;

    public PackageLuFile() {
    	this(true);
    }

    /**
     * With needInit false, init is skipped; no child group is registered here, unlike list types.
     */
    public PackageLuFile(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
        	init();
        }

    }

    public String getObjectTypeName() {
		return "PackageLuFile";
	}


    public String getFileName() {
    	return fileName;
    }

    /**
     * Guards against readonly first, then calls setDirty before storing, so the entry is marked
     * changed even when the new value equals the old one.
     */
    public void setFileName(String value) {
        if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
        this.setDirty();
        fileName = value;
    }

    public Long getzippedSize() {
    	return zippedSize;
    }

    /**
     * Accepts null, which succeeds here but makes validate, and so both export paths, fail later.
     */
    public void setzippedSize(Long value) {
        if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
        this.setDirty();
        zippedSize = value;
    }

    public Long getUnZippedSize() {
    	return unZippedSize;
    }

    public void setUnZippedSize(Long value) {
        if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
        this.setDirty();
        unZippedSize = value;
    }


    public int getObjectType() {
        return 174;
    }

    /**
     * Checks FileName, then zippedSize, then UnZippedSize, so when several are missing the message
     * names the first in that order.
     */
    public void validate() throws ValidationException {
		if (fileName == null)
			throw new ValidationException("PackageLuFile/FileName: attribute is required!");
		if (zippedSize == null)
			throw new ValidationException("PackageLuFile/zippedSize: attribute is required!");
		if (unZippedSize == null)
			throw new ValidationException("PackageLuFile/UnZippedSize: attribute is required!");
	}

    /**
     * Only ObsoleteItem objects are stored; any other nested object is dropped silently.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(java.lang.String tContent) throws SAXException {
	}

    /**
     * Each value is assigned as soon as it parses, so a failure on a later attribute leaves
     * earlier fields already updated. For example, zippedSize "1024" becomes 1024L, while "" or
     * "1.5" makes Long.valueOf throw; that becomes a ValidationException, which the outer catch
     * then wraps as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("FileName");
			if (value == null)
				throw new ValidationException("PackageLuFile/FileName: attribute is required!");
			fileName = value;

			value = attris.getValue("zippedSize");
			if (value == null)
				throw new ValidationException("PackageLuFile/zippedSize: attribute is required!");
			try{
				zippedSize = Long.valueOf(value);
			}
	        catch(RuntimeException e){
	        	throw new ValidationException("PackageLuFile/zippedSize: invalid attribute value:"+value+"! "+e.getMessage());
	        }
	        catch(Exception e){
	        	throw new ValidationException("PackageLuFile/zippedSize: invalid attribute value:"+value+"! "+e.getMessage());
	        }

			value = attris.getValue("UnZippedSize");
			if (value == null)
				throw new ValidationException("PackageLuFile/UnZippedSize: attribute is required!");
			try{
				unZippedSize = Long.valueOf(value);
			}
	        catch(RuntimeException e){
	        	throw new ValidationException("PackageLuFile/UnZippedSize: invalid attribute value:"+value+"! "+e.getMessage());
	        }
	        catch(Exception e){
	        	throw new ValidationException("PackageLuFile/UnZippedSize: invalid attribute value:"+value+"! "+e.getMessage());
	        }

			// Generic attributes are read only after all three required ones have succeeded.
			readElement(attris);
        }
        catch(RuntimeException e){
            throw new SAXException(e);
        }
        catch(Exception e){
            throw new SAXException(e);
        }

	}

    /**
     * Freezes this entry and then each of its obsolete items.
     */
    public void setReadonly() {
        super.setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

	/**
	 * Applies the same checks in the same order as initByAttributes, but reads through XMLHelper
	 * and throws ValidationException directly instead of SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"PackageLuFile".equals(element.getNodeName()))
			throw new ValidationException("PackageLuFile: can't import element("+element.getNodeName()+")!");

		String value;
		value = XMLHelper.getAttribute(element, "FileName");
		if (value == null)
			throw new ValidationException("PackageLuFile/FileName: attribute is required!");
		fileName = value;

		value = XMLHelper.getAttribute(element, "zippedSize");
		if (value == null)
			throw new ValidationException("PackageLuFile/zippedSize: attribute is required!");
		try{
			zippedSize = Long.valueOf(value);
		}
        catch(RuntimeException e){
        	throw new ValidationException("PackageLuFile/zippedSize: invalid attribute value:"+value+"! "+e.getMessage());
        }
        catch(Exception e){
        	throw new ValidationException("PackageLuFile/zippedSize: invalid attribute value:"+value+"! "+e.getMessage());
        }

		value = XMLHelper.getAttribute(element, "UnZippedSize");
		if (value == null)
			throw new ValidationException("PackageLuFile/UnZippedSize: attribute is required!");
		try{
			unZippedSize = Long.valueOf(value);
		}
        catch(RuntimeException e){
        	throw new ValidationException("PackageLuFile/UnZippedSize: invalid attribute value:"+value+"! "+e.getMessage());
        }
        catch(Exception e){
        	throw new ValidationException("PackageLuFile/UnZippedSize: invalid attribute value:"+value+"! "+e.getMessage());
        }

        // Each ObsoleteItem child needs DeletedI, and an optional DeletedT must parse as a long.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for(int i = 0; i < obsoleteItems.size(); i++){
    		Element e = obsoleteItems.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		if (deletedI == null)
    			throw new ValidationException("PackageLuFile/ObsoleteItem/DeletedI: element is require!");
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if( deletedT != null ){
    			try{
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}
    			catch (Exception ex) {
    				throw new ValidationException("PackageLuFile/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}
    		addObsoleteItem(obItem);
    	}

		readElement(element);

		setClean(false);
	}

    /**
     * validate runs first, so a missing field throws before any element is created. The size
     * attributes are written as Long.toString output.
     */
    public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("PackageLuFile");

		if (fileName != null)
			element.setAttribute("FileName", fileName);
		if (zippedSize != null)
			element.setAttribute("zippedSize", zippedSize.toString());
		if (unZippedSize != null)
			element.setAttribute("UnZippedSize", unZippedSize.toString());

        Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
            Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// DeletedT is omitted when it equals -1, matching the streamed form's handling of obsolete
		// items.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

    /**
     * Attribute order is FileName, zippedSize, UnZippedSize, NameSpace, then _i, _t, _d and _v.
     * Example: with file name a.lu, sizes 10 and 40, no child or obsolete content and
     * appendMetadata false, the output is <PackageLuFile FileName="a.lu" zippedSize="10"
     * UnZippedSize="40" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
            validate();

			StringBuffer strAttrs = new StringBuffer("<PackageLuFile ");
			if (fileName != null)
				strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(fileName)).append("\" ");
			if (zippedSize != null)
				strAttrs.append("zippedSize=\"").append(zippedSize.toString()).append("\" ");
			if (unZippedSize != null)
				strAttrs.append("UnZippedSize=\"").append(unZippedSize.toString()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim removes the trailing space after the last attribute before the tag is either
            // opened or self-closed.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The tag is opened only when there is child or obsolete-item content; otherwise
            // closed stays false and the self-closing form is used, unless metadata opens the tag
            // below.
            if (cNum > 0 || oNum > 0) {
            	os_for_xml_generating.write('>');
            	closed = true;

                for(int i = 0; i < v.size(); i++){
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
            }

            if (appendMetadata) {
            	MetadataAttributes metadata = this.getMetadataAttributes();
            	if (metadata != null) {
            		if( !closed ){
            			os_for_xml_generating.write('>');
            			closed = true;
                	}
            		// Writes a self-closed Metadata element carrying the checksum, and the owner
            		// only when it is non-null.
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                	metaStr.append(metadata.getChecksum()).append("\"");
                	if (metadata.getOwner() != null) {
                		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                	}
                	metaStr.append("/>");
                	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // closed decides the ending: '/>' when nothing was written inside the tag, and the
            // full end tag otherwise.
            if( !closed)
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
            	os_for_xml_generating.write("</PackageLuFile>".getBytes("UTF-8"));
        }
        catch (IOException e){
            // The IOException is replaced by a ValidationException that keeps only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
