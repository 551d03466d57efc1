/*
 * A dialog with a name field and a Copy from combo. The combo lists a None entry, then the deep
 * members of the type from each of the model's composites. OK is refused while the trimmed name is
 * empty.
 */
package merlin.gui;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import merlin.Intl;
import merlin.data.MerlinData;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiDialog;

/**
 * Asks the name of a new object of type T and, optionally, a model object of that type to copy.
 */
public class NewDlg<T> extends guiDialog
{
	private final Class<T> d_type;
	private final JTextField d_name;
	private final JComboBox<Object> d_base = new JComboBox<>();

	public NewDlg(Window owner, MerlinData md, String title, String name, Class<T> type)
	{
		super(owner, title, 9);
		d_type = type;
		d_name = new JTextField(name, 20);
		d_base.addItem(Intl.intl("None"));
		// Filled once here, so objects added while the dialog is open do not appear.
		md.getComposites().stream()
			.flatMap(comp -> comp.getDeepMembers(type).stream())
			.forEach(d_base::addItem);

		GridBagHelper gbh = new GridBagHelper(getDialogPane());
		gbh.addRow(Intl.intl("Name:"), d_name);
		gbh.addRow(Intl.intl("Copy from:"), d_base);
		gbh.finalizeRows();
	}

	@Override
	public String getName()
	{
		// Overrides Component.getName with the trimmed text. Surrounding spaces never reach the
		// name, and input of only spaces counts as empty.
		return d_name.getText().trim();
	}

	/**
	 * @return the object to copy, or null
	 */
	public T getBaseObject()
	{
		Object base = d_base.getSelectedItem();
		// For a model type, the None label fails the isInstance test, so choosing it gives null.
		return d_type.isInstance(base) ? d_type.cast(base) : null;
	}

	@Override
	protected boolean isOkAllowed()
	{
		if (!getName().isEmpty())
			return true;
		JOptionPane.showMessageDialog(this, Intl.intl("Enter a name."), Intl.intl("Invalid Name"), JOptionPane.ERROR_MESSAGE);
		return false;
	}
}
