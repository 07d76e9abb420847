/*
 * Wraps a value together with a close action, so try-with-resources applies that action to the
 * current value; reset closes the old value before storing the new one.
 */
package com.ralrora.scm.util;

import java.util.function.Consumer;

public class AutoClose<T> implements AutoCloseable {
	private T object;
	private Consumer<T> close;

	public AutoClose(T object, Consumer<T> close) {
		super();
		this.object = object;
		this.close = close;
	}

	public T reset(T object) {
		close();
		this.object = object;
		return object;
	}

	public T getObject() {
		return object;
	}

	@Override
	public void close() {
		if (null != close)
			close.accept(object);
	}

}
