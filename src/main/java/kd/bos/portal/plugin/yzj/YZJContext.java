package kd.bos.portal.plugin.yzj;

/**
 * The collaboration-cloud parameters of the current request (per thread).
 */
public class YZJContext {

	private static final ThreadLocal<YZJContext> CURRENT = ThreadLocal.withInitial(YZJContext::new);

	private String urlParams;

	public static YZJContext get() {
		return CURRENT.get();
	}

	public String getUrlParams() {
		return urlParams;
	}

	public void setUrlParams(String urlParams) {
		this.urlParams = urlParams;
	}
}
