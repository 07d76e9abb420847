package com.ralrora.scm.server.logreader;

import java.io.File;

/**
 * process may throw any Throwable, so callers must catch more than Exception.
 */
public interface ILogHandler
{
  public void process( File file, int machine_id_level ) throws Throwable;
  public void close();
  /** Writes out what the handler still holds; handlers that write as they go hold nothing. */
  public default void flush() {}
}
