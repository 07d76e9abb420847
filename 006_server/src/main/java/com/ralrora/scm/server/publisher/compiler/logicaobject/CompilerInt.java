package com.ralrora.scm.server.publisher.compiler.logicaobject;

import java.util.Set;

/**
 * This interface is implemented by all compilers.
 */
public interface CompilerInt {
    /**
     * Return a set of id of all configuration objects for which
     * this compiler depends on, to determine whether the script
     * need to be regnerated. This set is set after  <code>
     * compile(...)</code> is called.
     *
     * @return Set set of Ids of configuration files
     */
    public Set getMyIdList();

   
    
    /**
     * Return the latest time stamp among all the component configuration objects.This value is
     * set after the <code>compile(...)</code> is called.
     *
     * @return long latest time stamp among all component configuration objects
     */
    public long getLastestT();
}
