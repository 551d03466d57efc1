package merlin.data.egress.scripting;

import merlin.data.Composite;

/**
 * A named, ordered list of actions that occupants carry out.
 */
public class Behavior extends Composite<IBehaviorAction>
{
	static final long serialVersionUID = 1L;

	public Behavior(String name)
	{
		super(name);
	}
}
