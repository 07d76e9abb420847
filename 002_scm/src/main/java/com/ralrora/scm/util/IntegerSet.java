package com.ralrora.scm.util;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds ranges in ascending order. The merging add keeps them free of overlap and adjacency,
 * joining 1-3 and 4-5 into 1-5. add(..., false) just appends and skips that rule.
 */
public class IntegerSet
{
	 MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.util.util");
	public static final String RANGE_SEPARATOR = "-";
	public static final String RANGES_SEPARATOR = ",";

	private List<IntegerRange> m_listRanges = new ArrayList<IntegerRange>();

	public IntegerSet() {}

	public IntegerSet(String ranges) throws BadFormatException
	{
		init(ranges, 10);
	}

	public IntegerSet(String ranges, int radix) throws BadFormatException
	{
		init(ranges, radix);
	}

	public void init(String ranges) throws BadFormatException {
		init(ranges, 10);
	}

	public void init(String ranges, int radix) throws BadFormatException
	{
		if (ranges == null) {
			//throw exception
			throw new BadFormatException(res.getString("IntegerSet.wrongFormat")+" null");
		}

		// StringTokenizer drops empty tokens, so "1,,3" and "" are accepted. A bad token throws,
		// but any ranges before it are already added.
		StringTokenizer sk = new StringTokenizer(ranges, RANGES_SEPARATOR);
		while (sk.hasMoreElements()) {
			String range = (String) sk.nextElement();
			
			IntegerRange item = IntegerRange.parseRange(range, radix);
			if (item == null)
				//throw exception
				throw new BadFormatException(res.getString("IntegerSet.wrongFormat"));
			
			add(item);
		}
	}

	public synchronized void addRange(String rangeStr) throws BadFormatException
	{
		addRange(rangeStr, 10);
	}
	
	public synchronized void addRange(String rangeStr, int radix) throws BadFormatException
	{
		// Parsing into a separate set first means a malformed string throws before this set
		// changes.
		IntegerSet set = new IntegerSet(rangeStr, radix);
		add(set);
	}
	
	public synchronized boolean add(int value) {
		IntegerRange range = new IntegerRange(value);
		return add(range);	
	}

	public synchronized boolean add(String valueStr)
	{		
		return add(valueStr, 10);	
	}

	public synchronized boolean add(String valueStr, int radix)
	{		
		IntegerRange range = new IntegerRange();
		if (!range.set(valueStr, radix)) {
			return false;
		}

		return add(range);		
	}
	
	/**
	 * add a value to the range, without doing merge action
	 * 
	 * @param value
	 * @param mergeFlag, the flag to set whether we should do merge action 
	 *                   when we add the value into the range
	 * @return true if it's added successfully
	 *         false if not
	 */
	public synchronized boolean add(int value, boolean mergeFlag)
	{
		if (mergeFlag) {
			return add(value);
		} else {
			// Appends without merging or ordering, but later merging adds assume ascending order.
			m_listRanges.add(new IntegerRange(value));
			return true;
		}
	}

	
	/**
	 * add an IntegerRange object to the range, 
	 * without doing merge action
	 *  
	 * @param range, the IntegerRange object
	 * @param mergeFlag, the flag to set whether we should do merge action 
	 *                   when we add the range into this one
	 * @return true if it's added successfully
	 *         false if not
	 */
	public synchronized boolean add(IntegerRange range, boolean mergeFlag)
	{
		if (mergeFlag) {
			return add(range);
		} else {
			m_listRanges.add(range);
			return true;
		}
	}


