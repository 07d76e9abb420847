package com.ralrora.scm.install.autoconfig;

import org.w3c.dom.Element;

/**
 * Interface of configurable XML elements
 */
public interface ConfigurableXMLObject
{
    /**
     * Returns true only when the element was applied; every implementation shown returns false.
     */
    public boolean configure(Element XMLElement);
}
