/*
 * Configures the object returned by DatabaseBuilder.getInstance with a context, version 10 and the
 * file name test.db, registers two table classes, then calls create once every setting is in
 * place.
 */
package angel.lxq.ahibernate;

import android.app.Activity;
import android.os.Bundle;

import unnamed.DatabaseBuilder;
import unnamed.FirstTable;
import unnamed.SecondTable;

public class DatabaseDemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DatabaseBuilder  b = DatabaseBuilder.getInstance();
		b.debug=true;
		b.context=this;
		b.version=10;
		b.databaseName="test.db";
		b.addTable(FirstTable.class,true).addTable(SecondTable.class,false);
		b.create();

	}

}
