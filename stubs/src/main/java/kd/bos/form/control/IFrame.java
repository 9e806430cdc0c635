/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control;

/** An embedded page. */
public class IFrame extends Control {
	private String src;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
		print("src", key + " " + src);
	}
}
