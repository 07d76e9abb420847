/*
 * Holds two mutable counters, a total group count and an inherit group count. Callers raise them
 * one at a time and reset both with clean, and equality and hashing compare both counters by
 * value, so two instances with the same counts are equal.
 */
package com.ralrora.scm.server.tools.debug.model;

public class GroupStatistic {

	private int totalGroupCount;
	private int totalInheritGroupCount;

	public int getTotalGroupCount() {
		return totalGroupCount;
	}

	public int getTotalInheritGroupCount() {
		return totalInheritGroupCount;
	}

	public void increaseTotalGroupCount() {
		totalGroupCount++;
	}

	public void increaseTotalInheritGroupCount() {
		totalInheritGroupCount++;
	}

	public void clean() {
		totalInheritGroupCount =0;
		totalGroupCount = 0;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With counts 2 and 1 the hash is 31 * (31 * 1 + 2) + 1 = 1024; it follows the counters,
		// so it changes after each increase or clean.
		result = prime * result + totalGroupCount;
		result = prime * result + totalInheritGroupCount;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		GroupStatistic other = (GroupStatistic) obj;
		if (totalGroupCount != other.totalGroupCount) {
			return false;
		}
		if (totalInheritGroupCount != other.totalInheritGroupCount) {
			return false;
		}
		return true;
	}


	
}
