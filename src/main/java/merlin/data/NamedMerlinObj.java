/*
 * Holds a model object's name, exposes it as the single property NAME, and sends change events on
 * the Events bus. Calls to pauseUpdates and resumeUpdates nest by count: changes made while the
 * count is above zero are held back. When the count returns to zero, they become one event with a
 * null prop.
 */
package merlin.data;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

import thunderheadeng.util.Events;

public class NamedMerlinObj implements IMerlinObj, INamed, ICompElement, Serializable, Cloneable
{
	static final long serialVersionUID = 1L;

	public static final Object NAME = "NamedMerlinObj.NAME";

	private String d_name;
	/**
	 * Transient, so a deserialized object starts with a count of 0 and is not paused.
	 */
	private transient int d_pauseCount;
	private transient boolean d_changedWhilePaused;

	public NamedMerlinObj(String name)
	{
		d_name = name;
	}

	@Override
	public String getName()
	{
		return d_name;
	}

	public void setName(String name)
	{
		d_name = name;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public Set<Object> getPropTypes(int options)
	{
		return Collections.singleton(NAME);
	}

	@Override
	public Object getProperty(Object property)
	{
		// Compares by identity: only the NAME constant itself matches, not an equal string.
		if (property == NAME)
			return getName();
		return NOT_SUPPORTED;
	}

	@Override
	public <T> void setProperty(Object property, T value)
	{
		if (property == NAME)
			setName((String) value);
	}

	protected void changedEvt()
	{
		changedEvt(null);
	}

	protected void changedEvt(Object prop)
	{
		if (d_pauseCount > 0)
			d_changedWhilePaused = true;
		else
			Events.fire(this, prop);
	}

	public void pauseUpdates()
	{
		d_pauseCount++;
	}

	public void resumeUpdates()
	{
		if (--d_pauseCount == 0 && d_changedWhilePaused)
		{
			d_changedWhilePaused = false;
			Events.fire(this, null);
		}
	}
}
