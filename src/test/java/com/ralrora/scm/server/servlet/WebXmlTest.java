package com.ralrora.scm.server.servlet;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The server's deployment descriptor and the code must agree: every class it names loads, is of
 * the servlet type its element asks for and can be made by the container, and every mapping names
 * a declared servlet or filter.
 */
class WebXmlTest
{
    /**
     * The path is relative to the working directory, so the test must run from the directory
     * holding 003_scm.
     */
    private static final File WEB_XML = new File("003_scm/src/main/webapp/WEB-INF/web.xml");

    @Test
    void descriptorMatchesTheCode() throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(WEB_XML);

        Set<String> servlets = declare(doc, "servlet", "servlet-name", "servlet-class", Servlet.class);
        Set<String> filters = declare(doc, "filter", "filter-name", "filter-class", Filter.class);
        // Listeners have no name tag. Null skips the duplicate-name check, and the returned set is
        // not needed.
        declare(doc, "listener", null, "listener-class", EventListener.class);

        assertTrue(servlets.contains("StartupServlet"), "StartupServlet starts the server");
        // load-on-startup must be present and not empty.
        assertFalse(text(doc, "servlet", "servlet-name", "StartupServlet", "load-on-startup").isEmpty(),
            "StartupServlet must load on startup");

        // Several mappings may name the same servlet; the names are collected as a set.
        for (String name : texts(doc, "servlet-mapping", "servlet-name"))
            assertTrue(servlets.contains(name), "servlet-mapping names an undeclared servlet " + name);
        for (String name : texts(doc, "filter-mapping", "filter-name"))
            assertTrue(filters.contains(name), "filter-mapping names an undeclared filter " + name);
    }

    /** Checks the classes of all elements of one kind and returns their names. */
    private static Set<String> declare(Document doc, String element, String nameTag, String classTag,
        Class<?> type) throws Exception
    {
        Set<String> names = new HashSet<>();
        NodeList list = doc.getElementsByTagName(element);
        for (int i = 0; i < list.getLength(); i++)
        {
            Element e = (Element) list.item(i);
            String className = child(e, classTag);
            // False keeps static initializers from running, so checking a class starts none of the
            // server.
            Class<?> c = Class.forName(className, false, WebXmlTest.class.getClassLoader());
            assertTrue(type.isAssignableFrom(c), className + " is no " + type.getSimpleName());
            assertFalse(Modifier.isAbstract(c.getModifiers()), className + " is abstract");
            // The container needs a public no-argument constructor. getConstructor throws if there
            // is none, which fails the test.
            assertTrue(Modifier.isPublic(c.getConstructor().getModifiers()), className);
            if (nameTag != null)
                assertTrue(names.add(child(e, nameTag)), "declared twice: " + child(e, nameTag));
        }
        return names;
    }

    private static Set<String> texts(Document doc, String element, String tag)
    {
        Set<String> out = new HashSet<>();
        NodeList list = doc.getElementsByTagName(element);
        for (int i = 0; i < list.getLength(); i++)
            out.add(child((Element) list.item(i), tag));
        return out;
    }

    private static String text(Document doc, String element, String nameTag, String name, String tag)
    {
        NodeList list = doc.getElementsByTagName(element);
        for (int i = 0; i < list.getLength(); i++)
        {
            Element e = (Element) list.item(i);
            if (name.equals(child(e, nameTag)))
                return child(e, tag);
        }
        // Empty when no element carries that name, which the load-on-startup check treats as
        // missing.
        return "";
    }

    private static String child(Element e, String tag)
    {
        NodeList l = e.getElementsByTagName(tag);
        // Takes the first descendant with the tag, trimmed, or "" when there is none. An empty
        // class name then fails in Class.forName.
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }
}
