/*
 * Exposes a compiler's newest timestamp and the ids of the objects it read.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import java.util.Set;

public interface CompilerInt {
    public long getLastestT();
    
    public Set<String> getMyIdList();
}
