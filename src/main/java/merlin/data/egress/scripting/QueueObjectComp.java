/*
 * A named group of queue objects. Its filter admits both QueueObject and QueueObjectComp, so
 * groups can nest. newGroup creates subgroups of the same type, with a default name supplied for
 * new groups.
 */
package merlin.data.egress.scripting;

import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.NamedMerlinObj;

import thunderheadeng.util.TypeFilter;

public class QueueObjectComp extends Composite<QueueObject>
{
	static final long serialVersionUID = 1L;
	
	/**
	 * A single filter instance shared by every queue group.
	 */
	private static final Predicate<ICompElement> s_filter = 
		new TypeFilter(QueueObject.class, QueueObjectComp.class);
	
	public QueueObjectComp()
	{
		this(Intl.intl("Queues"));
	}

	public QueueObjectComp(String name)
	{
		super(name);
	}

	@Override
	public Predicate<ICompElement> getFilter()
	{
		return s_filter;
	}
	
	@Override
	public Composite<?> newGroup(String name)
	{
		return new QueueObjectComp(name);
	}
	
	@Override
	public Object getProperty(Object property) {
		// The NAME key is matched by reference. Any other key is passed to Composite.
		if (property == NamedMerlinObj.NAME)
			return getName();
		else
			return super.getProperty(property);
	}
	
	@Override
	public String getNewGroupName()
	{
		return Intl.intl("Queue Group");
	}
	
}
