/*
 * Event codes for enforcers. Each value equals the matching client event code in
 * ServerClientEventConstants, for example 1 and 2 for register success and failure, 5 for profile
 * download and 12 for posted info.
 */
package com.ralrora.scm.common.action;

/**
 * This file keeps the project constants of enforce event.
 */
public interface ServerEnforceEventConstants {
    public static final int ENFORCER_REGISTER_SUCCESS = 1;
    public static final int ENFORCER_REGISTER_FAILED = 2;
    public static final int ENFORCER_DOWNLOAD_PROFILE_SUCCESS = 5;
    public static final int ENFORCER_DOWNLOAD_SYLINK_SUCCESS = 7;
    public static final int SERVER_RECEIVE_LOG_SUCCESS = 9;
    public static final int ENFORCER_POST_INFO_SUCCESS = 12;
}
