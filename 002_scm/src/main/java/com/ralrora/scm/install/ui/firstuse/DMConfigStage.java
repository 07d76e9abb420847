/*
 * Declares one configuration step, configure, which reports its outcome as a boolean.
 */
package com.ralrora.scm.install.ui.firstuse;

public interface DMConfigStage {

    boolean configure();

}
