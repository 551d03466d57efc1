package merlin.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import thunderheadeng.util.Events;

/**
 * The editor's selected objects. Each change fires on the Events bus with the selection as source and the
 * previous objects as prop.
 */
public class Selection
{
	private Set<Object> d_objs = Collections.emptySet();

	public Set<Object> getObjects()
	{
		return d_objs;
	}

	public void select(Object obj)
	{
		Set<Object> objs = new LinkedHashSet<>(d_objs);
		objs.add(obj);
		change(objs);
	}

	public void clear()
	{
		change(Collections.emptySet());
	}

	/**
	 * @return whether exactly one object is selected and it is of one of the types
	 */
	public boolean isSingleExclusive(Class<?>... types)
	{
		return d_objs.size() == 1 && Arrays.stream(types).anyMatch(type -> type.isInstance(d_objs.iterator().next()));
	}

	private void change(Set<Object> objs)
	{
		if (objs.equals(d_objs))
			return;
		Set<Object> old = d_objs;
		d_objs = Collections.unmodifiableSet(objs);
		Events.fire(this, old);
	}
}
