/* Stand-in for the host platform, not the platform itself. */
package kd.sdk.annotation;

/** Marks a type open to extension code. */
public @interface SdkPublic {
}
