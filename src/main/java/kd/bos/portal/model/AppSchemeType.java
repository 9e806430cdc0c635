package kd.bos.portal.model;

/**
 * Which arrangement of "my apps" to show: the user's (else the tenant's) scheme, the tenant's default
 * scheme, or the factory arrangement of all apps.
 */
public enum AppSchemeType {
	USERSCHEME, DEFAULTSCHEME, FACTORYSCHEME
}
