/* Stand-in for the host platform: not the platform itself. */
package kd.bos.form;

public enum MessageBoxResult {
	Yes, No, Cancel
}
