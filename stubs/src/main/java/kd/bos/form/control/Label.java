/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control;

/** A text label. */
public class Label extends Control {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		print("text", key + " " + text);
	}
}
