package merlin.actions;

import java.util.Arrays;
import java.util.Collection;

import merlin.data.Selection;

import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

public class SelectionObserver
{
	/**
	 * The observer is told of each selection change whose old or new objects hold one of the types.
	 */
	public static void add(IEventObserver observer, Class<?>... types)
	{
		Events.addObserver(events -> {
			if (events.source instanceof Selection
				&& (holds(((Selection) events.source).getObjects(), types) || holds((Collection<?>) events.prop, types)))
				observer.update(events);
		});
	}

	private static boolean holds(Collection<?> objs, Class<?>[] types)
	{
		return objs.stream().anyMatch(obj -> Arrays.stream(types).anyMatch(type -> type.isInstance(obj)));
	}
}
