/* Stand-in for the host platform, not the platform itself. */
package kd.bos.dataentity.entity;

/** A multi-language value of a stored field. */
public class OrmLocaleValue extends LocaleString {
	private static final long serialVersionUID = 1L;
}
