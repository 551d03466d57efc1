package merlin.gui;

import javax.swing.JEditorPane;

public class guiUtil
{
	/**
	 * @return a read-only, transparent HTML pane that looks like a label; its hyperlinks fire
	 */
	public static JEditorPane newHTMLLabel()
	{
		JEditorPane pane = new JEditorPane("text/html", "");
		pane.setEditable(false);
		pane.setOpaque(false);
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		return pane;
	}
}