	/**
	 * add an IntegerRange object to the range, 
	 * and do merge action
	 *  
	 * @param range, the IntegerRange object
	 * @return true if it's added successfully
	 *         false if not
	 */
	public synchronized boolean add(IntegerRange range)
	{
		if (range == null)
			return false;

		int size = m_listRanges.size();

		/* first node */
		if (size == 0) {
			m_listRanges.add (range);
			return true;
		}

		for (int i=0; i<size; i++) {
			IntegerRange item = m_listRanges.get (i);

			// Describes the stored item relative to the new range.
			int result = item.getPositionOf (range);

			switch (result) {
			case IntegerRange.POSITION_EQUAL:
			{
				return true;
			}

			case IntegerRange.POSITION_CONTAINED_SMALL:
			case IntegerRange.POSITION_CONTAINED_LARGE:
			case IntegerRange.POSITION_OVERLAPPED_LEFT:
			case IntegerRange.POSITION_OVERLAPPED_RIGHT:
			case IntegerRange.POSITION_CONNECTED_LEFT: 
			case IntegerRange.POSITION_CONNECTED_RIGHT: 
			case IntegerRange.POSITION_SEPARATED_JUSTLEFT: 
			case IntegerRange.POSITION_SEPARATED_JUSTRIGHT: 
			{
				// The old item is removed and the merged range added again, since it may now reach
				// the next stored range. Example: {1-3, 7-9} plus 4-6 gives 1-6, and re-adding it
				// joins 7-9 into 1-9.
				IntegerRange new_item = item.merge(range);
				m_listRanges.remove (item);
				add(new_item);					
				return true;
			}

			case IntegerRange.POSITION_SEPARATED_RIGHT:
			{
				// The stored item lies right of the new range with a gap, so inserting at i keeps
				// ascending order.
				m_listRanges.add ( i, range );
				return true;
			}

			// The stored item lies left of the new range, so scanning continues, and past the last
			// item the range is appended.
			case IntegerRange.POSITION_SEPARATED_LEFT:
			{
				// need to check others
			}

			default:
			{
				if (i == size -1) {
					m_listRanges.add (range);
					return true;
				}

				break;
			}
			}
		}

		return true;
	}


	public ArrayList<IntegerRange> getRangeList() {
		// Returns the live list, not a copy, so changes made through it bypass the ordering and
		// merging rules.
		return (ArrayList<IntegerRange>)m_listRanges;
	}

	/**
	 * check whether this range set has any ranges
	 * 
	 * @return true if it is not empty
	 *         false if it's empty
	 */
	public boolean hasRange() {
		return (m_listRanges.size() != 0);
	}

	/**
	 * @return true if value is contained in this set, false if not
	 */
	public boolean contains(int value) {		
		int size = m_listRanges.size();
		for (int i=0; i<size; i++) {
			IntegerRange item = m_listRanges.get (i);			
			if (item.contains(value)){
				return true;
			}
		}

		return false;
	}

	/**
	 * @return true if the given value is contained, false if not
	 */
	public boolean contains(String strValue, int radix) {		
		int size = m_listRanges.size();
		for (int i=0; i<size; i++) {
			IntegerRange item = m_listRanges.get (i);			
			if (item.contains(strValue, radix)) {
				return true;
			}
		}

		return false;
	}
	/**
	 * Check whether this set contains the given IntegerRange object,
	 * that includes the range starting from range.getMin() 
	 * to range.getMax().
	 * 
	 * @param range, the given IntegerRange object
	 * @return true if this set contains the given range
	 *         false if not 
	 */
	public boolean contains(IntegerRange range)
	{		
		// A single stored range must cover the whole argument.
		int size = m_listRanges.size();
		for (int i=0; i<size; i++) {
			IntegerRange item = m_listRanges.get (i);
			if (item.contains(range)){
				return true;
			}
		}

		return false;
	}

	/**
	 * True when each range of iSet lies inside one stored range. An empty iSet gives true.
	 */
	public boolean contains(IntegerSet iSet) {

		boolean foundWrong=false;
	
		//compare every ranges of the given iset.
		for(Iterator<IntegerRange> it=iSet.getRangeList().iterator();it.hasNext() && !foundWrong;)
		{
			IntegerRange range = it.next();
			boolean foundThis=false;
			
			int size = m_listRanges.size();
			for (int i=0; i<size; i++) {
				IntegerRange item = m_listRanges.get (i);
				if (item.contains(range)){
					foundThis=true;
					break;
				}
			}
			
			if(!foundThis){
				foundWrong=true;
			}			
		}
		
		if(foundWrong){
			return false;
		}else{
			return true;
		}
			
	}
	
