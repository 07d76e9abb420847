package com.ralrora.scm.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A closed interval of ints from min to max, both included. The set methods keep min <= max, and
 * getPositionOf, merge and delete rely on that order.
 */
public  class IntegerRange implements Comparable<Object>
{
	public static final int POSITION_EQUAL = 1;
	public static final int POSITION_CONTAINED_SMALL = 2;
	public static final int POSITION_CONTAINED_LARGE = 3;
	public static final int POSITION_OVERLAPPED_LEFT = 4;
	public static final int POSITION_OVERLAPPED_RIGHT = 5;
	public static final int POSITION_CONNECTED_LEFT = 6;
	public static final int POSITION_CONNECTED_RIGHT = 7;
	public static final int POSITION_SEPARATED_JUSTLEFT = 8;
	public static final int POSITION_SEPARATED_JUSTRIGHT = 9;
	public static final int POSITION_SEPARATED_LEFT = 10;
	public static final int POSITION_SEPARATED_RIGHT = 11;

	private static final Logger logger =
        Logger.getLogger(IntegerRange.class.getName());

	/**
	 * Both bounds start at 0, so the no-argument constructor yields the single-value range 0-0
	 * until set or parse changes it.
	 */
	private int m_iMax = 0;
	private int m_iMin = 0;

	public IntegerRange()
	{
	}
	
	public IntegerRange(int min, int max)
	{
		set(min, max);
	}
	
	public IntegerRange(String value, int radix)
	{
		set(value, radix);
	}
	
	public IntegerRange(String value)
	{
		set(value, 10);
	}

	public IntegerRange(int value)
	{
		set(value);
	}
	
	public boolean parse(String range) 
	{
		return parse(range, 10);
	}

	/**
	 * On failure it returns false and leaves the current bounds untouched.
	 */
	public boolean parse(String range, int radix) 
	{
		IntegerRange item = parseRange(range, radix);
		if (item == null)
			return false;
		
		m_iMin = item.getMin();
		m_iMax = item.getMax();
		
		return true;
	}

	/**
	 * try parse a range string formated as "[min]-[max]"
	 * the range string is formated according to default radix 10
	 * 
	 * @param range, the range string
	 * @return the parsed IntegerRange object
	 */
	public static IntegerRange parseRange(String range)
	{
		return parseRange(range, 10);
	}

	/**
	 * try parse a range string formated as "[min]-[max]"
	 * 
	 * @param range, the range string
	 * @param radix, the radix in which the range string is formated
	 * @return the parsed IntegerRange object
	 */
	public static IntegerRange parseRange(String range, int radix)
	{
		//get the separator position in hyphen "-"
		int index = range.indexOf(IntegerSet.RANGE_SEPARATOR);
		
		//if the first character is a hyphen "-", means it's a negative number
		//and we need to remove the first hyphen from further parsing steps.
		if (index == 0)
		{
			// Search again after the leading minus sign, then add 1 so the index points into the
			// original string. Example: "-5-10" gives index 2, min "-5" and max "10".
			String findSeparator = range.substring(1);
			index = findSeparator.indexOf(IntegerSet.RANGE_SEPARATOR);
			index = (index == -1 ? index : index+1);
		}

		IntegerRange item = new IntegerRange();
		
		if (index == -1)
		{
			if (item.set(range, radix)){
				return item;
			}else{
				return null;
			}				
		}
		
		String min = range.substring(0, index);
		String max = range.substring(index + IntegerSet.RANGE_SEPARATOR.length());
		if (item.set(min, max, radix)){
			return item;
		}else{
			return null;
		}
	}

	/**
	 * merge with the range [min]-[max]
	 * 
	 * @param min, the minimum of the range to merge
	 * @param max, the maximum of the range to merge
	 * @return the merged IntegerRange object, or null if it fails
	 */
	public IntegerRange merge(int min, int max)
	{
		return merge(new IntegerRange(min, max));
	}

	/**
	 * merge with another IntegerRange object
	 * 
	 * @param range, the other IntegerRange object to merge
	 * @return the merged IntegerRange object, or null if it fails
	 */
	public IntegerRange merge(IntegerRange range)
	{
		// Returns one range when the two overlap, share an endpoint or sit next to each other with
		// no gap, and null otherwise. Example: 1-3 with 4-6 gives 1-6, but 1-3 with 5-6 gives
		// null.
		int min1 = getMin();
		int max1 = getMax();

		int min2 = range.getMin();
		int max2 = range.getMax();

		boolean ok = false;
		int min = 0;
		int max = 0;

		if (min1 == min2){
			min = min1;
			max = (max1>max2?max1:max2);
			ok = true;
		}else if (min1 < min2) {	
			min = min1;

			if (max1 > min2) {
				max = (max1>max2?max1:max2);
				ok = true;
			} else if (max1 == min2 || max1 == (min2-1)) {
				max = max2;
				ok = true;
			}
		} else if (min1 > min2) {
			min = min2;

			if (min1 < max2) {
				max = (max1>max2?max1:max2);
				ok = true;
			} else if (min1 == max2 || min1 == (max2+1)) {
				max = max1;
				ok = true;
			}
		}

		return (ok ? new IntegerRange(min, max) : null);
	}

