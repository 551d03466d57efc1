package merlin.gui.value;

import javax.swing.JPanel;

import thunderheadeng.gui.GridBagHelper;

/**
 * Edits one value of type T. setValue fires a property change named VALUE.
 */
public abstract class AValEditor<T> extends JPanel
{
	public static final String VALUE = "AValEditor.VALUE";

	private final Class<T> d_type;
	private T d_value;
	private boolean d_modified;

	public AValEditor(Class<T> type)
	{
		d_type = type;
	}

	public T getValue()
	{
		return d_value;
	}

	public void setValue(T value)
	{
		d_value = value;
		loadValue(value);
		firePropertyChange(VALUE, null, value);
	}

	protected abstract void loadValue(T value);

	protected abstract T saveValue();

	/**
	 * Adds this editor's rows.
	 */
	public abstract void add(GridBagHelper gb);

	public void setModified(boolean modified)
	{
		d_modified = modified;
	}

	public boolean isModified()
	{
		return d_modified;
	}

	/**
	 * @return whether the value is set and of the editor's type
	 */
	public boolean validateData(boolean showErrors, boolean quiet)
	{
		return d_type.isInstance(d_value);
	}
}
