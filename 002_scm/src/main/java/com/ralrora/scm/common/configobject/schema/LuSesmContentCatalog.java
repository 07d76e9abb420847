/*
 * Models a named catalog configuration object with three required string attributes (Id,
 * ComClassId, Name), two optional ones (Description, RefId), any number of LuContentCategoryGroup
 * children and one required LuSupportLanguageList child. An instance is filled either during SAX
 * parsing, through initByAttributes, placeSonObject and checkIntegrity, or from a DOM element
 * through importFromElement. It is written back out either as a DOM element or as UTF-8 XML text
 * on a stream, and both output paths call validate first. Setters refuse changes once setReadonly
 * has been applied, and setReadonly cascades to every child.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class LuSesmContentCatalog extends TopLevelObject implements NamedObject{
    private static final long serialVersionUID = 1L;
    /**
     * The first three fields map to the required XML attributes Id, ComClassId and Name.
     * description and refId map to the optional Description and RefId attributes and stay null
     * when those are absent.
     */
    private String id;
    private String comClassId;
    private String name;
    private String description;
    private String refId;

    public LuSesmContentCatalog() {
// Delegates with needInit true, so init() runs before the child groups are registered.
this(true);
}
    public LuSesmContentCatalog(boolean needInit) {
nameSpace = "schema";
// The child groups below are registered after the optional init() call whichever way needInit is
// set, so an instance built by either constructor has groups under keys 748 and 750.
if(needInit)
init();
        // 748: LuContentCategoryGroup children, 750: LuSupportLanguageList child
        children.put(748, new ChildGroup(0, Integer.MAX_VALUE));
        // The ChildGroup arguments are 0 and Integer.MAX_VALUE for the category groups, and 1 and
        // 1 for the language list. validate requires the list to be non-null, and
        // importFromElement requires exactly one such element.
        children.put(750, new ChildGroup(1, 1));
    }
    public String getObjectTypeName() {
        return "LuSesmContentCatalog";
    }

    public String getId() {
        return this.id;
    }
    public void setId(String value) {
// Each setter checks isReadonly first and throws an Error rather than an exception, so it is not
// caught as a ValidationException. The field changes only after setDirty has been called.
if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.id = value;
    }
    public String getComClassId() {
        return this.comClassId;
    }
    public void setComClassId(String value) {
if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.comClassId = value;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String value) {
if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.name = value;
    }
    public String getOptDescription() {
        return this.description;
    }
    public void setOptDescription(String value) {
if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.description = value;
    }
    public String getOptRefId() {
        return this.refId;
    }
    public void setOptRefId(String value) {
if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.refId = value;
    }
    public void addLuContentCategoryGroup(LuContentCategoryGroup value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Delegates to the inherited addChild; the readonly guard is the only check done here.
        addChild(value);
    }
    public void addLuContentCategoryGroup(int index, LuContentCategoryGroup value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index,value);
    }
    public Vector<LuContentCategoryGroup> getLuContentCategoryGroup() {
        // Builds a fresh Vector by casting every child in group 748, so adding to or removing from
        // the returned Vector leaves the children unchanged.
        Vector<LuContentCategoryGroup> v = new Vector<>();
        for(Transportable child:children.get(748)){
            v.add((LuContentCategoryGroup)child);
        }
        return v;
    }
    public int getLuContentCategoryGroupCount() {
        ChildGroup childGroup = children.get(748);
        return childGroup.size();
    }
    public LuContentCategoryGroup getLuContentCategoryGroup(int index) {
        ChildGroup childGroup = children.get(748);
        // The index goes straight to the group, so out-of-range handling is whatever
        // ChildGroup.get does.
        return (LuContentCategoryGroup) childGroup.get(index);
    }
    public void setLuContentCategoryGroup(int index, LuContentCategoryGroup value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index,value);
    }
    public void removeLuContentCategoryGroup(LuContentCategoryGroup value) {
        removeChild(value);
    }
    public LuSupportLanguageList getLuSupportLanguageList() {
        ChildGroup childGroup = children.get(750);
        // Returns the first element of group 750, or null when the group is empty.
        if(childGroup.size()>0)
        return (LuSupportLanguageList) childGroup.get(0);
        return null;
    }
    public void setLuSupportLanguageList(LuSupportLanguageList value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Passing null removes the current list if there is one. The object then fails validate
        // until another list is set.
        if(value==null){
            LuSupportLanguageList obj = getLuSupportLanguageList();
            if(obj!=null)removeChild(obj);
        }else
            setChild(value);
    }