	/**
	 *   This function checks the hex format and parse the hex string.
	 *   The string can start with: "0x" or "0X" prefix or not prefix.
	 *       Example: 0x1234FF, 1234FF are caculated the same value.
	 *   @param hexString String, the string of the hex number
	
	 *   @return int, parsed integer value
	 *   @exception Exception
	 */
	public static int prarseHexString(String hexString) throws Exception
	{
		// Only one "0x" or "0X" prefix is stripped, and only before any sign, so "-0x5" fails.
		// Values above 7fffffff throw because Integer.parseInt does not take unsigned hex. The
		// exception is logged and rethrown.
		String strValue=hexString;
   	
		if(	strValue.startsWith("0x") || 
				strValue.startsWith("0X")) {
			strValue = strValue.substring(2);
		}

		int value=0;
		try {
			value = Integer.parseInt(strValue, 16);
		} catch (Exception ex) {
			logger.log(Level.INFO,
					"ItegerSetItem>> prarseHexString: Error-> failed to parse value. hexString=" + hexString + "value=" + strValue);
			throw ex;
		}
		
		return value;
	}
	
	/**
	 * deletes the range with the given range
	 * sertain cases, the result can have separated ranges
	 * 
	 * @param IntegerRange: the given range 
	 * @return ranges created.
	 */
	public List<IntegerRange> delete(IntegerRange subRange)
	{
		// low and high are the last value kept left of subRange and the first value kept right of
		// it. Example: 1-10 minus 4-6 gives low 3, high 7 and the result 1-3, 7-10, while 1-10
		// minus 0-3 gives 4-10. An empty list comes back both when subRange covers this range and
		// when the two share no value, so callers must rule out the disjoint case first.
		List<IntegerRange> result = new ArrayList<IntegerRange>();
		int low	 = subRange.getMin() - 1;
		int high =  subRange.getMax() + 1;

		//1. use subRange to chop off left of this
		if (m_iMin <= low && low <= m_iMax){
			int newLow = m_iMin;
			int newHigh = low;
			IntegerRange range = new IntegerRange(newLow, newHigh); 		
			result.add(range);
			
			// check right too
			if (high <= m_iMax){
				newLow = high;
				newHigh = m_iMax;
				range = new IntegerRange(newLow, newHigh);		
				result.add(range);			
			}
		}
		//2. use subRange to chop off right of this
		else if (m_iMin <= high && high <= m_iMax){
			if (low >= m_iMin){
				int newLow = m_iMin;
				int newHigh = low;								
				result.add(new IntegerRange(newLow, newHigh));				
			}
			
			int newLow = high;
			int newHigh = m_iMax;								
			result.add(new IntegerRange(newLow, newHigh));										
		}
		//otherwise the result contains nothing

		return result;
	}

	
	public int getMax()
	{
		return m_iMax;
	}
	
	public int getMin()
	{
		return m_iMin;
	}

	/**
	 * Arguments given in reverse order are swapped, so set(9, 2) stores 2-9. It always returns
	 * true.
	 */
	public boolean set(int min, int max)
	{
		if (min < max) {
			m_iMin = min;
			m_iMax = max;
		} else {
			m_iMin = max;
			m_iMax = min;
		}
		return true;
	}

	public boolean set(int min_max)
	{
		m_iMax = min_max;
		m_iMin = min_max;
		return true;
	}
	
	/**
	 * Either parse failure returns false before any field changes. Both parts are trimmed, and
	 * radix 16 also accepts a "0x" or "0X" prefix on each.
	 */
	public boolean set(String strMin, String strMax, int radix)
	{
		int min = 0;
		int max = 0;

		try {

			if (radix == 16)	{
				min = prarseHexString(strMin.trim());
			} else {
				min = Integer.parseInt(strMin.trim(), radix);
			}
		} catch (Exception ex) {
			logger.log(Level.INFO,
					"ItegerSetItem>> set: Error-> failed to parse min. " +
					"min=" + strMin + ", max=" + strMax + ", radix=" + radix);
			
			return false;
		}

		try {
			if (radix == 16)	{
				max = prarseHexString(strMax.trim());        
			} else {
				max = Integer.parseInt(strMax.trim(), radix);
			}	
		} catch (Exception ex) {
			logger.log(Level.INFO,
					"ItegerSetItem>> set: Error-> failed to parse max. " +
					"min=" + strMin + ", max=" + strMax + ", radix=" + radix);
			
			return false;
		}
		
		return set(min, max);
	}

