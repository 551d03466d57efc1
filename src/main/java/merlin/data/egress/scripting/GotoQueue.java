/*
 * Describes a behavior action that targets a set of queue objects and exposes them through a
 * property interface keyed by NAME and PROP_QUEUES. getProperty and setProperty dispatch on those
 * keys to the typed accessors, and setQueues raises a change event. When no name has been set,
 * getName builds a label from the queues. getRestoreObj returns a clone as a snapshot, and
 * restoreFrom copies the queues and the explicitly set name back between pauseUpdates and
 * resumeUpdates.
 */
package merlin.data.egress.scripting;

import java.util.Collections;
import java.util.Set;

import lombok.SneakyThrows;

import merlin.Intl;
import merlin.data.ICompElement;
import merlin.data.NamedMerlinObj;

import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.Sets;

public class GotoQueue extends NamedMerlinObj implements IBehaviorAction
{
	static final long serialVersionUID = 1L;

	public static final IPropertySet.Prop<Set<QueueObject>> PROP_QUEUES = new IPropertySet.Prop<Set<QueueObject>>("GotoQueue.QUEUES", Collections.<QueueObject>emptySet());
	
	public static final Set<Object> PROP_TYPES = Sets.fromArrayLHS(NAME, PROP_QUEUES);
	
	private Set<QueueObject> d_queues;

	public GotoQueue(Set<QueueObject> queues)
	{
		// No name is passed, so getName derives a label from the queues until one is set.
		super(null);

		d_queues = queues;
	}

	@Override
	@SneakyThrows
	public GotoQueue getRestoreObj()
	{
		return (GotoQueue) clone();
	}
	
	@Override
	public void restoreFrom(Object obj)
	{
		if (!(obj instanceof GotoQueue))
			return;
		GotoQueue gq = (GotoQueue) obj;
		
		pauseUpdates();
		// Only the explicitly set name is copied, via getSetName, so a generated label is never
		// frozen in as a fixed name.
		setQueues(gq.getQueues());
		setName(gq.getSetName());
		resumeUpdates();
	}

	@Override
	public boolean isTerminal()
	{
		return false;
	}

	public Set<QueueObject> getQueues()
	{
		return Collections.unmodifiableSet(d_queues);
	}

	public void setQueues(Set<QueueObject> queues)
	{
		d_queues = queues;
		changedEvt();
	}

	@Override
	public String getName()
	{
		String name = super.getName();
		// Example: with no name set and one queue named "Exit", the result is the translated "Goto
		// Exit"; with zero or several queues it is "Goto Queues".
		if (name != null) {
			return name;
		} else if (d_queues.size() == 1) {
			return String.format(Intl.intl("Goto %s"), d_queues.iterator().next().getName());
		}
		return String.format(Intl.intl("Goto Queues"));
	}

	@Override
	public String getSetName()
	{
		return super.getName();
	}

	@Override
	public Set<Object> getPropTypes(int options)
	{
		return PROP_TYPES;
	}

	@Override
	public Object getProperty(Object property)
	{
		// Keys are compared by identity, so only these exact constant objects match; anything else
		// yields NOT_SUPPORTED.
		if (property == NAME)
			return getName();
		if (property == PROP_QUEUES)
			return getQueues();
		return ICompElement.NOT_SUPPORTED;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> void setProperty(Object property, T value)
	{
		if (property == NAME)
			setName((String) value);
		else if (property == PROP_QUEUES)
			setQueues((Set<QueueObject>) value);
	}	
}
