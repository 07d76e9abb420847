package com.ralrora.scm.server.statping.beans;

/**
 * Antivirus policy data of the usage ping; the protection technology data extends it.
 */
public class AVPolicyTO extends PingTO {
    /**
     * There are no fields of its own; all data sits in PingTO.
     */
    private static final long serialVersionUID = 1L;
}
