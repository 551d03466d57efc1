package inferno.data2;

import javax.vecmath.Point3d;

public class Mesh {
	private final Tri[] d_tris;
	
	public Mesh(Tri... tris) {
		d_tris = tris;
	}
	
	/** The triangle under p in x/y, or null off the mesh */
	public Tri getTri(Point3d p) {
		for (Tri tri : d_tris) {
			if (tri.contains(p)) {
				return tri;
			}
		}
		return null;
	}
}
