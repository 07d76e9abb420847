package com.ralrora.scm.server.publisher.compiler.Handler;

/**
 * Converts a file name search string (backslash separated, "*" and "?" wildcards, "\*\" for any
 * number of folders) to the regex strings the agent matches. File paths use the same separator and
 * wildcard rules as registry keys, so the conversions of RegexUtilForRegistry apply unchanged;
 * only the hive name mapping (replaceRegistryKey) is registry specific and is not used for files.
 */
public class RegexUtilForFileName extends RegexUtilForRegistry
{
}
