/*
 * Maps the ORMLite table t_list_type, whose only column is the string primary key _id; the empty
 * constructor lets ORMLite create instances.
 */
package pl.k2.droidoaudioteka.models.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_list_type")
public class ListType {

	public ListType(){
		
	}
	
	public ListType(String id){
		_id = id;
	}
	
	@DatabaseField(columnName = "_id", id = true)
	private String _id;
	
	public String getId() {
		return _id;
	}
	public void setId(String id) {
		_id = id;
	}
}
