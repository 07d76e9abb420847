/*
 * Wraps a Vector as a TableRow, reading and writing cells by their position in the vector; with a
 * null vector, reads return null and writes are ignored.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.logicobject.TableRow;

import java.util.Vector;

public class VectorTableRowAdapter implements TableRow
{
	private Vector<Object> vector;
	
	public VectorTableRowAdapter(Vector<Object> vector)
	{
		super();
		this.vector = vector;
	}

	@Override
	public Object getValueAt(int index) 
	{
		if(vector == null)
			return null;
		
		return vector.get(index);
	}

	@Override
	public Class<Object> getValueTypeAt(int index) 
	{
		if(vector == null) 
			return null;
		
		return Object.class;
	}

	@Override
	public void setValueAt(Object value, int index)
	{
		if(vector == null)
			return;
		
		// Replaces an existing element, so a write never grows the vector.
		vector.setElementAt(value, index);
	}

}
