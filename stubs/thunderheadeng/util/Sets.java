// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class Sets
{
	@SafeVarargs
	public static <T> LinkedHashSet<T> fromArrayLHS(T... values)
	{
		return new LinkedHashSet<>(Arrays.asList(values));
	}
}
