package com.ralrora.scm.server.util.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.naming.CompositeName;

import org.junit.jupiter.api.Test;

class JndiEncoderTest {

    /**
     * A Dn with a slash reaches JNDI as one name component and comes back unchanged.
     */
    @Test
    void dnWithSlashIsOneComponent() throws Exception {
        String dn = "ou=Sales/East,dc=corp";
        String encoded = JndiEncoder.encode(dn);
        // CompositeName splits at "/", so without encoding this Dn would become two components.
        assertEquals(1, new CompositeName(encoded).size());
        assertEquals(dn, new CompositeName(encoded).get(0));
        assertEquals(dn, JndiEncoder.decode(encoded));
        // A name without a slash decodes to itself.
        assertEquals("cn=PC1", JndiEncoder.decode("cn=PC1"));
    }

    @Test
    void guidBecomesFilterByteEscapes() {
        // Each pair of hex digits becomes a backslash escape, the form LDAP filters use for raw
        // bytes.
        assertEquals("\\a3\\0f\\10", LdapEncoder.encodeGuid("a30f10"));
    }
}
