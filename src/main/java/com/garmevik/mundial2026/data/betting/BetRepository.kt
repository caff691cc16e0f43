package com.garmevik.mundial2026.data.betting

import com.google.firebase.Firebase
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class BetRepository(private val dao: BetDao) {

    private val db = Firebase.firestore

    /**
     * Acepta userId nullable.
     * En modo invitado (userId == null) guarda la apuesta localmente con "GUEST"
     * y nunca intenta sincronizarla con Firestore.
     */
    suspend fun saveBet(
        matchId: String,
        homeGoals: Int,
        awayGoals: Int,
        advancingTeam: String?,
        userId: String?          // null = invitado
    ) {
        // "GUEST" is the local owner marker that the guest-bet queries and cleanup rely on.
        val effectiveUserId = userId ?: "GUEST"

        val entity = BetEntity(
            matchId = matchId,
            homeGoals = homeGoals,
            awayGoals = awayGoals,
            advancingTeam = advancingTeam,
            userId = effectiveUserId,
            synced = false,
            updatedAt = System.currentTimeMillis()
        )

        dao.upsert(entity)

        // Solo sincronizamos si hay usuario real autenticado
        if (userId != null) {
            // Guest bets are never uploaded here and stay synced = false.
            syncToFirestore(entity)
        }
    }

    /**
     * Sube a Firestore todas las apuestas locales pendientes, asignándolas al usuario.
     */
    suspend fun syncPendingBets(userId: String) {
        val pending = dao.getUnsynced()
        pending.forEach { bet ->
            syncToFirestore(bet.copy(userId = userId))
        }
    }

    private suspend fun syncToFirestore(bet: BetEntity) {
        // Every exception is swallowed here, including one from markSynced, so callers never see a
        // sync failure.
        try {
            val betMap = mapOf(
                "matchId" to bet.matchId,
                "homeGoals" to bet.homeGoals,
                "awayGoals" to bet.awayGoals,
                "advancingTeam" to bet.advancingTeam,
                "userId" to bet.userId,
                "updatedAt" to bet.updatedAt
            )

            // One document per user and match, e.g. "abc_M12". The merge option leaves fields that
            // are not in betMap, such as points or resolved, untouched.
            db.collection("bets")
                .document("${bet.userId}_${bet.matchId}")
                .set(betMap, SetOptions.merge())
                .await()

            // This runs only after the write completes. If the write fails, the row stays synced =
            // false, so syncPendingBets can retry it.
            dao.markSynced(bet.matchId)
        } catch (_: Exception) {
            // Sin conexión — se sincronizará en el próximo intento
        }
    }

    fun observeBets(uid: String): Flow<List<BetEntity>> = dao.observeUserBets(uid)

    /**
     * Descarga de Firestore las apuestas del usuario (documentos de `bets` con su userId),
     * las mapea a BetEntity y las guarda en Room como ya sincronizadas, salvo donde una
     * edición local más nueva aún no se ha subido.
     */
    suspend fun fetchBetsFromCloud(userId: String) {
        try {
            val snapshot = db.collection("bets")
                .whereEqualTo("userId", userId)
                .get()
                .await()

            val entities = snapshot.documents.mapNotNull { doc ->
                val matchId = doc.getString("matchId") ?: return@mapNotNull null
                BetEntity(
                    matchId = matchId,
                    homeGoals = doc.getLong("homeGoals")?.toInt() ?: 0,
                    awayGoals = doc.getLong("awayGoals")?.toInt() ?: 0,
                    advancingTeam = doc.getString("advancingTeam"),
                    userId = userId,
                    synced = true,
                    updatedAt = doc.getLong("updatedAt") ?: System.currentTimeMillis(),
                    points = doc.getLong("points")?.toInt() ?: 0,
                    resolved = doc.getBoolean("resolved") ?: false
                )
            }

            for (entity in entities) {
                // An unsynced local edit newer than the cloud copy is kept, so a later sync uploads it.
                val local = dao.getForMatch(entity.matchId)
                if (local != null && local.userId == userId && !local.synced && local.updatedAt >= entity.updatedAt) continue
                dao.upsert(entity)
            }
        } catch (e: Exception) {
            // Sin conexión o sin datos — no hacer nada, el estado local prevalece
        }
    }

    // ── Apuestas de invitado ──────────────────────────

    /**
     * Devuelve la cantidad de apuestas de invitado guardadas.
     */
    suspend fun getGuestBetsCount(): Int = dao.getGuestBetsCount()

    /**
     * Reasigna al userId indicado las apuestas de invitado cuyos partidos no están en
     * startedMatchIds (marcándolas como no sincronizadas) y después borra todas las
     * apuestas de invitado.
     */
    suspend fun mergeGuestBetsWithUser(
        userId: String,
        startedMatchIds: List<String>
    ) {
        val guestBets = dao.getGuestBets()

        // Bets on matches that have already started are not migrated and are deleted by the
        // cleanup below.
        guestBets.forEach { guestBet ->
            if (guestBet.matchId !in startedMatchIds) {
                // Apuesta de partido AÚN no iniciado: la migramos al usuario.
                dao.upsert(
                    guestBet.copy(
                        userId = userId,
                        synced = false
                    )
                )
            }
        }

        // Limpieza de TODO el GUEST (migradas y descartadas) de una vez.
        dao.clearGuestBets()
    }

    /**
     * Borra todas las apuestas de invitado (descartar predicciones).
     */
    suspend fun clearGuestBets() {
        dao.clearGuestBets()
    }

    /**
     * Borra TODAS las apuestas locales.
     */
    suspend fun clearAllLocalBets() {
        dao.clearAllLocalBets()
    }
}
