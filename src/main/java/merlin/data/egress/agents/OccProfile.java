package merlin.data.egress.agents;

import merlin.data.NamedMerlinObj;

public class OccProfile extends NamedMerlinObj
{
	static final long serialVersionUID = 1L;

	private final double d_diameter;

	/**
	 * @param diameter the occupant's diameter in metres
	 */
	public OccProfile(String name, double diameter)
	{
		super(name);
		d_diameter = diameter;
	}

	/**
	 * @return the profile this one derives from: profiles here derive from none
	 */
	public OccProfile getProfParent()
	{
		return this;
	}

	public double getDiameter()
	{
		return d_diameter;
	}
}
