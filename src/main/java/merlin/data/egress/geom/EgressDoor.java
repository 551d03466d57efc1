package merlin.data.egress.geom;

import merlin.data.NamedMerlinObj;

/**
 * A destination of GotoExits actions.
 */
public class EgressDoor extends NamedMerlinObj
{
	static final long serialVersionUID = 1L;

	public EgressDoor(String name)
	{
		super(name);
	}
}
