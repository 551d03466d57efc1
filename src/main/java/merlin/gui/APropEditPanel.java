package merlin.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JSeparator;

import thunderheadeng.gui.GridBagHelper;

/**
 * A panel that edits the properties of an observable (a builder): it loads itself again when the
 * observable announces one of the keys it follows, and its sections are bound along with it.
 */
@SuppressWarnings("deprecation")
public abstract class APropEditPanel<T extends Observable> extends javax.swing.JPanel implements Observer
{
	public interface IUpdateCommand
	{
		void updateProp(Component source, boolean notify);
	}

	private final List<Object> d_keys;
	private final List<APropEditPanel<T>> d_sections = new ArrayList<>();
	private GridBagHelper d_sectionsGbh;
	private T d_props;
	private boolean d_loading;

	public APropEditPanel(Object... keys)
	{
		d_keys = Arrays.asList(keys);
	}

	public void addSection(APropEditPanel<T> section)
	{
		d_sections.add(section);
		getSectionsGbh().addRow(section);
	}

	public void addSeparator()
	{
		getSectionsGbh().addRow(new JSeparator());
	}

	private GridBagHelper getSectionsGbh()
	{
		if (d_sectionsGbh == null)
			d_sectionsGbh = new GridBagHelper(this);
		return d_sectionsGbh;
	}

	/**
	 * Binds this panel and its sections to props.
	 */
	public void setProps(T props)
	{
		d_props = props;
		props.addObserver(this);
		for (APropEditPanel<T> section : d_sections)
			section.setProps(props);
		loadFromProps();
	}

	@Override
	public void update(Observable o, Object key)
	{
		if (key == null || d_keys.contains(key))
			loadFromProps();
	}

	private void loadFromProps()
	{
		d_loading = true;
		try
		{
			updateFromProps(d_props);
		}
		finally
		{
			d_loading = false;
		}
	}

	public IUpdateCommand getUpdateToCommand()
	{
		return (source, notify) -> {
			if (d_props != null && !d_loading)
				updateToProps(d_props);
		};
	}

	protected void updateFromProps(T props)
	{
	}

	protected void updateToProps(T props)
	{
	}
}
