/*
 * Goto action with elevators as destinations. It is not terminal, so the occupant stays in the
 * model afterwards.
 */
package merlin.data.egress.scripting;

import java.util.Set;

import merlin.Intl;
import merlin.data.egress.elevators.Elevator;

public class GotoElevators extends AGotoSet<Elevator>
{
	static final long serialVersionUID = 1L;

	public GotoElevators(Set<Elevator> elevators)
	{
		super(elevators);
	}

	@Override
	String getKindName()
	{
		return Intl.intl("Goto Elevators");
	}

	@Override
	public boolean isTerminal()
	{
		return false;
	}
}
