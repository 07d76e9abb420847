package com.ralrora.scm.server.publisher.compiler.logicaobject;

/**
 * Checks one part of a firewall rule (applications, hosts, services) for the clients it is
 * compiled for.
 */
public interface IFwCompatibilityCheckor {
    /** True when this part of the rule can be compiled for a pre-Ferrari client. */
    boolean isValidForPreFerrariClient();

    /** True when this part of the rule needs the extended compile. */
    boolean needExtCompile();
}
