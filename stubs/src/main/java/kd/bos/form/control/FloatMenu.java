/* Stand-in for the host platform, not the platform itself. */
package kd.bos.form.control;

/** A floating menu; its items reach the item click listeners. */
public class FloatMenu extends Control {
}
