/* Stand-in for the host platform: not the platform itself. */
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
	public static ListShowParameter createShowListForm(String formId, boolean multiSelect) {
		ListShowParameter p = new ListShowParameter();
		p.setBillFormId(formId);
		p.setFormId("bos_listf7");
		p.setMultiSelect(multiSelect);
		p.getOpenStyle().setShowType(ShowType.Modal);
		return p;
	}
}
