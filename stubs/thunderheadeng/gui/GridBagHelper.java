// Stand-in for the maker's Swing helper library (thunderheadeng.gui).
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;

public class GridBagHelper
{
	private final Container d_container;
	private final Insets d_insets;
	private int d_row;

	public GridBagHelper(Container container)
	{
		this(container, true);
	}

	public GridBagHelper(Container container, boolean insets)
	{
		d_container = container;
		d_insets = insets ? new Insets(2, 4, 2, 4) : new Insets(0, 0, 0, 0);
		container.setLayout(new GridBagLayout());
	}

	public void addRow(String label, Component comp)
	{
		add(new JLabel(label), 0, 1, 0, 0);
		add(comp, 1, GridBagConstraints.REMAINDER, 1, 0);
		d_row++;
	}

	public void addRow(Component comp)
	{
		add(comp, 0, GridBagConstraints.REMAINDER, 1, 0);
		d_row++;
	}

	/**
	 * Adds a filler row that takes the spare height.
	 */
	public void finalizeRows()
	{
		add(Box.createGlue(), 0, GridBagConstraints.REMAINDER, 1, 1);
		d_row++;
	}

	private void add(Component comp, int x, int width, double weightX, double weightY)
	{
		d_container.add(comp, new GridBagConstraints(x, d_row, width, 1, weightX, weightY, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, d_insets, 0, 0));
	}
}
