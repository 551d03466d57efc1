// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util;

import java.util.function.Predicate;

public class Predicates
{
	/** An enum, so that it stays the one instance when an action that keeps it is read back from a model file. */
	private enum AlwaysTrue implements Predicate<Object>
	{
		INSTANCE;

		@Override
		public boolean test(Object obj)
		{
			return true;
		}
	}

	public static Predicate<Object> alwaysTrue()
	{
		return AlwaysTrue.INSTANCE;
	}
}
