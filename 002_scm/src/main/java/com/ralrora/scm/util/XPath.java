package com.ralrora.scm.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <p>
 * XPath is a convenience class for parsing xpath expressions.
 * </p>
 *
 * <p>
 * Note that this class is immutable.
 * </p>
 */
public class XPath {

    /*
     * Static fields
     */
    public static final String ATTRIBUTE_DELIMITER = "@"; //$NON-NLS-1$

    public static final String PATH_DELIMITER = "/"; //$NON-NLS-1$

    public static final String RECURSIVE_PATH_DELIMITER = "//"; //$NON-NLS-1$

    /*
     * Instance fields
     */
    // list of XPathElement objects in this XPath expression
    private List<XPathElement> unmodifiablePathList;

    // original string reperesentation of this XPath expression
    private String xpathString = null;

    // true if this XPath begins at the root node, false if the XPath starts with a relative
    // reference
    private boolean gotoRoot = false;

    /**
     * Public constructor
     * 
     * @param xpath
     */
    public XPath(String xpath) {
        // A leading "/" means the search starts at the root. "/A//B/@C" yields A, then B marked
        // recursive, then @C.
        xpathString = xpath;
        if (xpath.indexOf(PATH_DELIMITER) == 0) {
            gotoRoot = true;
        }

        ArrayList<XPathElement> pathList = new ArrayList<XPathElement>();
        // Delimiters come back as tokens: one "/" starts a step, and a second in a row marks that
        // step recursive. A trailing "/" makes nextToken throw NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(xpath, PATH_DELIMITER, true);
        while (tokenizer.hasMoreTokens()) {
            boolean recurse = false;
            String pathElement = tokenizer.nextToken();
            if (PATH_DELIMITER.equals(pathElement)) {
                pathElement = tokenizer.nextToken();
                if (PATH_DELIMITER.equals(pathElement)) {
                    recurse = true;
                    pathElement = tokenizer.nextToken();
                }
            }

            XPathElement xpathElement = new XPathElement(pathElement, recurse);
            pathList.add(xpathElement);
        }

        // Wrapping the only reference to pathList keeps the parsed steps fixed after construction.
        unmodifiablePathList = Collections.unmodifiableList(pathList);
    }

    /**
     * Get an unmodifiable list of XPathElement objects in this XPath expression. No worries about
     * mutation here!
     * 
     * @return
     */
    public List<XPathElement> getXPathElements() {
        return unmodifiablePathList;
    }

    /**
     * Get a specific XPathElement at the given index
     * 
     * @param index
     * @return
     */
    public XPathElement getXPathElement(int index) {
        // The index is zero-based; an index out of range throws IndexOutOfBoundsException.
        return unmodifiablePathList.get(index);
    }

    /**
     * Get the size of the XPath. This is a convenience method that simply calls unmodifiablePathList.size()
     * 
     * @return
     */
    public int size() {
        return unmodifiablePathList.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return xpathString;
    }

    /**
     * @return true if the XPath begins at the root node, false if the XPath starts with a relative reference
     */
    public boolean gotoRoot() {
        return gotoRoot;
    }
}