	/**
	 * 
	 * @return true if strRange is contained in this set, false if not
	 */
	public boolean containsRange(String strRange, int radix) throws BadFormatException{
		IntegerSet iSet = new IntegerSet(strRange, radix);
		
		return contains(iSet);		
	}
	
	
	/**
	 * get the string format, formated in [min]-[max]
	 * range string separated by ','
	 * store in base 10
	 * 
	 * @return the string format
	 */
	public String toString()
	{
		return toString(10);   
	}

	/**
	 * get the string format, formated in [min]-[max]
	 * range string separated by ','
	 * store in radix
	 * 
	 * @return the string format
	 */
	public String toString(int radix)
	{
		return toString(radix, false);
	}

	/**
	 * get the string format, formated in [min]-[max]
	 * range string separated by ','
	 * store in radix
	 * 
	 * @return the string format
	 */
	public String toString(int radix, boolean showAll)
	{
		StringBuffer buf = new StringBuffer();

		int size = m_listRanges.size();
		for (int i=0; i<size; i++)
		{
			IntegerRange item = m_listRanges.get (i);
			if (i != 0){
				buf.append(RANGES_SEPARATOR);
			}

			buf.append(item.toString(radix, showAll));	
		}

		return buf.toString();	
	}


	public void add(IntegerSet newSet) {
		for(Iterator<IntegerRange> it=newSet.getRangeList().iterator();it.hasNext();)
		{
			IntegerRange range = it.next();
			add(range);
		}
	}

	/**
	 * removes the given range from the IntegerSet.
	 * 
	 * After this operation, thisRange may span to more than 2 ranges.
	 * (thisRange is the range in this IntegerSet)
	 */
	public void delete(IntegerRange subRange)
	{	
		// Checks the position of subRange relative to each stored range, in ascending order.
		for(int i=0; i<m_listRanges.size(); i++)
		{
			IntegerRange thisRange = m_listRanges.get(i);
			
			//subRange compared to thisRange
			int ret = subRange.getPositionOf(thisRange);		
			
			if(ret==IntegerRange.POSITION_SEPARATED_RIGHT||ret==IntegerRange.POSITION_SEPARATED_JUSTRIGHT){
				continue;
			}else if(ret==IntegerRange.POSITION_SEPARATED_LEFT){
				// subRange lies left of this range with a gap. Later ranges lie further right, so
				// none can overlap.
				break;
			}else{
				// The list is changed inside the loop, and the index moves past the changed part so
				// scanning goes on with the next stored range.
				if(ret==IntegerRange.POSITION_EQUAL||ret==IntegerRange.POSITION_CONTAINED_LARGE){
					m_listRanges.remove(i);
					i--;
				}else{
					List<IntegerRange> result=thisRange.delete(subRange);
					// The pieces go in at the same index to keep ascending order.
					m_listRanges.remove(i);
					m_listRanges.addAll(i, result);
					i = i + result.size() - 1;
				}
			}
		}	
	}

	/**
	 * delete a sub set of ranges
	 * 
	 * @param subSet, the given IntegerSet to delete
	 */
	public void delete(IntegerSet subSet)
	{
		for(Iterator<IntegerRange> it=subSet.getRangeList().iterator();it.hasNext();)
		{
			IntegerRange subRange = it.next();
			delete(subRange);
		}	
	}


	public List<Integer> toList()
	{
		List<Integer> list = new ArrayList<Integer>();
		int size = m_listRanges.size();

		for (int i=0; i<size; i++){
			IntegerRange item = m_listRanges.get (i);

			list.addAll(item.toList());
		}

		return list;
	}

	public int[] toArray()
	{
		List<Integer> list = toList();
		// An empty set yields null, not an empty array.
		if (list == null || list.size() < 1) {
			return null;
		}

		int[] result = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Integer value = list.get(i);

			result[i] = value.intValue();
		}

		return result;
	}
	
	/**
	 * checks if this set has no ranges
	 * 
	 * @return, true if it's empty, false if not
	 */
	public boolean isEmpty(){
		return m_listRanges.isEmpty();		
	}
}
