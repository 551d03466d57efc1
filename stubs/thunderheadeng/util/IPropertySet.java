// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util;

public interface IPropertySet
{
	/** A property's key: its name and the value it has while unset. */
	record Prop<T>(String name, T defaultValue)
	{
	}

	<T> void set(Prop<T> prop, T value);

	<T> T get(Prop<T> prop);
}
