package kd.bos.portal.util;

import org.apache.commons.lang3.StringUtils;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.session.SystemPropertyUtils;

/**
 * Image addresses: the current user's avatar (bos_user.picturefield) and full image URLs under the
 * tenant property image.server.url.
 */
public class ImageUtil {

	public static final String DEFAULT_AVATAR = "/icons/pc/other/grzx_yhzx_24_24.png";

	/** The avatar path, or the default one; a full URL when full. */
	public static String getCurrentUserAvatarPath(boolean full) {
		DynamicObjectCollection users = QueryServiceHelper.query("bos_user", "picturefield",
				new QFilter[] { new QFilter("id", "=", RequestContext.get().getCurrUserId()) });
		String path = users == null || users.isEmpty() ? null : users.get(0).getString("picturefield");
		if (StringUtils.isBlank(path)) {
			return DEFAULT_AVATAR;
		}
		return full ? getFullImageUrl(path) : path;
	}

	public static String getFullImageUrl(String path) {
		if (StringUtils.isBlank(path) || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String server = SystemPropertyUtils.getProptyByTenant("image.server.url", RequestContext.get().getTenantId());
		server = StringUtils.isBlank(server) ? "" : StringUtils.removeEnd(server, "/");
		return server + (path.startsWith("/") ? path : "/" + path);
	}
}
