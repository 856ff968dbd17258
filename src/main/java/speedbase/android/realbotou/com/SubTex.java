package speedbase.android.realbotou.com;

/**
 * A named region of the scene texture atlas, from u0,v0 to u1,v1.
 */
public class SubTex {

	public String name;
	public float u0;
	public float v0;
	public float u1;
	public float v1;

	/**
	 * tileTexture maps each tile's local 0..1 linearly onto u0..u1 and v0..v1.
	 */
	public SubTex(String name, float u0, float v0, float u1, float v1) {
		this.name = name;
		this.u0 = u0;
		this.v0 = v0;
		this.u1 = u1;
		this.v1 = v1;
	}
}
