/* Stand-in for the host platform, not the platform itself. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/** The data of an open form: head fields and entry rows, with a current row per entry. */
public interface IDataModel {
	Object getValue(String name);

	Object getValue(String name, int row);

	void setValue(String name, Object value);

	void setValue(String name, Object value, int row);

	int createNewEntryRow(String entry);

	void deleteEntryData(String entry);

	DynamicObjectCollection getEntryEntity(String entry);

	DynamicObject getEntryRowEntity(String entry, int row);

	int getEntryCurrentRowIndex(String entry);

	void setEntryCurrentRowIndex(String entry, int row);

	DynamicObject getDataEntity();

	void beginInit();

	void endInit();
}
