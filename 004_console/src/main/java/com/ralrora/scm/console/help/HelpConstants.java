package com.ralrora.scm.console.help;

/**
 * Help tokens shared by the console's panels.
 */
public class HelpConstants {

    /**
     * The token of no particular topic: the help opens at its start page.
     */
    public static final String NO_TOKEN = "";
}
