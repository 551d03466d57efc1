package merlin.data.egress.scripting;

import java.util.Set;
import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.egress.geom.IEgressOccupiable;

import thunderheadeng.util.Predicates;

public class GotoRooms extends AGotoSet<IEgressOccupiable>
{
	static final long serialVersionUID = 1L;

	public GotoRooms(Predicate<? super IEgressOccupiable> filter, Set<IEgressOccupiable> rooms)
	{
		super(rooms);
	}

	/**
	 * @return whether an empty room set may stand for any room: only when the rooms are not filtered
	 */
	public static boolean getAnyAllowed(Predicate<?> filter)
	{
		return filter == Predicates.alwaysTrue();
	}

	@Override
	String getKindName()
	{
		return Intl.intl("Goto Rooms");
	}

	@Override
	public boolean isTerminal()
	{
		return false;
	}
}
