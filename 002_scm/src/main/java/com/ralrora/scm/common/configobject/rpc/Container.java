/*
 * Models a Container record in the rpc name space with four optional string attributes and two
 * ordered collections of children, User and Computer, held in base-class child groups keyed 262193
 * and 262194. A tree is built either by a SAX parser, which calls initByAttributes for the
 * attributes and placeSonObject for each parsed child, or from a DOM element by importFromElement,
 * which imports child User and Computer elements recursively. exportToElement and doSerialize walk
 * the same tree outward, writing attributes first and then each child in base-list order.
 * setReadonly freezes this object and then each child, after which the setters and add methods
 * here throw Error.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class Container extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Fields start null. A null field is omitted from both export forms and is left unchanged by
     * imports that lack the attribute.
     */
    private String name;
    private String domainName;
    private String aDsPath;
    private String guid;

    public Container() {
        this.nameSpace = "rpc";
        // The two child groups are registered with arguments 0 and Integer.MAX_VALUE before any
        // add. The typed getters below read these same keys, and 262194 is the value
        // Computer.getObjectType returns.
        this.children.put(262193, new ChildGroup(0, Integer.MAX_VALUE));
        this.children.put(262194, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "Container";
    }

    public String getOptName() {
        return this.name;
    }

    public void setOptName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.name = value;
    }

    public String getOptDomainName() {
        return this.domainName;
    }

    public void setOptDomainName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.domainName = value;
    }

    public String getOptADsPath() {
        return this.aDsPath;
    }

    public void setOptADsPath(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.aDsPath = value;
    }

    public String getOptGuid() {
        return this.guid;
    }

    public void setOptGuid(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.guid = value;
    }

    /**
     * Delegates to the base addChild after the readonly check; getUser reads users back from the
     * 262193 group.
     */
    public void addUser(User value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }

    public void addUser(int index, User value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    /**
     * Builds a fresh Vector on each call, so adding to or removing from the result doesn't change
     * this Container. The User objects themselves are the same references.
     */
    public Vector<User> getUser() {
        Vector<User> v = new Vector<User>();
        for (Transportable child : this.children.get(262193)) {
            v.add((User) child);
        }
        return v;
    }

    public int getUserCount() {
        ChildGroup childGroup = this.children.get(262193);
        return childGroup.size();
    }

    public User getUser(int index) {
        ChildGroup childGroup = this.children.get(262193);
        // The index is passed straight to the group's get, so range handling is whatever
        // ChildGroup does.
        return (User) childGroup.get(index);
    }

    public void setUser(int index, User value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }

    /**
     * Unlike the add and set methods, no readonly check is made in this method before removeChild
     * is called.
     */
    public void removeUser(User value) {
        this.removeChild(value);
    }

    public void addComputer(Computer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }

    public void addComputer(int index, Computer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    /**
     * Same copy-on-read pattern as getUser, over the 262194 group.
     */
    public Vector<Computer> getComputer() {
        Vector<Computer> v = new Vector<Computer>();
        for (Transportable child : this.children.get(262194)) {
            v.add((Computer) child);
        }
        return v;
    }

    public int getComputerCount() {
        ChildGroup childGroup = this.children.get(262194);
        return childGroup.size();
    }

    public Computer getComputer(int index) {
        ChildGroup childGroup = this.children.get(262194);
        return (Computer) childGroup.get(index);
    }

    public void setComputer(int index, Computer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }

    public void removeComputer(Computer value) {
        this.removeChild(value);
    }

    public int getObjectType() {
        return 262192;
    }

    public void validate() throws ValidationException {
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Called for each child the parser finishes; objects of any other type fall through both
        // branches and are ignored. The readonly check inside addUser and addComputer throws
        // Error, which neither catch clause matches, so it reaches the parser unwrapped. Other
        // failures become SAXException.
        if (sonObject instanceof User) {
            try {
                this.addUser((User) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof Computer) {
            try {
                this.addComputer((Computer) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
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
            String value = attris.getValue("Name");
            if (value != null) {
                this.name = value;
            }

            value = attris.getValue("DomainName");
            if (value != null) {
                this.domainName = value;
            }

            value = attris.getValue("ADsPath");
            if (value != null) {
                this.aDsPath = value;
            }

            value = attris.getValue("Guid");
            if (value != null) {
                this.guid = value;
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        // The base is frozen first, then each User and then each Computer in index order, so the
        // whole subtree is marked readonly, not just this object. Each count is read once before
        // its loop.
        super.setReadonly();

        for (int objCnt = this.getUserCount(), i = 0; i < objCnt; ++i) {
            this.getUser(i).setReadonly();
        }

        for (int objCnt = this.getComputerCount(), i = 0; i < objCnt; ++i) {
            this.getComputer(i).setReadonly();
        }

    }

    @Override
    public void checkIntegrity() throws SAXException {
    }

    @Override
    public void importFromElement(Element element) throws ValidationException {
        // A node name other than exactly Container is rejected before anything changes.
        if (!"Container".equals(element.getNodeName())) {
            throw new ValidationException("Container: can't import element(" + element.getNodeName() + ")!");
        } else {
            String value = XMLHelper.getAttribute(element, "Name");
            if (value != null) {
                this.name = value;
            }

            value = XMLHelper.getAttribute(element, "DomainName");
            if (value != null) {
                this.domainName = value;
            }

            value = XMLHelper.getAttribute(element, "ADsPath");
            if (value != null) {
                this.aDsPath = value;
            }

            value = XMLHelper.getAttribute(element, "Guid");
            if (value != null) {
                this.guid = value;
            }

            // Every User child is imported and added before any Computer child, so the add calls
            // follow that grouping rather than the source order. For example, Computer, User,
            // Computer in the source leads to one addUser call and then two addComputer calls.
            ArrayList<Element> v = XMLHelper.getChildElementByName(element, "User");

            int i;
            User userObj;
            for(i = 0; i < v.size(); ++i) {
                userObj = new User();
                // Each child is fully imported before it is added. If its import throws, the
                // ValidationException propagates, and the attributes and children already set stay
                // on this object. addUser throws Error if this Container is readonly.
                userObj.importFromElement(v.get(i));
                this.addUser(userObj);
            }

            v = XMLHelper.getChildElementByName(element, "Computer");

            for(i = 0; i < v.size(); ++i) {
                Computer computerObj = new Computer();
                computerObj.importFromElement(v.get(i));
                this.addComputer(computerObj);
            }

        }
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // validate is empty, so this does not fail for a Container. Attributes are set before
        // children are appended, and no NameSpace attribute is written in this DOM form.
        this.validate();
        Element element = doc.createElement("Container");
        if (this.name != null) {
            element.setAttribute("Name", this.name);
        }

        if (this.domainName != null) {
            element.setAttribute("DomainName", this.domainName);
        }

        if (this.aDsPath != null) {
            element.setAttribute("ADsPath", this.aDsPath);
        }

        if (this.guid != null) {
            element.setAttribute("Guid", this.guid);
        }

        // Children come from the base list in its order. Each child exports itself recursively, so
        // a User or Computer subtree ends up nested under this element.
        Vector<?> v = this.getChildren();

        for(int i = 0; i < v.size(); ++i) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            // Each attribute is followed by a space and trim later removes the last one, so an
            // empty Container with the default name space writes <Container NameSpace="rpc"/>.
            StringBuffer strAttrs = new StringBuffer("<Container ");
            if (this.name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
            }

            if (this.domainName != null) {
                strAttrs.append("DomainName=\"").append(checkXMLContent(this.domainName)).append("\" ");
            }

            if (this.aDsPath != null) {
                strAttrs.append("ADsPath=\"").append(checkXMLContent(this.aDsPath)).append("\" ");
            }

            if (this.guid != null) {
                strAttrs.append("Guid=\"").append(checkXMLContent(this.guid)).append("\" ");
            }

            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // How the tag closes depends on whether there are children: with children it writes
            // '>' (byte 62), each child's own output, then </Container>; with an empty list it
            // writes />.
            if (cNum > 0) {
                os_for_xml_generating.write(62);
                closed = true;
                for(int i = 0; i < v.size(); ++i) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</Container>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // Stream failures surface as ValidationException carrying only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
