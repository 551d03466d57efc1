// Stand-in for the maker's geometry library (thunderheadeng.geometry).
package thunderheadeng.geometry;

import javax.vecmath.Vector3d;

public class GeomConstants
{
	public static final Vector3d VEC3D_ZPOS = new Vector3d(0.0, 0.0, 1.0);
}
