/* Stand-in for the host platform, not the platform itself. */
package kd.bos.license.api.bean;

/** A notice about a feature in its licence grace period. */
public class LicenseGrayNotice {

	public enum NoticeType {
		NONE, UNEXPIRED, EXPIRED
	}

	private final NoticeType noticeType;
	private final String title;
	private final String noticeMessage;

	public LicenseGrayNotice(NoticeType noticeType, String title, String noticeMessage) {
		this.noticeType = noticeType;
		this.title = title;
		this.noticeMessage = noticeMessage;
	}

	public NoticeType getNoticeType() {
		return noticeType;
	}

	public String getTitle() {
		return title;
	}

	public String getNoticeMessage() {
		return noticeMessage;
	}
}
