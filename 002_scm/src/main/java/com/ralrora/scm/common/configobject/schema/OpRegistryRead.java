/*
 * Represents a registry read operation whose whole content is a single required OpAction child,
 * with obsolete-item records alongside it. The constructor registers a child group under key 438,
 * and getOpAction and checkIntegrity read that same group back, so the key must stay the same in
 * all three places. SAX parsing delivers the OpAction through placeSonObject, while
 * importFromElement builds and imports it from a DOM child. Either way, validate rejects the
 * object until an OpAction is present. Output goes through exportToElement as a DOM element or
 * through doSerialize as UTF-8 XML text, and both validate first.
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

public class OpRegistryRead extends ConfigObject {

    private static final long serialVersionUID = 1L;

    public OpRegistryRead(){
        this(true);
    }

    /**
     * init runs before the child group is registered, and the group is added whether or not init
     * was requested.
     */
    public OpRegistryRead(boolean needInit){
        nameSpace="schema";

                if(needInit)
            init();

        // exactly one OpAction child
        children.put(438,new ChildGroup(1,1));
    }

        public String getObjectTypeName(){
        return "OpRegistryRead";
    }



    /**
     * Returns the first entry of the OpAction group, or null when the group is empty.
     */
    public OpAction getOpAction(){
        ChildGroup childGroup=children.get(438);
        if(childGroup.size()>0)
            return (OpAction)childGroup.get(0);
        return null;
    }
    /**
     * Passing null detaches the current OpAction if there is one and otherwise does nothing; a
     * non-null value goes to setChild. A read-only object throws an Error in either case.
     */
    public void setOpAction(OpAction value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if(value==null){
            OpAction obj = getOpAction();
            if(obj!=null)
                removeChild(obj);
        }
        else
            setChild(value);
    }


        public int getObjectType(){
                return 446;
        }

        /**
         * The only rule is that an OpAction must be attached, so a freshly constructed object
         * fails until one is set.
         */
        public void validate()throws ValidationException{
                if(getOpAction()==null)
            throw new ValidationException("OpRegistryRead/OpAction: attribute is required!");
    }

        /**
         * ObsoleteItem and OpAction objects are taken from the parser, and any other child is
         * silently dropped. Runtime and checked exceptions raised while attaching the OpAction are
         * rethrown as SAXException.
         */
        public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if(sonObject instanceof OpAction){
            try{
                setOpAction((OpAction)sonObject);
                setClean(false);
            }
            catch(RuntimeException re_e){
                throw new SAXException(re_e);
            }
            catch(Exception e){
                throw new SAXException(e);
            }
            
        }
    }
    public void putTextContent(String tContent) throws SAXException{
    }

    /**
     * Has no attributes of its own: everything is read by the base class, and failures are wrapped
     * as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            readElement(attris);
        }
        catch(RuntimeException re_e){
            throw new SAXException(re_e);
        }
        catch(Exception e){
            throw new SAXException(e);
        }
                
    }

        /**
         * Freezes this object first, then the attached OpAction if there is one, then each
         * obsolete item.
         */
        public void setReadonly(){
        super.setReadonly();
                if(getOpAction()!=null)
            getOpAction().setReadonly();
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o=getObsoleteItem(i);
            o.setReadonly();
        }
    }

        /**
         * Reports any Throwable from looking up or sizing the OpAction group as a SAXException;
         * the group's size itself is not compared here.
         */
        public void checkIntegrity()throws SAXException{
                try{
            ChildGroup childGroup=children.get(438);
            childGroup.size();
        }
        catch(Throwable t){
            throw new SAXException("OpRegistryRead: can't import element == OpAction!");
        }
            }

    
    
        /**
         * Expects exactly one OpAction child element, so zero or two both throw. The child is
         * fully imported into a new OpAction before it is attached, so a failure inside it leaves
         * this object's current OpAction in place.
         */
        public void importFromElement(Element element) throws ValidationException{
                if(!"OpRegistryRead".equals(element.getNodeName()))
            throw new ValidationException("OpRegistryRead: can't import element("+element.getNodeName()+")!");
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"OpAction");
        if(v.size()!=1) throw new ValidationException("OpRegistryRead/OpAction: element is require!");
        OpAction opActionObj = new OpAction();
        opActionObj.importFromElement(v.get(0));
    
        setOpAction(opActionObj);

        // Each ObsoleteItem element needs DeletedI. An optional DeletedT must parse as a long: "5"
        // becomes 5, while "x" throws ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            String deletedI=XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI==null)
                throw new ValidationException("OpRegistryRead/ObsoleteItem/DeletedI: element is require!");

            ObsoleteItem obItem = new ObsoleteItem(deletedI);


            String deletedT=XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT!=null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex){
                    throw new ValidationException("OpRegistryRead/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
    

        // Base-class attributes are read last, and then the object is marked as changed.
        readElement(element);

        setClean(false);

    }

        /**
         * Validation runs first, so without an OpAction no element is created. Children are
         * appended before obsolete items, and a DeletedT of -1 is omitted.
         */
        public Element exportToElement(Document doc) throws ValidationException{
        validate();
        Element element = doc.createElement("OpRegistryRead");


                Vector<?> v = getChildren();
        for(int i=0;i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }


        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o=getObsoleteItem(i);
            Element e=doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        
        updateElement(element);
        
        return element;
    }

        /**
         * Serialises without metadata.
         */
        public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        doSerialize(os_for_xml_generating,false);
    }

        /**
         * Produces the same hand-built output as the DOM path: a start tag carrying only the
         * namespace and the four base-class values, followed by children, obsolete items and
         * optional metadata.
         */
        public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
        try{
            validate();

                        StringBuffer strAttrs=new StringBuffer("<OpRegistryRead ");

                        if(nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The trimmed start tag is left open; the closed flag below decides whether it ends as
            // "/>" or gets a ">" and a matching end tag.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


                        boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
                        if(cNum>0 || oNum >0){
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
                        // Metadata is added only on request and when present, and it opens the tag
                        // first if no child or obsolete item has already done so.
                        if(appendMetadata){
                MetadataAttributes metadata=getMetadataAttributes();
                if(metadata != null){
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
                os_for_xml_generating.write("</OpRegistryRead>".getBytes("UTF-8"));
            
        }
        catch(IOException e){
            // IO failures surface as ValidationException carrying only the IO message.
            throw new  ValidationException(e.getMessage());
        }
    }

}
