/*
 * Declares ways to get or close a Process from a command array, optionally with environment and
 * directory, to run a command with a wait time and encoding and return an int, and to read normal
 * and error output as strings.
 */
package com.ralrora.scm.util;

import java.io.File;
import java.io.IOException;

public interface ICommandHandler
{
	Process getProcess(String input[]) throws IOException;

	Process getProcess(String input[], String envp[], File dir)
			throws IOException;

	void closeProcess(Process process);

	String getNormalOut();

	String getErrorOut();

	int run(String word[], String envp[], File dir, long lwaitTimeMillSeconds)
			throws IOException, InterruptedException;

	int run(String word[], String envp[], File dir,
			long lwaitTimeMillSeconds, String strEncoding)
			throws IOException, InterruptedException;

	int handleProcess(Process process, long lwaitTimeMillSeconds)
			throws InterruptedException;

	String adjustLaunchCommand(String s);
}
