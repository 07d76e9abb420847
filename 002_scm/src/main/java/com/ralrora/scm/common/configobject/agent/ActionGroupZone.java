/*
 * Holds an ordered list of ActionGroup children under the "agent" namespace and converts it
 * between XML and objects. Children arrive from a SAX parse via placeSonObject, from a DOM element
 * via importFromElement, or from the add and set methods, and the count and index getters read
 * them back from the child group registered in the constructor. setReadonly freezes this object
 * and each contained ActionGroup, after which the add and set methods throw an Error. Output goes
 * either to a DOM element or straight to a byte stream as UTF-8 markup.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionGroupZone
    extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    public ActionGroupZone ()
    {
        nameSpace = "agent";
        // The ActionGroup getters look up this same key, so it must match the one used there.
        children.put(328061, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName ()
    {
        return "ActionGroupZone";
    }

    public void addActionGroup (ActionGroup value)
    {
        if (isReadonly() == true) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }

    public void addActionGroup (int index, ActionGroup value)
    {
        if (isReadonly() == true) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    public Vector<ActionGroup> getActionGroup ()
    {
        // Builds a fresh Vector on each call, so adding to or removing from the returned list does
        // not change this object's children; a child that is not an ActionGroup would raise
        // ClassCastException in the cast.
        Vector<ActionGroup> v = new Vector<ActionGroup>();
        ChildGroup childGroup = children.get(328061);
        Iterator iter = childGroup.iterator();
        while (iter.hasNext() == true) {
            v.add((ActionGroup) iter.next());
        }
        return v;
    }

    public int getActionGroupCount ()
    {
        ChildGroup childGroup = children.get(328061);
        return childGroup.size();
    }

    public ActionGroup getActionGroup (int index)
    {
        ChildGroup childGroup = children.get(328061);
        return (ActionGroup) childGroup.get(index);
    }

    public void setActionGroup (int index, ActionGroup value)
    {
        if (isReadonly() == true) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }

    public void removeActionGroup (ActionGroup value)
    {
        this.removeChild(value);
    }

    public int getObjectType ()
    {
        return 328060;
    }

    public void validate ()
        throws ValidationException
    {
    }

    public void placeSonObject (AbstractSchema sonObject)
        throws SAXException
    {
        // Only ActionGroup children are accepted; any other son object is ignored without error.
        // Exceptions from adding are wrapped in SAXException, but the Error thrown for a read-only
        // object is not an Exception and passes through unwrapped.
        if (sonObject instanceof ActionGroup) {
            try {
                addActionGroup((ActionGroup) sonObject);
            }
            catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            }
            catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent (String tContent)
        throws SAXException
    {
    }

    public void initByAttributes (Attributes attris)
        throws SAXException
    {
    }

    public void setReadonly ()
    {
        // Marks this object first, then walks the children by index so each ActionGroup is frozen
        // as well, leaving no level of the tree changeable through the setters.
        super.setReadonly();
        int objCnt = this.getActionGroupCount();
        for (int i = 0; i < objCnt; i++) {
            this.getActionGroup(i).setReadonly();
        }
    }

    public void checkIntegrity ()
        throws SAXException
    {
    }

    public void importFromElement (Element element)
        throws ValidationException
    {
        if ("ActionGroupZone".equals(element.getNodeName()) != true) {
            throw new ValidationException("ActionGroupZone: can't import element(" + element.getNodeName() + ")!");
        }
        // Each matching child element becomes a new ActionGroup that is fully imported before
        // being added, so a failing child stops the loop with earlier children already added;
        // existing children are kept, not cleared.
        java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "ActionGroup");
        for (int i = 0; i < v.size(); i++) {
            ActionGroup actionGroupObj = new ActionGroup();
            actionGroupObj.importFromElement(v.get(i));
            this.addActionGroup(actionGroupObj);
        }
    }

    public Element exportToElement (Document doc)
        throws ValidationException
    {
        validate();
        // Unlike doSerialize, the DOM form carries no NameSpace attribute; each child is cast to
        // Transportable and exports itself into the same document.
        Element element = doc.createElement("ActionGroupZone");
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize (OutputStream os_for_xml_generating)
        throws ValidationException
    {
        try {
            validate();
            // The trailing space is trimmed before writing, so with no children the output is
            // <ActionGroupZone NameSpace="agent"/>, and with children the tag is closed by '>',
            // each child writes its own markup, and the closing tag follows.
            StringBuffer strAttrs = new StringBuffer("<" + "ActionGroupZone ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (closed == false) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write(("</" + "ActionGroupZone" + ">").getBytes("UTF-8"));
            }
        }
        catch (java.io.IOException e) {
            // Only the I/O message is kept; the original IOException is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
