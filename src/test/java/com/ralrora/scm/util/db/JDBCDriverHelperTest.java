/*
 * Checks that a Resource element whose jTDS URL the helper can not convert stays on the jTDS
 * driver, and that the helper returns false.
 */
package com.ralrora.scm.util.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The switch of a ROOT.xml resource from the jTDS driver to the MS JDBC driver.
 */
public class JDBCDriverHelperTest {

    @Test
    public void urlThatCanNotBeConvertedKeepsTheJtdsDriver() throws Exception {
        // A lone element from a fresh document is enough; it is never attached to a tree.
        Element resource = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
                .createElement("Resource");
        resource.setAttribute("driverClassName", "net.sourceforge.jtds.jdbc.Driver");
        resource.setAttribute("url", "jdbc:jtds:sqlserver://dbhost:1433");

        assertFalse(JDBCDriverHelper.updateJDBCDriverToMSJDBC(resource, true));
        // Neither attribute is touched when the switch fails.
        assertEquals("net.sourceforge.jtds.jdbc.Driver", resource.getAttribute("driverClassName"));
        assertEquals("jdbc:jtds:sqlserver://dbhost:1433", resource.getAttribute("url"));
    }
}
