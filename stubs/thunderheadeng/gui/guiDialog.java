// Stand-in for the maker's Swing helper library (thunderheadeng.gui).
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog with a content pane and OK (1) and/or Cancel (8) buttons.
 */
public class guiDialog extends JDialog
{
	private final JPanel d_dialogPane = new JPanel();
	private int d_result;

	public guiDialog(Window owner, String title, int buttons)
	{
		super(owner, title, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if ((buttons & 1) != 0)
		{
			JButton ok = new JButton("OK");
			ok.addActionListener(e -> {
				if (isOkAllowed())
					close(1);
			});
			buttonPane.add(ok);
			getRootPane().setDefaultButton(ok);
		}
		if ((buttons & 8) != 0)
		{
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(e -> close(0));
			buttonPane.add(cancel);
		}
		add(d_dialogPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.SOUTH);
	}

	public JPanel getDialogPane()
	{
		return d_dialogPane;
	}

	/**
	 * @return 1 when OK closed the dialog, else 0
	 */
	public int doModal()
	{
		d_result = 0;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return d_result;
	}

	/**
	 * @return false to keep the dialog open when OK is pressed
	 */
	protected boolean isOkAllowed()
	{
		return true;
	}

	private void close(int result)
	{
		d_result = result;
		dispose();
	}
}
