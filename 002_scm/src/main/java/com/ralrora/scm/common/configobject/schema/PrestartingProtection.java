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

public class PrestartingProtection extends ConfigObject {
	private static final long serialVersionUID = 1L;
    /**
     * Null means the attribute was not given. The default comes from getDefEnable, not from this
     * field.
     */
    private Boolean enable; // SCM_Boolean, optional, default true
    /**
     * Null means the attribute was not given. The default comes from getDefAllowInitTraffic.
     */
    private Boolean allowInitTraffic; // SCM_Boolean, optional, default false

    /**
     * Constructor of PrestartingProtection
     *
     */
    public PrestartingProtection() {
        this(true);
    }
    public PrestartingProtection(boolean needInit) {
        nameSpace = "schema";
        if(needInit)
            init();
    }
    /**
     * return the type of this object
     *
     * @return
     */
    public String getObjectTypeName() {
        return "PrestartingProtection";
    }

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }
    /**
     * (set value if is not null) <br>
     * @optional
     *
     * @return
     */
    public Boolean getOptEnable() {
        return enable;
    }
    /**
     * Sets the Boolean
     *
     * @param value The boolean.
     */
    public void setOptEnable(Boolean value) {
        // Changing a readonly object throws an Error, not a checked exception. The object is
        // marked dirty before the field is assigned.
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        enable = value;
    }

    public Boolean getDefAllowInitTraffic() {
        return Boolean.FALSE;
    }
    /**
     * (set value if is not null) <br>
     * @optional
     *
     * @return
     */
    public Boolean getOptAllowInitTraffic() {
        return allowInitTraffic;
    }
    /**
     * Sets the Boolean
     *
     * @param value The boolean.
     */
    public void setOptAllowInitTraffic(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        allowInitTraffic = value;
    }

    public int getObjectType()
    {
        return 268;
    }
    /**
     * Validate the object havn't virtual property. No need to be overloaded.
     *
     * @throws ValidationException
     */
    public void validate() throws ValidationException
    {

    }
    /**
     * this function will put a son object to correct holder, it will be called after son object init.
     *
     * @param sonObject : the son object needed be placed.
     * @throws SAXException
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only ObsoleteItem sons are kept. Any other son object is ignored without an error.
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
            return;
        }
    }
    /**
     * init the text content of the element.
     *
     * @param tContent
     */
    public void putTextContent(String tContent) throws SAXException
    {
        // do nothing.
    }

    /**
     * Initial the object from the SAX parser information.
     *
     * @param attris the attribute list
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try{
            String value = attris.getValue("Enable");
            // Only the exact string "1" gives TRUE. Any other present value, including "true",
            // gives FALSE, and an absent attribute leaves the field unchanged.
            if(value!=null) enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
            value = attris.getValue("AllowInitTraffic");
            if(value!=null) allowInitTraffic = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
            readElement(attris);
        }catch(RuntimeException e){
			throw new SAXException(e);
        }catch(Exception e){
			throw new SAXException(e);
        }
    }
    /**
     * Make the object readonly. Any further update opertion will cause error.
     *
     */
    public void setReadonly()
    {
        // Readonly is passed down to every obsolete item, so they cannot be changed through this
        // object either.
        super.setReadonly();
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Check the referred object exist or not.
     *
     * @throws SAXException
     */
    public void checkIntegrity() throws SAXException
    {

    }

    /**
     * import element to this object. This function must initialize the object passed from from the element.
     *
     * @param element the element object.
     * @throws ValidationException
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if(!"PrestartingProtection".equals(element.getNodeName()))
            throw new ValidationException("PrestartingProtection: can't import element("+element.getNodeName()+")!");

        String value = XMLHelper.getAttribute(element, "Enable");
        if(value!=null) enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
        value = XMLHelper.getAttribute(element, "AllowInitTraffic");
        if(value!=null) allowInitTraffic = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;


        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // An ObsoleteItem without DeletedI rejects the whole import. Items already added stay
            // added.
            if(deletedI==null)
                throw new ValidationException("PrestartingProtection/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null)
            try{
                obItem.setDeletedT(Long.parseLong(deletedT));
            }catch(Exception ex){
                throw new ValidationException("PrestartingProtection/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
		// Importing always leaves the object not clean, even when the element carried no
		// attributes or items.
		setClean(false); // must set dirty;
    }
    /**
     * export this object to element, this function must initialize the result element.
     *
     * @param doc is the owner document, used for create new children.
     * @return the result element.
     * @throws ValidationException
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element = doc.createElement("PrestartingProtection");
        // Null fields produce no attribute, so an absent value stays absent after a round trip and
        // the getDef defaults still apply.
        if(enable!=null)
            element.setAttribute("Enable", enable.booleanValue()?"1":"0");
        if(allowInitTraffic!=null)
            element.setAttribute("AllowInitTraffic", allowInitTraffic.booleanValue()?"1":"0");

        Vector v = getChildren();
        for(int i=0;i<v.size();i++){
            // Every child must implement Transportable, otherwise the cast throws
            // ClassCastException.
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so the attribute is only present for other values.
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<PrestartingProtection ");
            if (enable != null) strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
            if (allowInitTraffic != null) strAttrs.append("AllowInitTraffic=").append(allowInitTraffic.booleanValue()?"\"1\" ":"\"0\" ");
			// The constructor sets nameSpace to "schema", so this attribute is written unless it
			// was later cleared or blanked.
			if (nameSpace != null && nameSpace.trim().length() > 0)strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The trim drops the trailing space after the last attribute, so '>' or "/>" follows
            // the final quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is left open until we know whether content follows. The closed flag
            // records whether '>' has already been written.
            if (cNum>0 || oNum>0) {
				os_for_xml_generating.write('>'); closed = true;
                for(int i=0;i<v.size();i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i=0;i<getObsoleteItemCount();i++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata is element content, so it forces a full start tag and a matching
                    // end tag even when there are no children or obsolete items.
                    if (closed == false) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write((metaStr.toString().getBytes("UTF-8")));
                }
            }

            // With no children, obsolete items or metadata, the element is written in self-closing
            // form.
            if (closed == false) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</PrestartingProtection>".getBytes("UTF-8"));
            }
        } catch(IOException e){
            // Only the message of the IOException is kept. The cause is not attached.
            throw new ValidationException(e.getMessage());
        }
    }

}
