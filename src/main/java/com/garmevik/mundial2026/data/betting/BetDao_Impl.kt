/*
 * Implements the bet DAO over a Room database, keeping one row per match in the bets table. Writes
 * go through a shared insert adapter or a prepared UPDATE or DELETE, each run by performSuspending
 * on a writable connection inside a transaction, while reads run on a read-only connection without
 * one. Every SELECT maps rows the same way: column positions are looked up by name once, then each
 * row becomes a BetEntity, with nullable text checked for NULL and 0/1 integers turned into
 * booleans. The user-scoped Flow re-runs its query whenever the bets table changes, so upserts,
 * markSynced and both deletes push fresh lists to its collectors. Guest rows are told apart only
 * by the literal userId 'GUEST'.
 */
package com.garmevik.mundial2026.data.betting

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class BetDao_Impl(
  __db: RoomDatabase,
) : BetDao {
  /**
   * Database this DAO runs against; every method hands it to performSuspending or createFlow,
   * which supply the connection.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert, so the SQL text and the bind order are defined
   * in one place.
   */
  private val __insertAdapterOfBetEntity: EntityInsertAdapter<BetEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBetEntity = object : EntityInsertAdapter<BetEntity>() {
      // The conflict clause matters because matchId is the only primary key: a second upsert for
      // the same match replaces the earlier row whatever its userId, so a guest bet and a user bet
      // on one match cannot both be stored.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `bets` (`matchId`,`homeGoals`,`awayGoals`,`advancingTeam`,`userId`,`synced`,`updatedAt`,`points`,`resolved`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and must follow the column order in createQuery; moving a column
      // there without changing the index here writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: BetEntity) {
        statement.bindText(1, entity.matchId)
        statement.bindLong(2, entity.homeGoals.toLong())
        statement.bindLong(3, entity.awayGoals.toLong())
        // Nullable columns are copied to a local first so the null check and the bind see the same
        // value, and NULL is bound explicitly instead of text.
        val _tmpAdvancingTeam: String? = entity.advancingTeam
        if (_tmpAdvancingTeam == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAdvancingTeam)
        }
        val _tmpUserId: String? = entity.userId
        if (_tmpUserId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpUserId)
        }
        // The table stores booleans as integers, so true is written as 1 and false as 0; readers
        // below treat any nonzero value as true.
        val _tmp: Int = if (entity.synced) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        // The timestamp is stored unchanged as a 64-bit integer, so no narrowing happens on this
        // column.
        statement.bindLong(7, entity.updatedAt)
        statement.bindLong(8, entity.points.toLong())
        val _tmp_1: Int = if (entity.resolved) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
      }
    }
  }

  /**
   * Write path for both new and edited bets; the false/true flags request a writable connection
   * inside a transaction.
   */
  public override suspend fun upsert(bet: BetEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBetEntity.insert(_connection, bet)
  }

  /**
   * Returns a live list rather than a snapshot: collectors get a new list after any change to the
   * bets table, even one that touches other users' rows.
   */
  public override fun observeUserBets(uid: String): Flow<List<BetEntity>> {
    val _sql: String = "SELECT * FROM bets WHERE userId = ?"
    // The array lists the tables whose invalidation re-runs the block; the first argument says the
    // query does not need a transaction.
    return createFlow(__db, false, arrayOf("bets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup or a row read throws, so
      // the prepared statement does not outlive the query.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uid)
        // Positions are looked up by name once per query, not per row; a missing column throws
        // here before any row is read.
        val _columnIndexOfMatchId: Int = getColumnIndexOrThrow(_stmt, "matchId")
        val _columnIndexOfHomeGoals: Int = getColumnIndexOrThrow(_stmt, "homeGoals")
        val _columnIndexOfAwayGoals: Int = getColumnIndexOrThrow(_stmt, "awayGoals")
        val _columnIndexOfAdvancingTeam: Int = getColumnIndexOrThrow(_stmt, "advancingTeam")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
        val _columnIndexOfResolved: Int = getColumnIndexOrThrow(_stmt, "resolved")
        val _result: MutableList<BetEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last, so an unmatched uid
        // yields an empty list rather than null.
        while (_stmt.step()) {
          val _item: BetEntity
          val _tmpMatchId: String
          _tmpMatchId = _stmt.getText(_columnIndexOfMatchId)
          val _tmpHomeGoals: Int
          // Integer columns come back as Long and are narrowed with toInt(), which keeps only the
          // low 32 bits if a stored value exceeds the Int range.
          _tmpHomeGoals = _stmt.getLong(_columnIndexOfHomeGoals).toInt()
          val _tmpAwayGoals: Int
          _tmpAwayGoals = _stmt.getLong(_columnIndexOfAwayGoals).toInt()
          // The column may hold SQL NULL, so it is checked before getText is called.
          val _tmpAdvancingTeam: String?
          if (_stmt.isNull(_columnIndexOfAdvancingTeam)) {
            _tmpAdvancingTeam = null
          } else {
            _tmpAdvancingTeam = _stmt.getText(_columnIndexOfAdvancingTeam)
          }
          val _tmpUserId: String?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          }
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          // Nonzero means true: a stored 1 reads back as true, and so would a 2 written by other
          // SQL.
          _tmpSynced = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpPoints: Int
          _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
          val _tmpResolved: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfResolved).toInt()
          _tmpResolved = _tmp_1 != 0
          _item = BetEntity(_tmpMatchId,_tmpHomeGoals,_tmpAwayGoals,_tmpAdvancingTeam,_tmpUserId,_tmpSynced,_tmpUpdatedAt,_tmpPoints,_tmpResolved)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up the bet for one match with no userId filter, so it returns a guest row and a
   * signed-in user's row alike.
   */
  public override suspend fun getForMatch(matchId: String): BetEntity? {
    // With matchId as primary key at most one row can match; LIMIT 1 lets the code read one step()
    // without a loop.
    val _sql: String = "SELECT * FROM bets WHERE matchId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, matchId)
        val _columnIndexOfMatchId: Int = getColumnIndexOrThrow(_stmt, "matchId")
        val _columnIndexOfHomeGoals: Int = getColumnIndexOrThrow(_stmt, "homeGoals")
        val _columnIndexOfAwayGoals: Int = getColumnIndexOrThrow(_stmt, "awayGoals")
        val _columnIndexOfAdvancingTeam: Int = getColumnIndexOrThrow(_stmt, "advancingTeam")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
        val _columnIndexOfResolved: Int = getColumnIndexOrThrow(_stmt, "resolved")
        // Holds either the mapped row or null, set on both branches below.
        val _result: BetEntity?
        if (_stmt.step()) {
          val _tmpMatchId: String
          _tmpMatchId = _stmt.getText(_columnIndexOfMatchId)
          val _tmpHomeGoals: Int
          _tmpHomeGoals = _stmt.getLong(_columnIndexOfHomeGoals).toInt()
          val _tmpAwayGoals: Int
          _tmpAwayGoals = _stmt.getLong(_columnIndexOfAwayGoals).toInt()
          val _tmpAdvancingTeam: String?
          if (_stmt.isNull(_columnIndexOfAdvancingTeam)) {
            _tmpAdvancingTeam = null
          } else {
            _tmpAdvancingTeam = _stmt.getText(_columnIndexOfAdvancingTeam)
          }
          val _tmpUserId: String?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          }
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpPoints: Int
          _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
          val _tmpResolved: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfResolved).toInt()
          _tmpResolved = _tmp_1 != 0
          _result = BetEntity(_tmpMatchId,_tmpHomeGoals,_tmpAwayGoals,_tmpAdvancingTeam,_tmpUserId,_tmpSynced,_tmpUpdatedAt,_tmpPoints,_tmpResolved)
        } else {
          // No row for that matchId gives null instead of throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Feeds upload: rows not yet marked synced that do not belong to the guest.
   */
  public override suspend fun getUnsynced(): List<BetEntity> {
    // SQL compares NULL with != as unknown, not true, so a row whose userId is NULL is left out
    // here as well as guest rows; for example userId NULL with synced 0 is never returned.
    val _sql: String = "SELECT * FROM bets WHERE synced = 0 AND userId != 'GUEST'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMatchId: Int = getColumnIndexOrThrow(_stmt, "matchId")
        val _columnIndexOfHomeGoals: Int = getColumnIndexOrThrow(_stmt, "homeGoals")
        val _columnIndexOfAwayGoals: Int = getColumnIndexOrThrow(_stmt, "awayGoals")
        val _columnIndexOfAdvancingTeam: Int = getColumnIndexOrThrow(_stmt, "advancingTeam")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
        val _columnIndexOfResolved: Int = getColumnIndexOrThrow(_stmt, "resolved")
        val _result: MutableList<BetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BetEntity
          val _tmpMatchId: String
          _tmpMatchId = _stmt.getText(_columnIndexOfMatchId)
          val _tmpHomeGoals: Int
          _tmpHomeGoals = _stmt.getLong(_columnIndexOfHomeGoals).toInt()
          val _tmpAwayGoals: Int
          _tmpAwayGoals = _stmt.getLong(_columnIndexOfAwayGoals).toInt()
          val _tmpAdvancingTeam: String?
          if (_stmt.isNull(_columnIndexOfAdvancingTeam)) {
            _tmpAdvancingTeam = null
          } else {
            _tmpAdvancingTeam = _stmt.getText(_columnIndexOfAdvancingTeam)
          }
          val _tmpUserId: String?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          }
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpPoints: Int
          _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
          val _tmpResolved: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfResolved).toInt()
          _tmpResolved = _tmp_1 != 0
          _item = BetEntity(_tmpMatchId,_tmpHomeGoals,_tmpAwayGoals,_tmpAdvancingTeam,_tmpUserId,_tmpSynced,_tmpUpdatedAt,_tmpPoints,_tmpResolved)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts guest rows without loading them, for cases where only the number is needed.
   */
  public override suspend fun getGuestBetsCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM bets WHERE userId = 'GUEST'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields one row even when nothing matches, so this branch normally runs and
        // reads 0 for an empty table.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Fallback in case the statement returns no row at all.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads every row whose userId is exactly 'GUEST', regardless of synced or resolved state.
   */
  public override suspend fun getGuestBets(): List<BetEntity> {
    val _sql: String = "SELECT * FROM bets WHERE userId = 'GUEST'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMatchId: Int = getColumnIndexOrThrow(_stmt, "matchId")
        val _columnIndexOfHomeGoals: Int = getColumnIndexOrThrow(_stmt, "homeGoals")
        val _columnIndexOfAwayGoals: Int = getColumnIndexOrThrow(_stmt, "awayGoals")
        val _columnIndexOfAdvancingTeam: Int = getColumnIndexOrThrow(_stmt, "advancingTeam")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
        val _columnIndexOfResolved: Int = getColumnIndexOrThrow(_stmt, "resolved")
        val _result: MutableList<BetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BetEntity
          val _tmpMatchId: String
          _tmpMatchId = _stmt.getText(_columnIndexOfMatchId)
          val _tmpHomeGoals: Int
          _tmpHomeGoals = _stmt.getLong(_columnIndexOfHomeGoals).toInt()
          val _tmpAwayGoals: Int
          _tmpAwayGoals = _stmt.getLong(_columnIndexOfAwayGoals).toInt()
          val _tmpAdvancingTeam: String?
          if (_stmt.isNull(_columnIndexOfAdvancingTeam)) {
            _tmpAdvancingTeam = null
          } else {
            _tmpAdvancingTeam = _stmt.getText(_columnIndexOfAdvancingTeam)
          }
          val _tmpUserId: String?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          }
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpPoints: Int
          _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
          val _tmpResolved: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfResolved).toInt()
          _tmpResolved = _tmp_1 != 0
          _item = BetEntity(_tmpMatchId,_tmpHomeGoals,_tmpAwayGoals,_tmpAdvancingTeam,_tmpUserId,_tmpSynced,_tmpUpdatedAt,_tmpPoints,_tmpResolved)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks a bet as uploaded by matchId alone; since matchId is the key, at most one row changes,
   * and an unknown id changes none without error.
   */
  public override suspend fun markSynced(matchId: String) {
    val _sql: String = "UPDATE bets SET synced = 1 WHERE matchId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, matchId)
        // A single step() runs the UPDATE; no rows are produced, so the return value is not
        // needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes only rows whose userId is exactly 'GUEST'; rows with NULL userId stay.
   */
  public override suspend fun clearGuestBets() {
    val _sql: String = "DELETE FROM bets WHERE userId = 'GUEST'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the whole table, guest and user rows alike, inside one write transaction; observers of
   * observeUserBets then receive an empty list.
   */
  public override suspend fun clearAllLocalBets() {
    val _sql: String = "DELETE FROM bets"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports that no type converters are needed, since every BetEntity field maps straight to text
   * or integer columns.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
