/* Stand-in for the host platform, not the platform itself. */
package kd.bos.sysint.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Host;
import kd.bos.sysint.servicehelper.dto.KnowledgeSearchParams;

/**
 * Knowledge search over settings key "knowledge": [{"title", "description", "entityUrl"}]. An entry
 * matches when its title or description holds the keyword (any case); hits in the description are
 * marked with <em></em>. Answers {"total": n, "content": [entries of the page]}.
 */
public class KnowledgeServiceHelper {

	private KnowledgeServiceHelper() {
	}

	public static String knowledgeSearch(KnowledgeSearchParams params) {
		String keyword = params.getContent() == null ? "" : params.getContent().toLowerCase(Locale.ROOT);
		JSONArray entries = Host.settings().getJSONArray("knowledge");
		List<JSONObject> hits = new ArrayList<>();
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				String title = entry.getString("title");
				String description = entry.getString("description");
				if (contains(title, keyword) || contains(description, keyword)) {
					JSONObject hit = new JSONObject(true);
					hit.put("title", title);
					hit.put("description", mark(description, params.getContent()));
					hit.put("entityUrl", entry.getString("entityUrl"));
					hits.add(hit);
				}
			}
		}
		int size = params.getPageSize() > 0 ? params.getPageSize() : hits.size();
		int from = Math.min(hits.size(), Math.max(0, params.getPage() - 1) * size);
		JSONObject answer = new JSONObject(true);
		answer.put("total", hits.size());
		answer.put("content", new JSONArray(new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + size)))));
		return answer.toJSONString();
	}

	private static boolean contains(String text, String keyword) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
	}

	private static String mark(String text, String keyword) {
		if (text == null || keyword == null || keyword.isEmpty()) {
			return text;
		}
		Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(text);
		return m.replaceAll("<em>$0</em>");
	}
}
