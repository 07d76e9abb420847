/*
 * Stores a single optional enable flag for a schema config object, together with its obsolete-item
 * records, and converts them to and from SAX attributes, DOM elements and a UTF-8 XML stream.
 * Parsing reads Enable ("1" is true) and gathers ObsoleteItem children. Writing emits Enable, then
 * base-class children, then obsolete items, then base-class data through updateElement or the
 * _i/_t/_d/_v attributes. After setReadonly, the setter rejects changes, and each obsolete item
 * held at that point is made read-only as well.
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

public class FwSmartDhcp extends ConfigObject
{

    private static final long serialVersionUID = 1L;
    /**
     * null stands for "not set"; in that state no Enable attribute appears in either export.
     */
    private Boolean enable;

    /**
     * Passes needInit true, so callers get an initialised instance.
     */
    public FwSmartDhcp()
    {
        this(true);
    }

    /**
     * nameSpace is assigned first, then init() runs only when needInit is true; with false, the
     * caller is left to initialise.
     */
    public FwSmartDhcp(boolean needInit)
    {
        super();
        nameSpace = "schema";
        if(needInit){
            init();
        }
    }
    public String getObjectTypeName()
    {
        return "FwSmartDhcp";
    }



    /**
     * Always answers true, independent of the stored flag, giving callers a fallback when
     * getOptEnable is null.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable()
    {
        return enable;
    }

    /**
     * Throws an unchecked Error on a read-only instance; the object is marked dirty before the new
     * value, which may be null, is stored.
     */
    public void setOptEnable(Boolean value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enable = value;
    }

    public int getObjectType()
    {
        return 350;
    }

    /**
     * Performs no checks, so the validate() calls at the top of both export methods cannot fail
     * because of this class.
     */
    public void validate() throws ValidationException
    {
    }
    /**
     * Accepts only ObsoleteItem children, marking the object not clean; other child types are
     * dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem(( ObsoleteItem )sonObject);
            setClean(false);
            return;
        }
    }
    public void putTextContent(String tContent) throws SAXException{

    }
    /**
     * Only the exact string "1" yields true; any other present value, such as "yes", yields false,
     * and a missing attribute keeps the current value. Failures here or in readElement are wrapped
     * as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try{
            String value = attris.getValue("Enable");
            if(value!=null){
                this.enable = "1".equals(value);
            }
            readElement(attris);
    	}catch(RuntimeException re){
            throw new SAXException(re);
    	}catch(Exception e){
            throw new SAXException(e);
    	}
    }
    /**
     * Applies read-only to the base object and then to each obsolete item currently held; later
     * additions are not covered by this loop.
     */
    public void setReadonly(){
        super.setReadonly();
        for(int i = 0;i<this.getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    public void checkIntegrity() throws SAXException{

    }
    /**
     * Refuses elements not named FwSmartDhcp. Obsolete items are added on top of those already
     * present; DeletedI is mandatory, and a DeletedT such as "abc" fails parsing and is reported
     * with the parser's message.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"FwSmartDhcp".equals(element.getNodeName()))
        {
            throw new ValidationException("FwSmartDhcp: can't import element("+element.getNodeName()+")!");
        }

        String valueEnable =XMLHelper.getAttribute(element,"Enable");
        if(valueEnable!=null){
            this.enable = "1".equals(valueEnable);
        }
        ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0 ;i<obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            String deletedI=XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI==null){
                throw new ValidationException("FwSmartDhcp/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT=XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("FwSmartDhcp/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();

        Element element = doc.createElement("FwSmartDhcp");

        // Enable is written as "1" or "0" only when the flag is non-null.
        if(this.enable!=null)
                element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

        // Child elements precede obsolete items, the order also used when streaming.
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++ )
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

            for(int i = 0;i<this.getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 means no deletion time, so DeletedT is skipped.
            if(o.getDeletedT()!=-1l){
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // Base-class data goes in last, once all children are appended.
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes XML directly to the stream. The attribute text is trimmed so no space is left before
     * the closing '>' or '/>'. For example, with enable false and no children, items or metadata,
     * the result is <FwSmartDhcp Enable="0" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
        try{
            validate();

            StringBuffer strAttrs = new StringBuffer("<FwSmartDhcp ");

            if(enable != null){
                strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
            }


            if(nameSpace != null && nameSpace.trim().length()>0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Set once the start tag is ended with '>', which later decides between self-closing
            // and a full end tag.
            boolean closed = false;
            Vector<?> v = getChildren();

            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if(cNum>0||oNum>0){
                // Writes ASCII 62, '>', to end the start tag before nested content.
                os_for_xml_generating.write(62);
                closed = true;
                for (int i=0;i<v.size(); i++ )
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i = 0;i<this.getObsoleteItemCount();i++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is optional and written after children and obsolete items; if it is the
            // only content, the start tag is ended here first.
            if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata!=null){
                    if(!closed){
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    // The checksum uses an attribute literally named ChechSum, and Owner appears
                    // only when non-null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null){
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // With no inner content the tag self-closes; otherwise a matching </FwSmartDhcp> is
            // written.
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else{
                os_for_xml_generating.write("</FwSmartDhcp>".getBytes("UTF-8"));
            }
        }catch(IOException io){
            // An I/O failure is turned into a ValidationException holding just the error message.
            throw new ValidationException(io.getMessage());
        }
    }

}
