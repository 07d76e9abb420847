package com.ralrora.scm.server.statping.beans;

/**
 * Administrator data of the usage ping.
 */
public class AdminTO extends PingTO {
    /**
     * There are no fields of its own; all data sits in PingTO.
     */
    private static final long serialVersionUID = 1L;
}
