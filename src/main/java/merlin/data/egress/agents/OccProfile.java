package merlin.data.egress.agents;

import merlin.data.NamedMerlinObj;

public class OccProfile extends NamedMerlinObj
{
	static final long serialVersionUID = 1L;

	private final double d_diameter;
	private final OccProfile d_parent;

	/**
	 * @param diameter the occupant's diameter in metres
	 */
	public OccProfile(String name, double diameter)
	{
		this(name, diameter, null);
	}

	public OccProfile(String name, double diameter, OccProfile parent)
	{
		super(name);
		d_diameter = diameter;
		d_parent = parent;
	}

	/**
	 * @return the profile this one derives from, or this profile when it has no parent
	 */
	public OccProfile getProfParent()
	{
		return d_parent != null ? d_parent : this;
	}

	public double getDiameter()
	{
		return d_diameter;
	}
}
