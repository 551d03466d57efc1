// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Events
{
	private static final List<IEventObserver> s_observers = new CopyOnWriteArrayList<>();

	public final Object source;
	public final Object prop;

	private Events(Object source, Object prop)
	{
		this.source = source;
		this.prop = prop;
	}

	public static void addObserver(IEventObserver observer)
	{
		s_observers.add(observer);
	}

	public static void fire(Object source, Object prop)
	{
		Events events = new Events(source, prop);
		for (IEventObserver observer : s_observers)
			observer.update(events);
	}
}
