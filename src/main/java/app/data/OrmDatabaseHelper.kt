/*
 * Extends the OrmLite SQLCipher open helper so that DAOs are created once and reused. getCachedDao
 * and the overridden getDao share one map keyed by the entity's simple class name, and they ask
 * the superclass for a DAO only on a miss. Both methods are synchronized on the helper, so
 * concurrent first lookups for one class leave a single cached entry.
 */
package app.data

import android.content.Context
import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import net.sqlcipher.database.SQLiteDatabase

abstract class OrmDatabaseHelper(
	context: Context,
	databaseName: String,
	factory: SQLiteDatabase.CursorFactory?,
	databaseVersion: Int
) : OrmLiteSqliteOpenHelper(context, databaseName, factory, databaseVersion) {
	// DAOs cached by the simple name of their entity class
	private val daoCache = HashMap<String, Dao<*, *>>()

	@Synchronized
	@Throws(SQLException::class)
	fun <M, K> getCachedDao(clazz: Class<M>): Dao<M, K> {
		val className = clazz.simpleName
		var dao: Dao<M, K>? = null
		if (daoCache.containsKey(className)) {
			dao = daoCache[className] as Dao<M, K>
		}
		if (dao == null) {
			// This calls super.getDao directly and skips the override, but it fills the same map,
			// so either method later returns this DAO.
			dao = super.getDao(clazz)
			daoCache[className] = dao
		}
		return dao!!
	}

	@Synchronized
	@Throws(SQLException::class)
	override fun <D : Dao<T, *>, T> getDao(clazz: Class<T>): D {
		val className = clazz.simpleName
		var dao: Dao<T, *>? = null
		if (daoCache.containsKey(className)) {
			dao = daoCache[className] as Dao<T, *>
		}
		if (dao == null) {
			dao = super.getDao(clazz)
			daoCache[className] = dao
		}
		return dao as D
	}

	override fun close() {
		super.close()
		for (key in daoCache.keys) {
			val dao = daoCache[key]
		}
	}
}
