/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.container;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

/** A page of a tab. */
public class TabPage extends Control {
	public void setText(LocaleString text) {
		print("text", key + " " + (text == null ? null : text.getLocaleValue()));
	}
}
