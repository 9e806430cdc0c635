/* Stand-in for the host platform, not the platform itself. */
package kd.bos.servicehelper.license;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;
import kd.bos.license.api.LicenseCheckResult;

/**
 * Licence facts. No licence server here: every licence check refuses.
 * Keys: "overSeaProduct" (boolean), "productInfo" ({"key": "value"}, empty when absent).
 */
public class LicenseServiceHelper {

	public static boolean isOverSeaProduct() {
		return Host.flag("overSeaProduct");
	}

	public static Map<String, String> getProductInfo() {
		Map<String, String> info = new HashMap<>();
		JSONObject product = Host.settings().getJSONObject("productInfo");
		if (product != null) {
			product.forEach((k, v) -> info.put(k, String.valueOf(v)));
		}
		return info;
	}

	public static LicenseCheckResult checkLicenseRight(long userId, String appNum, String homeNum) {
		return new LicenseCheckResult(false);
	}
}