public int getObjectType(){
        return 747;
}
    @Override
    public void validate() throws ValidationException {
        // Only the three required attributes and the language list are checked. Category groups
        // may be absent, and description and refId may stay null.
        if (id == null)
            throw new ValidationException("LuSesmContentCatalog/Id: attribute is required!");
        if (comClassId == null)
            throw new ValidationException("LuSesmContentCatalog/ComClassId: attribute is required!");
        if (name == null)
            throw new ValidationException("LuSesmContentCatalog/Name: attribute is required!");
        if (getLuSupportLanguageList() == null)
            throw new ValidationException("LuSesmContentCatalog/LuSupportLanguageList: attribute is required!");
    }


    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
// Routes an already parsed nested object to the matching collection by its runtime type; any other
// type is ignored without error. Each successful placement calls setClean(false).
if(sonObject instanceof ObsoleteItem){
           this.addObsoleteItem((ObsoleteItem)sonObject);
           setClean(false);
           return;
       }
        if(sonObject instanceof LuContentCategoryGroup){
            // Runtime and checked exceptions are both wrapped in SAXException. An Error thrown by
            // the readonly guard is neither, so it propagates unwrapped.
            try {
                this.addLuContentCategoryGroup((LuContentCategoryGroup)sonObject);
                setClean(false);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
        if(sonObject instanceof LuSupportLanguageList){
            try {
                this.setLuSupportLanguageList((LuSupportLanguageList)sonObject);
                setClean(false);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
            String value;
            // Fields are assigned directly rather than through the setters, so neither the
            // readonly check nor setDirty runs during parsing.
            value = attris.getValue("Id");
        // A missing required attribute raises ValidationException, which the outer catch turns
        // into SAXException. Fields assigned before the failure keep their new values; for
        // example, with Id present and ComClassId missing, id is set and then the exception is
        // thrown.
        if(value==null)
            throw new ValidationException("LuSesmContentCatalog/Id: attribute is required!");
            this.id = value;
            value = attris.getValue("ComClassId");
        if(value==null)
            throw new ValidationException("LuSesmContentCatalog/ComClassId: attribute is required!");
            this.comClassId = value;
            value = attris.getValue("Name");
        if(value==null)
            throw new ValidationException("LuSesmContentCatalog/Name: attribute is required!");
            this.name = value;
            value = attris.getValue("Description");
        // Optional attributes overwrite only when present, so an absent Description keeps any
        // earlier value.
        if(value!=null)
            this.description = value;
            value = attris.getValue("RefId");
        if(value!=null)
            this.refId = value;
            // Called last, with the same attribute set, after the known attributes have been read.
            readElement(attris);
        }catch(RuntimeException e){
        throw new SAXException(e);
                }catch(Exception e){
        throw new SAXException(e);
    }
    }
    @Override
    public void setReadonly() {
        // Marks this object first, then each category group, the language list when one is set,
        // and every obsolete item. The group count is read once before the loop.
        super.setReadonly();
        int objCnt = getLuContentCategoryGroupCount();
        for(int i=0;i<objCnt;i++){
            getLuContentCategoryGroup(i).setReadonly();
        }
        if(getLuSupportLanguageList()!=null)
            getLuSupportLanguageList().setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        try{
            // Only probes that group 750 can be fetched and sized; the count is not compared with
            // anything. Any Throwable raised while doing so becomes a SAXException.
            children.get(750).size();
        }catch(Throwable t){
            throw new SAXException("LuSesmContentCatalog: can't import element == LuSupportLanguageList!");
        }
    }

    @Override
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
// An element with a different node name is rejected before any field is touched.
if(!"LuSesmContentCatalog".equals(element.getNodeName()))
        throw new ValidationException("LuSesmContentCatalog: can't import element("+element.getNodeName()+")!");
        String value = XMLHelper.getAttribute(element,"Id");
        if(value==null)
            throw new ValidationException("LuSesmContentCatalog/Id: attribute is required!");
        this.id = value;
        value = XMLHelper.getAttribute(element,"ComClassId");
        if(value==null)
            throw new ValidationException("LuSesmContentCatalog/ComClassId: attribute is required!");
        this.comClassId = value;
        value = XMLHelper.getAttribute(element,"Name");
        if(value==null)
            throw new ValidationException("LuSesmContentCatalog/Name: attribute is required!");
        this.name = value;
        value = XMLHelper.getAttribute(element,"Description");
        if(value!=null)
            this.description = value;
        value = XMLHelper.getAttribute(element,"RefId");
        if(value!=null)
            this.refId = value;
        ArrayList<org.w3c.dom.Element> v;
        // Each category group element is imported recursively into a new object before being
        // added. A failure inside one child aborts the whole import, and children added before it
        // stay added.
        v = XMLHelper.getChildElementByName(element, "LuContentCategoryGroup");
        for(int i=0;i<v.size();i++){
            LuContentCategoryGroup luContentCategoryGroupObj = new LuContentCategoryGroup();
            luContentCategoryGroupObj.importFromElement(v.get(i));
            this.addLuContentCategoryGroup(luContentCategoryGroupObj);
        }
        v = XMLHelper.getChildElementByName(element, "LuSupportLanguageList");
        // Exactly one LuSupportLanguageList element is required; zero such elements and two such
        // elements both throw.
        if(v.size()!=1)
            throw new ValidationException("LuSesmContentCatalog/LuSupportLanguageList: element is require!");
        LuSupportLanguageList luSupportLanguageListObj = new LuSupportLanguageList();
        luSupportLanguageListObj.importFromElement(v.get(0));
        this.setLuSupportLanguageList(luSupportLanguageListObj);
        ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
            org.w3c.dom.Element e = obsoleteItems.get(i);
            // Each ObsoleteItem needs DeletedI. DeletedT is optional and must parse as a long:
            // "1500" becomes 1500L, while "12a" raises NumberFormatException, which is rethrown as
            // ValidationException with its message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI==null)
                throw new ValidationException("LuSesmContentCatalog/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("LuSesmContentCatalog/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // readElement and setClean(false) run only when every earlier step has succeeded.
        readElement(element);
        setClean(false);
    }


    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs first, so a missing Id, ComClassId, Name or language list throws before
        // any element is created. The null checks below therefore only matter for Description and
        // RefId.
        validate();
        Element element = doc.createElement("LuSesmContentCatalog");
        if(id!=null)
        element.setAttribute("Id",id);
        if(comClassId!=null)
        element.setAttribute("ComClassId",comClassId);
        if(name!=null)
        element.setAttribute("Name",name);
        if(description!=null)
        element.setAttribute("Description",description);
        if(refId!=null)
        element.setAttribute("RefId",refId);

        // Children are appended in getChildren order, and obsolete items come after them.
        Vector<?> v = getChildren();
        for(int i=0;i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is written only when it differs from -1. importFromElement likewise skips
            // setDeletedT when the attribute is absent.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
// Runs after all attributes and children have been added to the element.
updateElement(element);
        return element;
    }
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Writes the element without metadata.
        doSerialize(os_for_xml_generating,false);
    }
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
        validate();
        // Named attribute values are escaped with checkXMLContent. NameSpace and the _i, _t, _d
        // and _v values are appended as they are.
        StringBuffer strAttrs = new StringBuffer("<LuSesmContentCatalog ");
        if(id!=null)
        strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
        if(comClassId!=null)
        strAttrs.append("ComClassId=\"").append(AbstractSchema.checkXMLContent(comClassId)).append("\" ");
        if(name!=null)
        strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
        if(description!=null)
        strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
        if(refId!=null)
        strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
        if(nameSpace!=null&&nameSpace.trim().length()>0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        strAttrs.append("_i=\"").append(getI()).append("\" ");
        strAttrs.append("_t=\"").append(getT()).append("\" ");
        strAttrs.append("_d=\"").append(getD()).append("\" ");
        strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the trailing space after the last attribute. The start tag is left open
            // so that either '>' or '/>' can follow.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The start tag is closed with '>' only when there is content: children, obsolete
            // items or, further below, metadata. With none of these, the element ends as a
            // self-closing tag, e.g. <LuSesmContentCatalog Id="a" ... _v="1"/>.
            if (cNum > 0||oNum>0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata!=null){
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The attribute name ChechSum is written exactly as spelled here. Owner is
                    // appended only when it is non-null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // closed selects the ending: a self-closing tag when nothing was written inside,
            // otherwise an explicit end tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LuSesmContentCatalog>".getBytes("UTF-8"));
            }
        }catch(IOException e){
            // A stream failure is reported as ValidationException carrying only the IOException
            // message; the cause is not chained.
            throw new ValidationException(e.getMessage());
        }
    }
}
