/*
 * Stand-in for Windows' platform look and feel, which only Windows JDKs hold. It supports no
 * platform but Windows, so UIManager.setLookAndFeel refuses it elsewhere and MFrame keeps the
 * default look and feel.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.LookAndFeel;

public class WindowsLookAndFeel
		extends LookAndFeel
{

	@Override
	public boolean isSupportedLookAndFeel()
	{
		return System.getProperty("os.name").startsWith("Windows");
	}

	@Override
	public boolean isNativeLookAndFeel()
	{
		return isSupportedLookAndFeel();
	}

	@Override
	public String getName()
	{
		return "Windows";
	}

	@Override
	public String getID()
	{
		return "Windows";
	}

	@Override
	public String getDescription()
	{
		return "Stand-in for the Windows look and feel";
	}
}
