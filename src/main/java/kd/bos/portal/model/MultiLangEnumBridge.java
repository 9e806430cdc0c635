package kd.bos.portal.model;

/**
 * The portal's name for the platform's multi-language text bridge: a text kept with its resource
 * id and project, loaded in the current language when asked.
 */
public class MultiLangEnumBridge extends kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge {

	private static final long serialVersionUID = 1L;

	public MultiLangEnumBridge(String text, String resId, String project) {
		super(text, resId, project);
	}
}
