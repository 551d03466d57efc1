// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util.stat;

import java.util.Random;

public interface IUrn<T>
{
	T getValue(Random rng);
}
