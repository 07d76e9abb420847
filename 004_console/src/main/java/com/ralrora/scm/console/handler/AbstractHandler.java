package com.ralrora.scm.console.handler;

/**
 * Base of the console's handlers: the classes whose static methods fetch, add, change and delete
 * one kind of object on the server for the console's panels.
 */
public abstract class AbstractHandler {
}
