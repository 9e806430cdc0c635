package kd.bos.portal.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.portal.model.PersonalSchemaInfo;

/**
 * The saved arrangement of "my apps" as XML: the clouds and their apps in the saved order, and the
 * permitted apps that were taken out.
 * <pre>&lt;scheme&gt;&lt;cloud id=".."&gt;&lt;app id=".."/&gt;..&lt;/cloud&gt;..&lt;hidden&gt;&lt;app id=".."/&gt;..&lt;/hidden&gt;&lt;/scheme&gt;</pre>
 */
public class PersonalSchemaTemplateUtil {

	private static final Log logger = LogFactory.getLog(PersonalSchemaTemplateUtil.class);

	/** Reads an app list (a JSON array of clouds, each [cloud, app, app...]). */
	public PersonalSchemaInfo getPersonalSchemaInfo(String appsJson) {
		PersonalSchemaInfo info = new PersonalSchemaInfo();
		JSONArray clouds = StringUtils.isBlank(appsJson) ? new JSONArray() : JSONArray.parseArray(appsJson);
		for (int i = 0; i < clouds.size(); i++) {
			JSONArray cloudAndApps = clouds.getJSONArray(i);
			List<String> appIds = info.getCloudApps().computeIfAbsent(cloudAndApps.getJSONObject(0).getString("id"),
					k -> new ArrayList<>());
			for (int j = 1; j < cloudAndApps.size(); j++) {
				appIds.add(cloudAndApps.getJSONObject(j).getString("id"));
			}
		}
		return info;
	}

	/**
	 * The saved arrangement against the runtime one; with hideMissing, the runtime apps left out of the
	 * saved list are recorded as hidden.
	 */
	public String buildDiffXml(PersonalSchemaInfo saved, PersonalSchemaInfo runtime, boolean hideMissing) {
		StringBuilder xml = new StringBuilder("<scheme>");
		saved.getCloudApps().forEach((cloudId, appIds) -> {
			xml.append("<cloud id=\"").append(escape(cloudId)).append("\">");
			appIds.forEach(appId -> xml.append("<app id=\"").append(escape(appId)).append("\"/>"));
			xml.append("</cloud>");
		});
		if (hideMissing) {
			List<String> hidden = runtime.getAppIds();
			hidden.removeAll(saved.getAppIds());
			xml.append("<hidden>");
			hidden.forEach(appId -> xml.append("<app id=\"").append(escape(appId)).append("\"/>"));
			xml.append("</hidden>");
		}
		return xml.append("</scheme>").toString();
	}

	/**
	 * Applies a saved XML to a runtime app list: hidden apps go, clouds and apps take the saved order,
	 * and what the scheme does not know follows in runtime order.
	 */
	public JSONArray applyDiffXml(String xml, JSONArray apps) {
		if (StringUtils.isBlank(xml)) {
			return apps;
		}
		Map<String, Integer> cloudOrder = new HashMap<>();
		Map<String, Integer> order = new HashMap<>();
		Set<String> hidden = new HashSet<>();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			NodeList clouds = doc.getElementsByTagName("cloud");
			for (int i = 0; i < clouds.getLength(); i++) {
				cloudOrder.put(((Element) clouds.item(i)).getAttribute("id"), i);
			}
			NodeList nodes = doc.getElementsByTagName("app");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element app = (Element) nodes.item(i);
				if ("hidden".equals(app.getParentNode().getNodeName())) {
					hidden.add(app.getAttribute("id"));
				} else {
					order.put(app.getAttribute("id"), i);
				}
			}
		} catch (Exception e) {
			logger.error("applyDiffXml error", e);
			return apps;
		}
		Comparator<Object> byOrder = Comparator.comparing(o -> order.getOrDefault(((JSONObject) o).getString("id"), Integer.MAX_VALUE));
		List<JSONArray> result = new ArrayList<>();
		for (int i = 0; i < apps.size(); i++) {
			JSONArray cloudAndApps = apps.getJSONArray(i);
			List<Object> cloudApps = new ArrayList<>(cloudAndApps.subList(1, cloudAndApps.size()));
			cloudApps.removeIf(app -> hidden.contains(((JSONObject) app).getString("id")));
			if (!cloudApps.isEmpty()) {
				cloudApps.sort(byOrder);
				JSONArray sorted = new JSONArray();
				sorted.add(cloudAndApps.get(0));
				sorted.addAll(cloudApps);
				result.add(sorted);
			}
		}
		result.sort(Comparator.comparing(cloud -> cloudOrder.getOrDefault(cloud.getJSONObject(0).getString("id"), Integer.MAX_VALUE)));
		return new JSONArray(new ArrayList<>(result));
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
