// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util;

import java.util.function.Predicate;

/**
 * Passes the objects that are an instance of any of the given types.
 */
public class TypeFilter<T> implements Predicate<T>
{
	private final Class<?>[] d_types;

	public TypeFilter(Class<?>... types)
	{
		d_types = types;
	}

	@Override
	public boolean test(T obj)
	{
		for (Class<?> type : d_types)
			if (type.isInstance(obj))
				return true;
		return false;
	}
}
