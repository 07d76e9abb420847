/*
 * Groups an agent's communication configuration as a container of child schema objects. It has a
 * required AgentCommunicationSetting and ServerList and an optional LogSetting and RegisterClient.
 * The children are not held in fields but in the base class's children map, where the constructor
 * registers one ChildGroup per child kind. Each getter reads the first entry of its group, and
 * each setter adds through setChild or removes through removeChild. Parsing fills the groups
 * either through placeSonObject during SAX or through importFromElement from DOM. Export and
 * serialization walk getChildren only after validate has confirmed both required children.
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

public class CommConf extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public CommConf() {
        super();
        super.nameSpace = "agent";

        // Required children get ChildGroup(1, 1) and optional ones ChildGroup(0, 1). The getters
        // below cast the first entry of the group under the same key, so each key must hold only
        // its own child kind.
        children.put(0x50182, new ChildGroup(1, 1)); // AgentCommunicationSetting
        children.put(0x50183, new ChildGroup(1, 1)); // ServerList
        children.put(0x50186, new ChildGroup(0, 1)); // LogSetting
        children.put(0x50187, new ChildGroup(0, 1)); // RegisterClient

    }

    public String getObjectTypeName() {
        return "CommConf";
    }

    /**
     * Returns null while the group is empty; otherwise the first entry is cast to
     * AgentCommunicationSetting.
     */
    public AgentCommunicationSetting getAgentCommunicationSetting() {
        ChildGroup childGroup = (ChildGroup) children.get(0x50182);
        if (childGroup.size() > 0) {
            return (AgentCommunicationSetting) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes the current child if one exists and otherwise does nothing. A non-null value
     * goes to the base class's setChild, and the other three setters follow the same pattern.
     */
    public void setAgentCommunicationSetting(AgentCommunicationSetting value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            AgentCommunicationSetting obj = getAgentCommunicationSetting();
            if (obj != null)
                removeChild(obj);
        } else
            this.setChild(value);
    }

    public ServerList getServerList() {
        ChildGroup childGroup = (ChildGroup) children.get(0x50183);
        if (childGroup.size() > 0) {
            return (ServerList) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setServerList(ServerList value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            ServerList obj = getServerList();
            if (obj != null)
                removeChild(obj);
        } else
            this.setChild(value);
    }

    /**
     * Opt getters return null when the optional child is absent, so callers must check, as
     * setReadonly does.
     */
    public LogSetting getOptLogSetting() {
        ChildGroup childGroup = (ChildGroup) children.get(0x50186);
        if (childGroup.size() > 0) {
            return (LogSetting) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptLogSetting(LogSetting value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            LogSetting obj = getOptLogSetting();
            if (obj != null)
                removeChild(obj);
        } else
            this.setChild(value);
    }

    public RegisterClient getOptRegisterClient() {
        ChildGroup childGroup = (ChildGroup) children.get(0x50187);
        if (childGroup.size() > 0) {
            return (RegisterClient) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptRegisterClient(RegisterClient value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            RegisterClient obj = getOptRegisterClient();
            if (obj != null)
                removeChild(obj);
        } else
            this.setChild(value);
    }

    public int getObjectType() {
        return 0x50181;
    }

    /**
     * Only the two required children are checked, and missing optional ones pass. This runs before
     * every export and serialization.
     */
    public void validate() throws ValidationException {
        // AgentCommunicationSetting
        if (getAgentCommunicationSetting() == null)
            throw new ValidationException("CommConf/AgentCommunicationSetting: attribute is required!");

        // ServerList
        if (getServerList() == null)
            throw new ValidationException("CommConf/ServerList: attribute is required!");

    }

    /**
     * SAX callback for each parsed child, routed to the matching setter by its runtime type. A
     * child of any other type is silently ignored. Exceptions from the setters become
     * SAXException, but the read-only Error is not caught.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof AgentCommunicationSetting) {
            try {
                setAgentCommunicationSetting((AgentCommunicationSetting) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }

            return;
        }

        if (sonObject instanceof ServerList) {
            try {
                setServerList((ServerList) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }

            return;
        }

        if (sonObject instanceof LogSetting) {
            try {
                setOptLogSetting((LogSetting) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }

            return;
        }

        if (sonObject instanceof RegisterClient) {
            try {
                setOptRegisterClient((RegisterClient) sonObject);
            } catch (Exception e) {
                throw new SAXException(e);
            }

            return;
        }

    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * CommConf reads no attributes from the parser.
     */
    public void initByAttributes(Attributes attris) throws SAXException {

    }

    /**
     * Marks this object read-only and then passes the mark to each present child. The two required
     * children are dereferenced without a null check, so both must be present before this is
     * called, as validate demands.
     */
    public void setReadonly() {
        super.setReadonly();

        getAgentCommunicationSetting().setReadonly();
        getServerList().setReadonly();
        if (getOptLogSetting() != null)
            getOptLogSetting().setReadonly();

        if (getOptRegisterClient() != null)
            getOptRegisterClient().setReadonly();
    }

    public void checkIntegrity() throws SAXException {
        //AgentCommunicationSetting  checked.
        int sonSize = ((ChildGroup) children.get(0x50182)).size();
        if (sonSize < 0)
            throw new SAXException("CommConf: can't import element == AgentCommunicationSetting!");

        //ServerList  checked.
        sonSize = ((ChildGroup) children.get(0x50183)).size();
        if (sonSize < 0)
            throw new SAXException("CommConf: can't import element == ServerList!");

    }

    /**
     * DOM import builds each child, imports it from its matching child element, then stores it
     * through the setter. On a read-only object the first setter throws Error.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"CommConf".equals(element.getNodeName())) {
            throw new ValidationException("CommConf: can't import element(" + element.getNodeName() + ")!");
        }

        ArrayList<Element> v;
        // AgentCommunicationSetting
        v = XMLHelper.getChildElementByName(element, "AgentCommunicationSetting");
        // Required children must appear exactly once, so zero or two AgentCommunicationSetting
        // elements both throw.
        if (v.size() != 1)
            throw new ValidationException("CommConf/AgentCommunicationSetting: element is require!");

        AgentCommunicationSetting agentCommunicationSettingObj = new AgentCommunicationSetting();
        // The child is imported before the setter runs, so if importFromElement throws, this
        // object is not given that child.
        agentCommunicationSettingObj.importFromElement((Element) v.get(0));
        this.setAgentCommunicationSetting(agentCommunicationSettingObj);

        // ServerList
        v = XMLHelper.getChildElementByName(element, "ServerList");
        if (v.size() != 1)
            throw new ValidationException("CommConf/ServerList: element is require!");

        ServerList serverListObj = new ServerList();
        serverListObj.importFromElement((Element) v.get(0));
        this.setServerList(serverListObj);

        // LogSetting
        v = XMLHelper.getChildElementByName(element, "LogSetting");
        // Optional children are imported only when present. If several elements match, only the
        // first is used and the rest are ignored.
        if (v.size() > 0) {
            LogSetting logSettingObj = new LogSetting();
            logSettingObj.importFromElement((Element) v.get(0));
            this.setOptLogSetting(logSettingObj);
        }

        // RegisterClient
        v = XMLHelper.getChildElementByName(element, "RegisterClient");
        if (v.size() > 0) {
            RegisterClient registerClientObj = new RegisterClient();
            registerClientObj.importFromElement((Element) v.get(0));
            this.setOptRegisterClient(registerClientObj);
        }

    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        // No attributes are written; child elements are appended in the order getChildren returns
        // them.
        Element element = doc.createElement("CommConf");

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();

            // The start tag holds only NameSpace. With the constructor's default it reads
            // <CommConf NameSpace="agent" before '>' or '/>'.
            StringBuffer strAttrs = new StringBuffer("<CommConf ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // When children exist, each serializes itself between '>' and </CommConf>; an empty
            // list gives a self-closed tag.
            boolean closed = false;
            Vector v = this.getChildren();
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
                os_for_xml_generating.write("</CommConf>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IO errors lose their type and are reported as ValidationException with the IO
            // message.
            throw new ValidationException(e.getMessage());
        }
    }

}