	public boolean set(String strValue, int radix)
	{
		int value = 0;

		try {
			if (radix == 16)	{
				value = prarseHexString(strValue.trim());
			} else {
				value = Integer.parseInt(strValue.trim(), radix);
			}	
		} catch (Exception ex) {
			logger.log(Level.INFO,
					"ItegerSetItem>> set: Error-> failed to parse value. " +
					"value=" + strValue + ", radix=" + radix, ex);
			
			return false;
		}
		
		return set(value);
	}

	/**
	 * compare this range with the given value, if the value is within this range
	 * the method will return 0
	 * 
	 * @param value
	 * @return -1 if the value < the minimum value of this range,
	 *         1  if the value > the maximum value of this range,
	 *         0  if the value is within this range 
	 */
	public int compare(int value) {
		if (value > m_iMax) {
			return 1;
		} else if (value < m_iMin) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * get the relative position of the given range compared with this range
	 * 
	 * @param range the given range
	 * @return 1 if two ranges are equal
	 *         2 if the given range contains this range
	 *         3 if this range contains the given range
	 *         4 if this range overlaps the given range from the left
	 *         5 if this range overlaps the given range from the right
	 *         6 if this range is connected to the given range on its left
	 *         7 if this range is connected to the given range on its right
	 *         8 if this range is separated and just left of the given range
	 *         9 if this range is separated and just right of the given range
	 *        10 if this range is left of the given range and separated
	 *        11 if this range is right of the given range and separated
	 */
	public int getPositionOf(IntegerRange range)
	{
		// Describes this range relative to the given one. A single shared endpoint counts as
		// CONNECTED, and a gap of zero integers counts as SEPARATED_JUST. Example: 1-3 against 4-6
		// gives SEPARATED_JUSTLEFT and 1-4 against 4-6 gives CONNECTED_LEFT. [5,5] against [3,5]
		// gives CONNECTED_RIGHT even though it lies inside.
		int min1 = getMin();
		int max1 = getMax();

		int min2 = range.getMin();
		int max2 = range.getMax();

		if (min1 == min2) {

			if (max1 == max2) {
				return POSITION_EQUAL;
			} else if (max1 < max2) {
				return POSITION_CONTAINED_SMALL;
			} else {
				return POSITION_CONTAINED_LARGE;
			}

		} else if (min1 < min2) {

			if (max1 > min2) {
				return (max1 >= max2 ? POSITION_CONTAINED_LARGE : POSITION_OVERLAPPED_LEFT );
			} else if (max1 == min2) {
				return POSITION_CONNECTED_LEFT;
			} else if (max1 == (min2 - 1)) {
				return POSITION_SEPARATED_JUSTLEFT;
			} else {
				return POSITION_SEPARATED_LEFT;
			}

		} else {

			if (min1 < max2) {
				// If this starts inside range and ends at or before range's end, it is contained.
				// Example: 3-5 against 1-5 gives CONTAINED_SMALL.
				return max1 > max2 ? POSITION_OVERLAPPED_RIGHT : POSITION_CONTAINED_SMALL;
			} else if (min1 == max2) {
				return POSITION_CONNECTED_RIGHT;
			} else if (min1 == (max2 + 1)) {
				return POSITION_SEPARATED_JUSTRIGHT;
			} else {
				return POSITION_SEPARATED_RIGHT;
			}
		}
	}

	/**
	 * compare this instance with another IntegerRange instance
	 * 
	 * @param o the other object instance to be compared
	 * @return 0 if the two ranges overlap
	 *          1 if this instance's range is in left of the other instance's range
	 *              and separated from the other instance's range
	 *         -1 if this instance's range is in right of the other instance's range
	 *              and separated from the other instance's range
	 */
	public int compareTo(Object o) throws ClassCastException {
		// Returns 0 whenever the two ranges share at least one value. Adjacent ranges such as 1-3
		// against 4-6 do not count and give 1.
		if (!(o instanceof IntegerRange)) {
			ClassCastException ex = new ClassCastException("Failed to compare a non-IntegerRange object");
			throw ex;
		}
		
		IntegerRange range = (IntegerRange) o;
		
		int min1 = getMin();
		int max1 = getMax();

		int min2 = range.getMin();
		int max2 = range.getMax();

		if (min1 == min2) {
			return 0;
		} else if (min1 < min2) {
			return (max1 >= min2) ? 0 : 1;
		} else {
			return (min1 <= max2) ? 0 : -1;
		}
	}
			
	/**
	 * compare this instance with another IntegerRange instance
	 * 
	 * @param range: the IntegerRange object to be compared
	 * @return true if this instance is same as the given object
	 *         false if not
	 */
	public boolean equals(IntegerRange range)
	{		
		// Compares bounds only. As an overload it is chosen only when the argument's static type
		// is IntegerRange, while collections call equals(Object).
		return (getMin() == range.getMin() ? (getMax() == range.getMax() ? true : false) : false);
	}
	
	/**
	 * compare this instance with another Object instance
	 * 
	 * @param obj: the Object to be compared
	 * @return true if this instance is same as the given object
	 *         false if not
	 */
	public boolean equals(Object obj){
		// This is identity comparison inherited from Object. List.remove and List.indexOf in
		// IntegerSet therefore match the exact instance, not equal bounds, and hashCode stays
		// consistent with it.
		return super.equals(obj);
	}

	/**
	 * return this instance's hashcode
	 * 
	 * @return int: the hashcode of this instance
	 */
	public int hashCode(){
		return super.hashCode();
	}
	
	/**
	 * check if the given value is contained in this range
	 * 
	 * @param value
	 * @return true if the this contains the given value
	 *         false if not
	 */
	public boolean contains(int value)
	{
		return (getMin() <= value ? (getMax() >= value ? true : false) : false);
	}

	/**
	 * check if the given value is contained in this range
	 * the value is parsed by the given radix number
	 * 
	 * @param strValue, the value in string form
	 * @param radix, the radix to parse the value
	 * @return true if this contains the given value
	 *         false if not
	 */
	public boolean contains(String strValue, int radix)
	{
		// A value that fails to parse is logged and reported as not contained rather than thrown.
		int value = 0;
		try {
			if (radix == 16)
				value = prarseHexString(strValue.trim());
			else
				value = Integer.parseInt(strValue.trim(), radix);
		} catch (Exception ex) {
			logger.log(Level.INFO,
					"ItegerSetItem>> contains: Error-> failed to parse value. " +
					"value=" + strValue + ", radix=" + radix);
			
			return false;
		}
		
		return contains(value);
	}

	/**
	 * check if the given range is contained in this range
	 * 
	 * @param range, the given IntegerRange object
	 * @return true if the this contains the given range
	 *         false if not
	 */
	public boolean contains(IntegerRange range)
	{
		return (getMin() <= range.getMin() ? (getMax() >= range.getMax() ? true : false) : false);
	}
	
	/**
	 * get the string format in base-10
	 * 
	 * @return the string format
	 */
	public String toString()
	{
		return toString(10);
	}
	
	/**
	 * get the string format in the given radix
	 * 
	 * @param radix
	 * @return the string format
	 */
	public String toString(int radix)
	{
		return toString(radix, false);
	}

	/**
	 * get the string format according to the given radix
	 * 
	 * @param radix, the given radix of the format
	 * @param showAll, true if we want all values formated in the string
	 *                 false we want only [min]-[max] formated in the string
	 * @param strDelim, the delimeter between the numbers, 
	 * 					effective only when showAll is true
	 * @return the string format
	 */
	public String toString(int radix, boolean showAll, String strDelim)
	{
		// With radix 16 every printed number gets its own "0x" prefix. showAll writes each value
		// from min to max, so 1-3 with "," gives "1,2,3", and a wide range yields a very long
		// string.
		int min = getMin();
		int max = getMax();

		StringBuffer buf = new StringBuffer();

		if (min == max) {
			if ( radix == 16) {
				buf.append ("0x");
			}
			buf.append(Integer.toString(min, radix));
		}else {
			if (showAll) {
				for (int i = min; i <= max; i++) {
					if ( radix == 16) { 
							buf.append ("0x");
					}
					buf.append(Integer.toString(i, radix));
					if (i != max) {
						buf.append(strDelim);
					}
				}
			} else {
				if ( radix == 16) {
					buf.append ("0x");
				}
				buf.append(Integer.toString(min, radix));
				buf.append(IntegerSet.RANGE_SEPARATOR);

				if ( radix == 16){
					buf.append ("0x");
				}
				buf.append(Integer.toString(max, radix));
			}
		}

		return buf.toString();
	}

	/**
	 * get the string format according to the given radix
	 * 
	 * @param radix, the given radix of the format
	 * @param showAll, true if we want all values formated in the string
	 *                 false we want only [min]-[max] formated in the string
	 * @return the string format
	 */
	public String toString(int radix, boolean showAll)
	{
		return toString(radix, showAll, IntegerSet.RANGES_SEPARATOR);
	}

	public int[] toArray()
	{
		int count = m_iMax - m_iMin + 1;
		int[] values = new int[count];
		for(int i=0; i<count; i++)
			values[i] = m_iMin + i;

		return values;
	}

	public List<Integer> toList()
	{
		int count = m_iMax - m_iMin + 1;
		ArrayList<Integer> list = new ArrayList<Integer>(count);
		for(int i=0; i<count; i++)
			list.add(m_iMin + i);

		return list;
	}
}
