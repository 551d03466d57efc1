package merlin.data.egress.scripting;

import java.util.Set;

import lombok.SneakyThrows;

import merlin.Intl;
import merlin.data.ICompElement;
import merlin.data.NamedMerlinObj;

/**
 * A goto action whose destination is a set of model objects; without a set name it is named after its one
 * destination, else by its kind.
 */
abstract class AGotoSet<T extends ICompElement> extends NamedMerlinObj implements IBehaviorAction
{
	static final long serialVersionUID = 1L;

	private Set<T> d_dests;

	AGotoSet(Set<T> dests)
	{
		super(null);

		d_dests = dests;
	}

	/** @return the name of an action that has no set name and not one destination */
	abstract String getKindName();

	@Override
	@SneakyThrows
	public Object getRestoreObj()
	{
		return clone();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void restoreFrom(Object obj)
	{
		if (!getClass().isInstance(obj))
			return;
		AGotoSet<T> action = (AGotoSet<T>) obj;

		d_dests = action.d_dests;
		setName(action.getSetName());
		changedEvt();
	}

	@Override
	public String getName()
	{
		String name = super.getName();
		if (name != null)
			return name;
		if (d_dests.size() == 1)
			return String.format(Intl.intl("Goto %s"), d_dests.iterator().next().getProperty(NAME));
		return getKindName();
	}

	@Override
	public String getSetName()
	{
		return super.getName();
	}
}
