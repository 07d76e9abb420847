package com.ralrora.scm.server.statping.beans;

/**
 * Client group data of the usage ping.
 */
public class ClientGroupTO extends PingTO {
    /**
     * There are no fields of its own; all data sits in PingTO.
     */
    private static final long serialVersionUID = 1L;
}
