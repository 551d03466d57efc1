// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Values keyed by the property's name, so that they are found again after the set is read back from a file.
 */
public class PropertySet implements IPropertySet, Serializable, Cloneable
{
	static final long serialVersionUID = 1L;

	private HashMap<String, Object> d_values = new HashMap<>();

	@Override
	public <T> void set(Prop<T> prop, T value)
	{
		d_values.put(prop.name(), value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T get(Prop<T> prop)
	{
		return d_values.containsKey(prop.name()) ? (T) d_values.get(prop.name()) : prop.defaultValue();
	}

	@Override
	@SuppressWarnings("unchecked")
	public PropertySet clone()
	{
		try
		{
			PropertySet clone = (PropertySet) super.clone();
			clone.d_values = (HashMap<String, Object>) d_values.clone();
			return clone;
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
