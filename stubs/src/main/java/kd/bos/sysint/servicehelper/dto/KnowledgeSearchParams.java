/* Stand-in for the host platform, not the platform itself. */
package kd.bos.sysint.servicehelper.dto;

/** A knowledge search: the keyword (content), the page wanted and filters this host ignores. */
public class KnowledgeSearchParams {

	private final String content;
	private final int page;
	private final int pageSize;
	private String location;

	public KnowledgeSearchParams(String type, String domain, String module, String bizentity, String label, String restrictIn,
			String content, String authcode, int page, int pageSize, boolean highlight, String searchScope) {
		this.content = content;
		this.page = page;
		this.pageSize = pageSize;
	}

	public String getContent() {
		return content;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
