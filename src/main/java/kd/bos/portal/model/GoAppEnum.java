package kd.bos.portal.model;

/**
 * Where an app is opened from: the old portal, the new portal, or the new portal in a new window.
 */
public enum GoAppEnum {
	OldPortalOpen, NewPortalOpen, NewPortalNewWindowOpen
}
