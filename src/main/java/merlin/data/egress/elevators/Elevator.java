package merlin.data.egress.elevators;

import merlin.data.NamedMerlinObj;

/**
 * A destination of GotoElevators actions.
 */
public class Elevator extends NamedMerlinObj
{
	static final long serialVersionUID = 1L;

	public Elevator(String name)
	{
		super(name);
	}
}
