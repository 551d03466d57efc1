package merlin.actions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IRestorable;
import merlin.data.MerlinData;

/**
 * The models' undo steps: begin a step, insert the entries that take back its changes, end it.
 */
public class Undo
{
	private static final Map<MerlinData, Deque<List<Runnable>>> s_steps = new WeakHashMap<>();
	private static List<Runnable> s_current;

	public static void begin(String label)
	{
		s_current = new ArrayList<>();
	}

	/**
	 * Undo removes obj from the composite.
	 */
	public static void insertUndoEntry_delete(MerlinData md, Composite<?> comp, ICompElement obj)
	{
		s_current.add(() -> comp.remove(obj));
	}

	/**
	 * Undo restores each object as it is now.
	 */
	public static void insertUndoEntry_propRestore(MerlinData md, Collection<? extends ICompElement> objs, Object prop)
	{
		for (ICompElement obj : objs)
		{
			IRestorable restorable = (IRestorable) obj;
			Object saved = restorable.getRestoreObj();
			s_current.add(() -> restorable.restoreFrom(saved));
		}
	}

	public static void end(MerlinData md)
	{
		s_steps.computeIfAbsent(md, key -> new ArrayDeque<>()).push(s_current);
		s_current = null;
	}

	public static void undo(MerlinData md)
	{
		Deque<List<Runnable>> steps = s_steps.get(md);
		if (steps == null || steps.isEmpty())
			return;
		List<Runnable> step = steps.pop();
		md.beginWrite();
		try
		{
			for (int i = step.size() - 1; i >= 0; i--)
				step.get(i).run();
		}
		finally
		{
			md.endWrite();
		}
	}
}
