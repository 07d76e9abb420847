/*
 * Holds a named, ordered list of Server entries for the agent configuration: a required Name
 * attribute and any number of Server children kept in the group keyed 328114. SAX parsing fills it
 * through initByAttributes and then placeSonObject once per Server, while importFromElement does
 * the same from a DOM element; both append servers in the order they are delivered.
 * exportToElement and doSerialize validate first and emit the servers in the order getChildren
 * yields them. After setReadonly the setters and add methods throw Error, and every contained
 * Server is frozen too.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ServerPriorityBlock extends AbstractSchema {

    private static final long serialVersionUID = 1L;
    private String name;

    public ServerPriorityBlock() {
        nameSpace = "agent";
        // Registers the Server group as ChildGroup(0, Integer.MAX_VALUE); every Server accessor
        // below reads this same key.
        children.put(328114, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "ServerPriorityBlock";
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        name = value;
    }

    public void addServer(Server value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Inserts rather than replaces; for example index 0 places the new server before all existing
     * ones.
     */
    public void addServer(int index, Server value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Copies the group into a new Vector on each call, so adding to or removing from the returned
     * Vector does not change this block, though the Server objects themselves are shared.
     */
    public Vector<Server> getServer() {
        Vector<Server> v = new Vector<Server>();
        for (Transportable child : children.get(328114)) {
            v.add((Server) child);
        }
        return v;
    }

    public int getServerCount() {
        ChildGroup child = children.get(328114);
        return child.size();
    }

    /**
     * Reads by position from the group; the cast holds because the add and set methods here accept
     * only Server values.
     */
    public Server getServer(int index) {
        ChildGroup child = children.get(328114);
        return ((Server) child.get(index));
    }

    /**
     * Replaces the server at index through setChild, unlike addServer(int, Server), which inserts.
     */
    public void setServer(int index, Server value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeServer(Server value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 328113;
    }

    public void validate() throws ValidationException {

        if (name == null) {
            throw new ValidationException("ServerPriorityBlock/Name: attribute is required!");
        }
    }

    /**
     * Each Server parsed by SAX is appended, so repeated Server elements accumulate in arrival
     * order; other child types are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof Server) {
            try {
                addServer((Server) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Name is the only attribute read; a missing Name aborts the parse through a
     * ValidationException wrapped in a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("ServerPriorityBlock/Name: attribute is required!");
            }
            name = value;

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
        // The count is read once after this block is frozen, and each Server in that range is then
        // frozen in turn.
        int objCnt = getServerCount();
        for (int i = 0; i < objCnt; i++) {
            getServer(i).setReadonly();
        }
    }

    /**
     * No integrity checks are made; a block with no servers passes.
     */
    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if (!("ServerPriorityBlock".equals(element.getNodeName()))) {
            throw new ValidationException(new StringBuffer("ServerPriorityBlock: can't import element(").append(element.getNodeName()).append(")!").toString());
        }

        String value = null;
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("ServerPriorityBlock/Name: attribute is required!");
        }
        name = value;

        ArrayList<Element> v = null;

        v = XMLHelper.getChildElementByName(element, "Server");
        // Every matching Server element is imported and appended, unlike the single-slot imports
        // in ServerName.
        for (int i = 0; i < v.size(); i++) {
            Server serverObj = new Server();
            serverObj.importFromElement(v.get(i));
            addServer(serverObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("ServerPriorityBlock");

        if (name != null) {
            element.setAttribute("Name", name);
        }

        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Writes <ServerPriorityBlock Name="..." NameSpace="agent"> followed by each server's own
     * serialization and the closing tag, or a self-closing tag when there are no children; Name is
     * escaped by checkXMLContent and I/O failures surface as ValidationException.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        StringBuffer tmp = null;

        try {
            validate();
            tmp = new StringBuffer("<ServerPriorityBlock ");
            if (name != null) {
                tmp.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                tmp.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(tmp.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ServerPriorityBlock>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
