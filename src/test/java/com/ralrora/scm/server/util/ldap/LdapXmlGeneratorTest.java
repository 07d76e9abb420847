package com.ralrora.scm.server.util.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class LdapXmlGeneratorTest {

    /**
     * An OU saved again with its parent's Guid is not nested, and an OU saved under it still lands in the tree.
     */
    @Test
    void childOfOuWithParentsGuidStaysInTree() {
        LdapXmlGenerator gen = new LdapXmlGenerator();
        gen.initDocument();
        Hashtable<String, List<Object>> attrs = new Hashtable<String, List<Object>>();
        attrs.put("objectGUID", Collections.<Object>singletonList(new byte[] {1, 2, 3}));
        Element root = gen.saveOU(null, "OU", "ou=Sales", "ou=Sales,dc=corp", attrs, "LDAP://dc1/ou=Sales,dc=corp", "corp");
        // Same Dn and Guid as its parent. It is expected not to add a second OU element.
        Element same = gen.saveOU(root, "OU", "ou=Sales", "ou=Sales,dc=corp", attrs, "LDAP://dc1/ou=Sales,dc=corp", "corp");
        // The raw Hashtable gives an OU with no objectGUID.
        gen.saveOU(same, "OU", "ou=East", "ou=East,ou=Sales,dc=corp", new Hashtable(), "LDAP://dc1/ou=East,ou=Sales,dc=corp", "corp");
        // getElementsByTagName counts only descendants, not root itself. The single OU found is
        // East, so the repeated Sales added none.
        assertEquals(1, root.getElementsByTagName("OU").getLength());
    }
}
