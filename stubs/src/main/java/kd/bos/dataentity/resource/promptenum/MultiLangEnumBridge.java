/* Stand-in for the host platform, not the platform itself. */
package kd.bos.dataentity.resource.promptenum;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/** A text kept with its resource id and project, loaded when asked. */
public class MultiLangEnumBridge implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private String resId;
	private String project;

	public MultiLangEnumBridge() {
	}

	public MultiLangEnumBridge(String text, String resId, String project) {
		this.text = text;
		this.resId = resId;
		this.project = project;
	}

	public String loadKDString() {
		return ResManager.loadKDString(text, resId, project);
	}
}
