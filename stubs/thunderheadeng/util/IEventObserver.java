// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util;

public interface IEventObserver
{
	void update(Events events);
}
