/*
 * Contract for handing unsent sync records to a queue for later delivery.
 */
package dp

import qq.PendingSync

interface OfflineQueue {
    suspend fun enqueue(pending: List<PendingSync>)
}
