/*
 * Stacks the components of a container from top to bottom, each at its preferred height and as
 * wide as the container, with a gap between them.
 */
package Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Plain document for the text pages of a printer emulation: it holds a writable default style, a
 * default character set, and the total page count that a renderer sets so it can be shown as "of
 * N" on each page.
 */
public class VerticalLayout
		implements LayoutManager
{

	public void setGap(int gap)
	{
		this.gap = gap;
	}

	@Override
	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		// Every child gets this full inner width, whatever its own preferred width; a width of 200
		// with left and right insets of 5 gives 190.
		int breite = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		for (Component c : parent.getComponents())
		{
			int hoehe = c.getPreferredSize().height;
			c.setBounds(insets.left, y, breite, hoehe);
			// The gap follows each child, so with heights 20 and 30 and gap 5 the children start
			// at insets.top and insets.top + 25.
			y += hoehe + gap;
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		Dimension d = new Dimension(0, 0);
		for (Component c : parent.getComponents())
		{
			Dimension p = c.getPreferredSize();
			d.width = Math.max(d.width, p.width);
			// The gap is added only once something is already stacked, so heights 20, 30 and 40
			// with gap 5 give 20, then 55, then 100.
			d.height += p.height + (d.height > 0 ? gap : 0);
		}
		d.width += insets.left + insets.right;
		d.height += insets.top + insets.bottom;
		return d;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		// No smaller size is reported, and layoutContainer always uses preferred heights.
		return preferredLayoutSize(parent);
	}

	/**
	 * Components are read from the container at each layout, so nothing is kept per component
	 * here.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp)
	{
	}

	@Override
	public void removeLayoutComponent(Component comp)
	{
	}
	private int gap = 0;
}
