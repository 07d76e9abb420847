package com.ralrora.scm.server.util.acl.generated;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Makes the classes of this package for JAXB; the document element is PermissionsDefinitions.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The document element is unqualified, so its QName has no namespace.
     */
    private final static QName _PermissionsDefinitions_QNAME = new QName("", "PermissionsDefinitions");

    /**
     * JAXB calls these factory methods when it makes the package's classes. They only construct
     * empty objects.
     */
    public PermissionsDefinitions createPermissionsDefinitions() {
        return new PermissionsDefinitions();
    }

    public OSObjects createOSObjects() {
        return new OSObjects();
    }

    public OSObject createOSObject() {
        return new OSObject();
    }

    public Permission createPermission() {
        return new Permission();
    }

    @XmlElementDecl(namespace = "", name = "PermissionsDefinitions")
    public JAXBElement<PermissionsDefinitions> createPermissionsDefinitions(PermissionsDefinitions value) {
        // A null scope declares PermissionsDefinitions as a global element, so it may be the
        // document element.
        return new JAXBElement<PermissionsDefinitions>(_PermissionsDefinitions_QNAME, PermissionsDefinitions.class, null, value);
    }
}
