/* Stand-in for the host platform, not the platform itself. */
package kd.sdk.annotation;

/** Marks a member for internal use only. */
public @interface SdkInternal {
}
