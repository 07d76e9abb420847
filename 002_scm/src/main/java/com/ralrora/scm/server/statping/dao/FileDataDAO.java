/*
 * Supplies the Apache bandwidth-limit settings as an ApacheBwTO.
 */
package com.ralrora.scm.server.statping.dao;

import com.ralrora.scm.server.statping.beans.ApacheBwTO;

public interface FileDataDAO
{
    public ApacheBwTO getApacheBwConfig();
}
