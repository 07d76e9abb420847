/*
 * Represents a group change notification setting: two optional flags, Enabled (default true) and
 * MonitorAllGroups (default false), plus any number of GroupId children kept in the inherited
 * children map under key 120. The object is built either by SAX or by importFromElement. With SAX,
 * initByAttributes reads the flags and placeSonObject adds each nested GroupId or ObsoleteItem;
 * importFromElement instead builds each GroupId through that child's own import. Output goes the
 * other way, as a DOM element or as UTF-8 text on an OutputStream, with children in stored order
 * followed by obsolete items. setReadonly freezes this object, its GroupIds and its obsolete
 * items, after which the flag setters and the add and set methods throw an Error.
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

/**
* Schema object ClientGroupChangeNotification: Enabled and MonitorAllGroups flags plus a list of GroupId children.<br>
*/
public class ClientGroupChangeNotification extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Null means unset and is not written out; getDefEnabled supplies true as the default.
     */
    private Boolean   enabled;                  /*DefTrue*/
    /**
     * Null means unset and is not written out; getDefMonitorAllGroups supplies false as the
     * default.
     */
    private Boolean   monitorAllGroups;         /*DefFalse*/

    public ClientGroupChangeNotification() { this(true); }

    public ClientGroupChangeNotification(boolean needInit)
    {
        nameSpace = "schema";

        if(needInit) {
            init();
        }

        //GroupId children, any number allowed
        children.put(120, new ChildGroup(0, Integer.MAX_VALUE));
    }

    @Override
    public String getObjectTypeName()
    {
        return "ClientGroupChangeNotification";
    }

    /**
     * Default value of the Enabled attribute. <br>
     */
    public Boolean getDefEnabled()
    {
        // Always true, whatever the field holds; getOptEnabled returns null while the attribute is
        // unset.
        return Boolean.TRUE;
    }

    /**
     * get the optional property to see whether it is set or not
     */
    public Boolean getOptEnabled() {
        return enabled;
    }

    /**
     * Sets the Enabled attribute; null leaves it unset. <br>
     */
    public void setOptEnabled(Boolean value)
   {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        this.enabled = value;
    }

    /**
     * Default value of the MonitorAllGroups attribute. <br>
     */
    public Boolean getDefMonitorAllGroups()
    {
        // Always false, whatever the field holds; getOptMonitorAllGroups returns null while the
        // attribute is unset.
        return Boolean.FALSE;
    }

    /**
     * get the optional property to see whether it is set or not
     */
    public Boolean getOptMonitorAllGroups() {
        return monitorAllGroups;
    }

    /**
     * Sets the MonitorAllGroups attribute; null leaves it unset. <br>
     */
    public void setOptMonitorAllGroups(Boolean value)
   {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        // Null clears the flag, so MonitorAllGroups is then left out of both exportToElement and
        // doSerialize.
        this.monitorAllGroups = value;
    }

    public void addGroupId(GroupId value)
    {
        // The readonly check runs before addChild, so a frozen object gains no child.
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    public void addGroupId(int index, GroupId value)
    {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Returns a new Vector filled from the live group, so adding to or removing from it leaves
     * this object unchanged, but the GroupId objects themselves are shared.
     */
    public Vector<GroupId> getGroupId()
    {
        Vector<GroupId> v = new Vector<GroupId>();
        for(Transportable child : children.get(120)) {
            v.add((GroupId)child);
        }

        return v;
    }

    public int getGroupIdCount()
    {
		ChildGroup childGroup = children.get(120);

        // The constructor registers the group, so for objects built here the lookup is not null,
        // and the size is 0 when there are no GroupIds.
        return childGroup.size();
    }

    public GroupId getGroupId(int index)
    {
		ChildGroup childGroup = children.get(120);

        // index must lie in 0 to getGroupIdCount()-1, and the cast relies on the group holding
        // only GroupId objects.
        return (GroupId)childGroup.get(index);
    }

    public void setGroupId(int index, GroupId value)
    {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(index, value);
    }

    public void removeGroupId(GroupId value)
    {
        removeChild(value);
    }

    public int getObjectType()
    {
         return 113;
    }

    /**
     * Nothing is checked: both flags are optional and the number of GroupIds is not verified here.
     */
    public void validate() throws ValidationException
    {
    }

    public void placeSonObject( AbstractSchema sonObject) throws SAXException 
    {
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);

            //set the config to be not clean
            setClean(false);

            return;
        }

        // The GroupId goes through addGroupId, so the readonly check applies. That check throws an
        // Error, which is neither a RuntimeException nor an Exception, so it escapes unwrapped
        // while other failures become SAXException.
        if(sonObject instanceof GroupId) {

            try {
                addGroupId((GroupId)sonObject);
                setClean(false);

                return;
            }
            catch(RuntimeException e) {
              throw new SAXException(e);
            }
            catch(Exception e) {
              throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException
    {

    }

    public void initByAttributes( Attributes attris) throws SAXException
    {
        try{
            String value = null;

            /*begin to parse attributes*/

            value = attris.getValue("Enabled");
            // Only the exact text "1" gives true, for this flag and the next; "0" or "true" give
            // false.
            if(value != null) {this.enabled =  "1".equals(value); }

            value = attris.getValue("MonitorAllGroups");
            if(value != null) {this.monitorAllGroups =  "1".equals(value); }

	        //parse the global and the common attributes
	        readElement(attris);
        }
        catch(RuntimeException e) {
            throw new SAXException(e);
        }
        catch(Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() 
    {

        // Freezes this object first, then each GroupId, then each obsolete item; the GroupId count
        // is read once before its loop.
        super.setReadonly();

        //GroupIds
        int objCnt = getGroupIdCount();
        for(int i = 0; i < objCnt; i++) {
            getGroupId(i).setReadonly();
        }

        //obsoleteItems    
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {

    }

    public void importFromElement(Element element) throws ValidationException
    {
        String value = null;

        //parse Enabled
        if(!"ClientGroupChangeNotification".equals(element.getNodeName())) {
            // Thrown before any field is assigned, so an element with the wrong name changes
            // nothing.
            throw new ValidationException("ClientGroupChangeNotification: can't import element(" + element.getNodeName() + ")!");
        }

        value = XMLHelper.getAttribute(element, "Enabled");
        if(value != null) {
            enabled = "1".equals(value);
        }

        //parse MonitorAllGroups
        value = XMLHelper.getAttribute(element, "MonitorAllGroups");
        if(value != null) {
            monitorAllGroups = "1".equals(value);
        }

        //parse GroupId
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GroupId");
        // A fresh GroupId imports each matching child element before it is added. If one child
        // fails, the import stops, and the GroupIds added before it stay in place.
        for(int i = 0; i < v.size(); i++) {
            GroupId groupIdObj = new GroupId();
            groupIdObj.importFromElement(v.get(i));
            addGroupId(groupIdObj);
        }

        //parse ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem child needs DeletedI, while DeletedT is optional: "1500" sets 1500,
        // and "abc" raises a ValidationException with the parse message.
        for(int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null) throw new ValidationException("ClientGroupChangeNotification/ObsoleteItem/DeletedI: element is require!");

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex) {
                    throw new ValidationException("ClientGroupChangeNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

		//import the global and the common attributes
		readElement(element);

		// The object is marked not clean after an import, just as placeSonObject does after each
		// SAX add.
		setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();

        Element element = doc.createElement("ClientGroupChangeNotification");

		if(enabled != null) {
             element.setAttribute("Enabled", enabled?"1":"0");
        }

		if(monitorAllGroups != null) {
             element.setAttribute("MonitorAllGroups", monitorAllGroups?"1":"0");
        }

        //append all children
        Vector<?> v = getChildren();

        // Children, GroupIds among them, are exported in their stored order before the obsolete
        // items, the same order doSerialize uses.
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        //append all missing obsoleted items in this container
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks an unset deletion time
            if(o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        //update and save te common and the global attributes
        updateElement(element);

        return element;
    }


    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the start tag in one go, trimmed of its trailing space, then writes '>' only if
     * children, obsolete items or metadata follow. For example, Enabled true, MonitorAllGroups
     * unset and nothing nested gives <ClientGroupChangeNotification Enabled="1" NameSpace="schema"
     * _i="…" _t="…" _d="…" _v="…"/>. A single GroupId child instead gives '>', that child's own
     * text, and the full end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<ClientGroupChangeNotification ");

            if(enabled != null) {
              strAttrs.append("Enabled=").append(enabled ? "\"1\" " : "\"0\" ");
            }

            if(monitorAllGroups != null) {
              strAttrs.append("MonitorAllGroups=").append(monitorAllGroups ? "\"1\" " : "\"0\" ");
            }

            //export common and global attributes

            if(nameSpace != null && nameSpace.trim().length() > 0) {
             strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=").append("\"").append(getI()).append("\" ");

            strAttrs.append("_t=").append("\"").append(getT()).append("\" ");

            strAttrs.append("_d=").append("\"").append(getD()).append("\" ");

            strAttrs.append("_v=").append("\"").append(getV()).append("\" ");

            //write all the attributes and the start tag
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written, so the closing choice below matches the
            // opening.
            boolean closed = false;

            //export children
            Vector<?> v = getChildren();

            int cNum = v.size();
            // The two counts are taken before anything is written and decide whether the element
            // gets a body.
            int oNum = getObsoleteItemCount();

            if(cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for(int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                //append all obsoleted items
                for(int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata goes inside the element after children and obsolete items, and only when it
            // was requested and is present. If it is the only content, it opens the body here.
            if(appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    //serialize the metadata
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            //end tag
            if(!closed) {
                // Reached only with no children, no obsolete items and no metadata written, so the
                // start tag closes itself.
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</ClientGroupChangeNotification>".getBytes("UTF-8"));
            }
        }
        catch(IOException e) {
            // An I/O failure surfaces as a ValidationException that keeps only the message.
            throw new ValidationException(e.getMessage());
        }
    }
}
