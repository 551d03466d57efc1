/*
 * An occupant with a fixed profile, a replaceable location whose room getRoom reports, and two
 * seeds. Only setLocation fires a change event; the seed setters change state without one.
 */
package merlin.data.egress.agents;

import merlin.data.NamedMerlinObj;
import merlin.data.egress.geom.IEgressOccupiable;

public class EgressAgent extends NamedMerlinObj
{
	static final long serialVersionUID = 1L;

	private final OccProfile d_profile;
	private OccLocation d_loc;
	private long d_profileSeed;
	private long d_orientSeed;

	public EgressAgent(String name, OccProfile profile, OccLocation loc)
	{
		super(name);
		d_profile = profile;
		d_loc = loc;
	}

	public OccProfile getProfile()
	{
		return d_profile;
	}

	public OccLocation getLocInfo()
	{
		return d_loc;
	}

	public void setLocation(OccLocation loc)
	{
		d_loc = loc;
		// Goes through NamedMerlinObj, so while updates are paused the event waits for the
		// matching resume.
		changedEvt();
	}

	public IEgressOccupiable getRoom()
	{
		return d_loc.getRoom();
	}

	public long getProfileSeed()
	{
		return d_profileSeed;
	}

	public void setProfileSeed(long seed)
	{
		d_profileSeed = seed;
	}

	public long getOrientSeed()
	{
		return d_orientSeed;
	}

	public void setOrientSeed(long seed)
	{
		d_orientSeed = seed;
	}
}
