/*
 * Declares one no-argument, no-result delete operation that implementing objects provide.
 */
package com.ralrora.scm.console.logicobject;

public interface DeletableObjInt {
    public void delete();
}
