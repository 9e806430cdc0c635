/* Stand-in for the host platform, not the platform itself. */
package kd.bos.workflow.message.api;

import java.util.List;

/** The message centre. */
public interface IMessageCenterService {

	void sendNoticeMessageByLoginUser(Long userId);

	void updateBadgeCount(List<Long> userIds);
}
