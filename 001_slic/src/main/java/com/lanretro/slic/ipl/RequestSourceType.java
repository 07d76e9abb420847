package com.lanretro.slic.ipl;

/**
 * Which program sends an entitlement request.
 */
public enum RequestSourceType
{
    /**
     * MANAGER is the only value, so every request names it.
     */
    MANAGER
}
