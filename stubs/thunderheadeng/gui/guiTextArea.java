// Stand-in for the maker's Swing helper library (thunderheadeng.gui).
package thunderheadeng.gui;

import javax.swing.JTextArea;

public class guiTextArea extends JTextArea
{
	public guiTextArea(int rows, int cols)
	{
		super(rows, cols);
	}
}
