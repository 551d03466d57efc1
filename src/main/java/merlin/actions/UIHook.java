package merlin.actions;

import javax.swing.JMenuItem;

/**
 * The menu item that runs an operation.
 */
public class UIHook extends JMenuItem
{
	public UIHook(AMerlinOp op, String label)
	{
		super(op);
		setText(label);
	}
}
