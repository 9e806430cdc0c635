/* Stand-in for the host platform: not the platform itself. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class OpenStyle {
	private ShowType showType = ShowType.MainNewTabPage;
	private String targetKey;
	private final Map<String, String> custParam = new HashMap<>();

	public ShowType getShowType() {
		return showType;
	}

	public void setShowType(ShowType showType) {
		this.showType = showType;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public Map<String, String> getCustParam() {
		return custParam;
	}
}
