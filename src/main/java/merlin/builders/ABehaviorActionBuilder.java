package merlin.builders;

import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Set;

import merlin.Intl;
import merlin.actions.Undo;
import merlin.data.MerlinData;
import merlin.data.egress.scripting.Behavior;
import merlin.data.egress.scripting.IBehaviorAction;

/**
 * Gathers what a new behavior action needs and adds it to a behavior. Observers get the key of each change as
 * the argument.
 */
@SuppressWarnings("deprecation")
public abstract class ABehaviorActionBuilder extends Observable
{
	public final static Object VALIDITY = "ABehaviorActionBuilder.VALIDITY";

	private final MerlinData d_md;
	private Behavior d_behavior;
	private boolean d_locked;
	/** The keys fired while paused, else null. */
	private Set<Object> d_heldKeys;

	public ABehaviorActionBuilder(MerlinData md)
	{
		d_md = md;
	}

	/**
	 * @return false while a change holds the lock: the change's observers must not start another
	 */
	protected boolean lock()
	{
		if (d_locked)
			return false;
		d_locked = true;
		return true;
	}

	protected void release()
	{
		d_locked = false;
	}

	protected void pause()
	{
		d_heldKeys = new LinkedHashSet<>();
	}

	protected void resume()
	{
		Set<Object> keys = d_heldKeys;
		d_heldKeys = null;
		for (Object key : keys)
			firePropChanged(key);
	}

	protected void firePropChanged(Object key)
	{
		if (d_heldKeys != null)
		{
			d_heldKeys.add(key);
			return;
		}
		setChanged();
		notifyObservers(key);
	}

	public abstract boolean isValid();

	protected abstract IBehaviorAction create();

	public abstract void reset();

	public void setBehavior(Behavior behavior)
	{
		d_behavior = behavior;
	}

	public Behavior getBehavior()
	{
		return d_behavior;
	}

	/**
	 * Adds the new action to the behavior as one undo step.
	 */
	public void createAction()
	{
		if (d_behavior == null || !isValid())
			return;
		IBehaviorAction action = create();

		d_md.beginWrite();
		try
		{
			Undo.begin(Intl.intl("New Action"));
			Undo.insertUndoEntry_delete(d_md, d_behavior, action);
			d_behavior.add(action);
			Undo.end(d_md);
		}
		finally
		{
			d_md.endWrite();
		}
		reset();
		// the key null: everything may have changed
		firePropChanged(null);
	}
}
