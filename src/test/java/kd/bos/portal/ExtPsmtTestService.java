package kd.bos.portal;

import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;
import kd.bos.portal.model.PortalFormShowInfo;
import kd.bos.portal.service.IExtPrivacyStatementService;

/** A privacy statement extension installed for the tests: it asks for what settings "extPsmt" describe. */
public class ExtPsmtTestService implements IExtPrivacyStatementService {

	@Override
	public PortalFormShowInfo getExtPsmtFormShowInfo() {
		JSONObject info = Host.settings().getJSONObject("extPsmt");
		return info == null ? null : info.toJavaObject(PortalFormShowInfo.class);
	}
}
