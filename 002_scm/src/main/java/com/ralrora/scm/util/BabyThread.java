package com.ralrora.scm.util;

/**
 * A thread that is named after the thread which creates it,
 * so the parent thread name can be seen in its output.
 */
public class BabyThread extends Thread {
	
	public BabyThread() {
		// Copies the creator's name, so sibling threads share one name.
		super(Thread.currentThread().getName());
	}

	public BabyThread(Runnable r) {
		super(r, Thread.currentThread().getName());
	}
}
