/*
 * Queued sync record; the test expects new entries with id, attempts and lastAttemptAt all zero.
 */
package qq

enum class PendingSyncType { BOOKMARK }

data class PendingSync(
    val id: Long,
    val type: PendingSyncType,
    val entityUid: String,
    val queuedAt: Long,
    val attempts: Int,
    val lastAttemptAt: Long,
)
