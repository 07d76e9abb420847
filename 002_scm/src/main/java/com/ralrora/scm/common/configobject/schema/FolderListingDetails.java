/*
 * Holds an ordered list of AbsolutePath sub-objects and obsolete items as a configuration object
 * with no settings of its own. The constructor registers a child group under key 591, created with
 * the arguments 0 and Integer.MAX_VALUE, and every AbsolutePath getter reads that entry. Paths
 * arrive through SAX placeSonObject or DOM importFromElement and leave through exportToElement or
 * doSerialize, where children always come before obsolete items. setReadonly pushes the read-only
 * state down to each path and each obsolete item.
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

public class FolderListingDetails extends ConfigObject {


    private static final long serialVersionUID = 1L;

    public FolderListingDetails() {
    	this(true);
    }

    /**
     * The 591 group is registered after the optional init(), whatever needInit is. The getters
     * below look up that key and depend on this entry.
     */
    public FolderListingDetails(boolean needInit) {

        nameSpace = "schema";
        if (needInit)
            init();

        // 591, AbsolutePath
        children.put(591, new ChildGroup(0, Integer.MAX_VALUE));    
    }

    @Override
    public String getObjectTypeName() {
        return "FolderListingDetails";
    }

 // -- property(sub-object) FolderListingDetails/AbsolutePath (object) --
    public void addAbsolutePath(AbsolutePath value) {
        // Adding, inserting and replacing all throw an Error on a read-only object before the base
        // class method runs.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    public void addAbsolutePath(int index, AbsolutePath value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    } 
    /**
     * Builds a new Vector on each call by casting every member of group 591, so adding to or
     * removing from the returned Vector does not change the stored children.
     */
    public Vector<AbsolutePath> getAbsolutePath() {
        Vector<AbsolutePath> v = new Vector<AbsolutePath>();
        for (Transportable child : children.get(591)) {
            v.add((AbsolutePath) child);
        }
        return v;
    }
    public int getAbsolutePathCount() {    
        ChildGroup childGroup = children.get(591);
        return childGroup.size();
    }
    /**
     * No bounds check is made here; the index is passed straight to ChildGroup.get.
     */
    public AbsolutePath getAbsolutePath(int index) {    
        ChildGroup childGroup = children.get(591);
        return (AbsolutePath) childGroup.get(index);
    }
    public void setAbsolutePath(int index, AbsolutePath value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeAbsolutePath(AbsolutePath value) {
        removeChild(value);
    }

 // -- global methods and functions --
    @Override
    public int getObjectType() {
        return 590;
    }
    @Override
    public void validate() throws ValidationException {
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

        // ObsoleteItem is checked before AbsolutePath, and any other son type is ignored.
        // Exceptions from adding a path are wrapped in SAXException, but the Error thrown on a
        // read-only object is not an Exception and passes through unwrapped.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        if (sonObject instanceof AbsolutePath) {
            try {
                addAbsolutePath((AbsolutePath) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            }  catch (Exception e) {
                throw new SAXException(e);
            }
    
        }

    }

    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {

        try {
 
	        // With no attributes of its own, this object only hands the attributes to the base
	        // class readElement; any failure is rethrown as SAXException.
	        readElement(attris);

        } // end of try 
        catch (RuntimeException e) {
            throw new SAXException(e);
        }  catch (Exception e) {
            throw new SAXException(e);
        }

    }

    @Override
    public void setReadonly() {
        super.setReadonly();


            // Once the base object is read-only, the paths are marked first and the obsolete items
            // after them.
            int objCnt = getAbsolutePathCount();
            for (int i = 0; i < objCnt; i++) {
                getAbsolutePath(i).setReadonly();
            }

            // set all sons' readonly status to true;
            for (int i = 0; i < getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                o.setReadonly();
            }

    }

    @Override
    public void checkIntegrity() throws SAXException {
    }


    @Override
    public void importFromElement(Element element) throws ValidationException {

        if (!"FolderListingDetails".equals(element.getNodeName())) {
            throw new ValidationException("FolderListingDetails: can't import element(" + element.getNodeName() + ")!");
        }

             // for FolderListingDetails/AbsolutePath (object)
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AbsolutePath");
        for (int i = 0 ; i < v.size(); i++) {
            AbsolutePath absolutePathObj = new AbsolutePath();
			absolutePathObj.importFromElement(v.get(i));
			addAbsolutePath(absolutePathObj);
        } // end of for (int i = 0 ; ...

        // Each ObsoleteItem needs DeletedI. DeletedT is optional and must parse as a long, so "42"
        // sets 42 and a non-number throws ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("FolderListingDetails/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {                	
                	obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("FolderListingDetails/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage()); 
                }
            }// end of if (deletedT...
            addObsoleteItem(obItem);
        }

        readElement(element);
        setClean(false);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.common.configobject.ConfigObject#exportToElement(org.w3c.dom.Document)
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {

        validate();
        Element element = doc.createElement("FolderListingDetails");


        // Each child from getChildren builds its own element. Obsolete items follow, and DeletedT
        // is left out when it is -1.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // output obsoleteItems
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            // Only NameSpace and the _i, _t, _d and _v attributes are written; trim() removes the
            // trailing space before the bytes go out.
            StringBuffer strAttrs = new StringBuffer("<FolderListingDetails ");
            
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // With two AbsolutePath children the output is the opening tag, '>', each child's
            // serialization and then </FolderListingDetails>. With no children, no obsolete items
            // and no metadata, the tag closes itself with "/>".
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            if (cNum > 0 || oNum>0) {
            	os_for_xml_generating.write('>');
            	closed = true;
            	
            	// output sons
	            for (int i = 0; i < v.size(); i++) {
	                Transportable t = (Transportable) v.get(i);
	                // Children are serialized through the one-argument doSerialize, so
	                // appendMetadata is not passed down to them.
	                t.doSerialize(os_for_xml_generating);
	          
	            }
            
            	// output obsoleteItems
            	for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            		ObsoleteItem o = getObsoleteItem(i);
            		o.doSerialize(os_for_xml_generating);
            	}                        	
            } 
            
            // Metadata is written only when requested and present. It opens the tag if nothing
            // else has, and it follows the children and obsolete items.
            if (appendMetadata){
            	MetadataAttributes metadata = getMetadataAttributes();
            	if (metadata != null) {
            		if (!closed) {
            			os_for_xml_generating.write('>');
            			closed=true;
            		} // end of if (!closed)
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            		metaStr.append(metadata.getChecksum()).append("\"");
            		if (metadata.getOwner() != null) {
            			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
            		} // end of if  (metadata.getOwner() != null)
            		metaStr.append("/>");
            		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            		
            	} // end of if (metadata != null)
            } // end of if (appendMetadata)

            if (!closed) {
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
            	os_for_xml_generating.write("</FolderListingDetails>".getBytes("UTF-8"));
            }
            
        } catch (IOException e) {
            // An IOException from the stream surfaces as a ValidationException that carries only
            // its message.
            throw new ValidationException(e.getMessage());
        }

    }

}
