/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control;

/** An image; a click on it reaches its click listeners. */
public class Image extends Control {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		print("image", key + " " + url);
	}
}
