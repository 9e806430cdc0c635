/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control;

/** A vector icon drawn from a font class. */
public class Vector extends Control {
	public void setFontClass(String fontClass) {
		print("font", key + " " + fontClass);
	}
}
