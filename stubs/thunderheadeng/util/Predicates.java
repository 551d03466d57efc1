// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util;

import java.util.function.Predicate;

public class Predicates
{
	private static final Predicate<Object> s_alwaysTrue = obj -> true;

	public static Predicate<Object> alwaysTrue()
	{
		return s_alwaysTrue;
	}
}
