/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity.datamodel.events;

/** A field of the model changed. */
public class PropertyChangedArgs {
	private final Property property;
	private final ChangeData[] changeSet;

	public PropertyChangedArgs(String name, ChangeData... changeSet) {
		this.property = new Property(name);
		this.changeSet = changeSet;
	}

	public Property getProperty() {
		return property;
	}

	public ChangeData[] getChangeSet() {
		return changeSet;
	}

	/** The changed field. */
	public static class Property {
		private final String name;

		public Property(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
