/*
 * Goto action with exit doors as destinations. It is terminal, so the occupant leaves the model
 * once it is done.
 */
package merlin.data.egress.scripting;

import java.util.Set;

import merlin.Intl;
import merlin.data.egress.geom.EgressDoor;

public class GotoExits extends AGotoSet<EgressDoor>
{
	static final long serialVersionUID = 1L;

	public GotoExits(Set<EgressDoor> exits)
	{
		super(exits);
	}

	@Override
	String getKindName()
	{
		return Intl.intl("Goto Exits");
	}

	@Override
	public boolean isTerminal()
	{
		return true;
	}
}
