/*
 * Measures wall-clock intervals in milliseconds using System.currentTimeMillis. Construction
 * records a start time, and each stop records a new stop time while remembering the previous stop,
 * or the start before the first stop. getDuration spans from start to the latest stop, while the
 * toStringEx methods report the lap since the previous stop.
 */
package com.ralrora.scm.util;

public class TimeCounter {

	private long startTime;
	private long stopTime;
	private long prevStopTime;
	
	public long getStartTime() {
		return this.startTime;
	}
	public long getStopTime() {
		return this.stopTime;
	}
	
	public TimeCounter() {
		start();
	}
        
	public long start() {
            this.startTime = System.currentTimeMillis();
            return this.startTime;
	}
	
	public long stop() {
		// A stopTime of zero means stop has never run, so the first lap is measured from
		// startTime. Calling start again does not clear stopTime.
		if (this.stopTime == 0) {
			this.prevStopTime = this.startTime;
		} else {
			this.prevStopTime = this.stopTime;
		}
		this.stopTime = System.currentTimeMillis();
		return this.stopTime;
	}

	/**
	 * Before the first stop, stopTime is 0, so this returns minus startTime.
	 */
	public long getDuration() {
            return this.stopTime - this.startTime;
	}

	public double getDurationInSecond() {
		double deltaMiliSecond = this.stopTime - this.startTime;
		return deltaMiliSecond / 1000;
	}

	@Override
	public String toString() {
		// Calls stop, so printing the counter, even in a log line, starts a new lap.
		return toStringEx2(true);
	}
	
	public String toStringEx() {
		double deltaMiliSecond = this.stopTime - this.prevStopTime;
		double deltaSecond  =  deltaMiliSecond / 1000;
		return this.stopTime + ", duration: " + deltaSecond + "s (" + deltaMiliSecond + ")";
	}
	
	public String toStringEx2(boolean stop) {
		if (stop) {
			this.stop();
		}
		double deltaMiliSecond = this.stopTime - this.prevStopTime;
		double deltaSecond  =  deltaMiliSecond / 1000;
		return "Duration: " + deltaSecond + "s (" + deltaMiliSecond + "ms)";
	}

}
