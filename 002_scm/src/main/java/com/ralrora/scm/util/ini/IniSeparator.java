/*
 * Node for a blank line. It prints its stored text, empty by default, so saving it writes just a
 * line separator.
 */
package com.ralrora.scm.util.ini;

/**
 * IniSeparator 是配置文件中的分隔（空行）节点。
 */
public class IniSeparator extends IniNode
{

	public void setValue( String value)
	{
		m_value = value;
	}

	public String getValue()
	{
		return m_value;
	}

	@Override
	public final boolean validate()
	{
		return true;
	}

	@Override
	public String toString()
	{
		return m_value;
	}

	protected IniSeparator()
	{
		//EMPTY
	}

	private String m_value = ""; //分隔文字，如 ""、"\r\n"。
}
