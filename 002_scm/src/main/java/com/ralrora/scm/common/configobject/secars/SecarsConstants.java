/*
 * Distinct type codes for the five schema objects; getObjectType returns them, and Group keys its
 * child lists by them.
 */
package com.ralrora.scm.common.configobject.secars;

/**
 * secars schema objects definition.
 */
public interface SecarsConstants {
   public static final int UPDATE_GROUPS = 0x70001;
   public static final int GROUP = 0x70002;
   public static final int CLIENT_PACKAGE = 0x70003;
   public static final int ALTERNATE_CLIENT_PACKAGE = 0x70004;
   public static final int OS_REQ = 0x70005;
}
