package com.ralrora.scm.common.acl;

/**
 * Marker interface for permission types.
 */
public interface Permission
{
}
