/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control.events;

import java.util.EventObject;

/** The text a user entered in a search box. */
public class SearchEnterEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String text;

	public SearchEnterEvent(Object source, String text) {
		super(source);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
