package kd.bos.portal.service;

import kd.bos.portal.model.PortalFormShowInfo;

/**
 * Extension point: an installed extension tells the main page which privacy statement form to
 * show at start.
 */
public interface IExtPrivacyStatementService {

	PortalFormShowInfo getExtPsmtFormShowInfo();
}
