/*
 * Implements AppDatabase for Room: it creates the single "bets" table, stamps and later checks a
 * schema identity hash, validates the on-disk table against the expected columns, and wires the
 * invalidation tracker that lets observed queries re-run after writes. Room calls
 * createOpenDelegate when the connection opens; createAllTables runs only for a fresh file, while
 * onOpen runs on every open and must initialise the tracker before observers work. The DAO is
 * built once, on first betDao() call, and shares this database instance. No migrations or
 * auto-migrations are supplied, so the schema has only version 1.
 */
package com.garmevik.mundial2026.data.betting

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  private val _betDao: Lazy<BetDao> = lazy {
    // Lazy, so the DAO exists only after the first betDao() call and is reused afterwards.
    BetDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version must match the @Database version; the first hash is the one written into
    // room_master_table below and compared with the stored value on later opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "18fc83c197c5633c59bd0effafd4cd81", "e18a4a05c7961732204b77dcd29367a3") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // matchId alone is the primary key, so the table holds at most one bet per match whatever
        // its userId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bets` (`matchId` TEXT NOT NULL, `homeGoals` INTEGER NOT NULL, `awayGoals` INTEGER NOT NULL, `advancingTeam` TEXT, `userId` TEXT, `synced` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `points` INTEGER NOT NULL, `resolved` INTEGER NOT NULL, PRIMARY KEY(`matchId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 is where Room keeps the identity hash; INSERT OR REPLACE keeps exactly one
        // such row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18fc83c197c5633c59bd0effafd4cd81')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `bets`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Without this, Flow queries such as observeUserBets would not be told about changes to
        // bets.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsBets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The fourth argument is the primary-key position: 1 for matchId, 0 for every other
        // column; the third marks NOT NULL, matching the CREATE TABLE statement.
        _columnsBets.put("matchId", TableInfo.Column("matchId", "TEXT", true, 1, null, 1))
        _columnsBets.put("homeGoals", TableInfo.Column("homeGoals", "INTEGER", true, 0, null, 1))
        _columnsBets.put("awayGoals", TableInfo.Column("awayGoals", "INTEGER", true, 0, null, 1))
        _columnsBets.put("advancingTeam", TableInfo.Column("advancingTeam", "TEXT", false, 0, null,
            1))
        _columnsBets.put("userId", TableInfo.Column("userId", "TEXT", false, 0, null, 1))
        _columnsBets.put("synced", TableInfo.Column("synced", "INTEGER", true, 0, null, 1))
        _columnsBets.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsBets.put("points", TableInfo.Column("points", "INTEGER", true, 0, null, 1))
        _columnsBets.put("resolved", TableInfo.Column("resolved", "INTEGER", true, 0, null, 1))
        val _foreignKeysBets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBets: TableInfo = TableInfo("bets", _columnsBets, _foreignKeysBets, _indicesBets)
        val _existingBets: TableInfo = read(connection, "bets")
        // Any difference in column names, types, nullability or key position fails validation, and
        // the message shows expected and found table info side by side.
        if (!_infoBets.equals(_existingBets)) {
          return ValidationResult(false,
              "bets(com.garmevik.mundial2026.data.betting.BetEntity).\n Expected:\n${_infoBets}\n Found:\n${_existingBets}")
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Registers "bets" as the only observed table; no shadow or view tables are involved.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "bets")
  }

  public override fun clearAllTables() {
    // Deletes every row in bets; false tells Room there are no foreign keys to switch off first.
    super.performClear(false, "bets")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(BetDao::class, BetDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun betDao(): BetDao = _betDao.value
}
