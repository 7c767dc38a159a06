package bookmarks

import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import lq.Bookmark
import qq.PendingSync
import qq.PendingSyncType
import sq.RemoteStore
import sq.LocalStore
import to.LocalBookmarkStore
import hq.BookmarkDataSource
import sq.BookmarkRepository
import po.AuxiliaryStore
import dp.OfflineQueue
import mo.BookmarkUid
import hq.ObserveParams
import lg.PersonUrl

/**
 * Repository implementation that routes bookmark mutations to the local store
 * (immediate) and the remote store (best-effort), and observes both stores.
 *
 * - [observeMerged]: observes the local store and the remote store together; the
 *   remote leg is requested with the remote flag set and handled by a per-item step.
 * - [fetchItem]: delegates to the local store.
 * - [saveBookmarks]: write-through — local first (must succeed), then remote
 *   (failure is caught, logged and queued via [offlineQueue] as PendingSyncType.BOOKMARK).
 * - [getLocalStore]: returns the local store.
 * - [getRemoteStore]: returns the remote store.
 * - [fetchPersonData]: delegates to [local] only.
 */
class BookmarkDataSourceRepository(
    private val local: LocalBookmarkStore,
    private val remote: BookmarkDataSource,
    private val auxiliary: AuxiliaryStore,
    private val offlineQueue: OfflineQueue,
) : BookmarkDataSource, BookmarkRepository {

    override fun observeMerged(
        bookmarkEntityUid: BookmarkUid,
        params: ObserveParams,
    ): Flow<Bookmark?> {
        val localFlow = local.observeMerged(bookmarkEntityUid, params)
        // Each non-null remote result is written back into the local store as it arrives. Null
        // emissions pass through without a local write.
        val remoteFlow = remote.observeMerged(
            bookmarkEntityUid,
            ObserveParams(params.options, params.key, true),
        ).onEach { fetched ->
            fetched?.let { local.saveBookmarks(listOf(it)) }
        }
        return merge(localFlow, remoteFlow)
    }

    override suspend fun fetchItem(bookmarkUid: String): Bookmark? =
        local.fetchItem(bookmarkUid)

    override fun fetchPersonData(
        personUid: String,
        url: PersonUrl,
    ) = local.fetchPersonData(personUid, url)

    override fun getLocalStore(): LocalStore {
        return local
    }

    override fun getRemoteStore(): RemoteStore {
        return remote
    }

    override suspend fun saveBookmarks(
        bookmarks: List<Bookmark>,
    ) {
        // The local write sits outside the try, so if it throws, the remote store is never called
        // and nothing is queued for later.
        local.saveBookmarks(bookmarks)
        try {
            remote.saveBookmarks(bookmarks)
        } catch (e: Throwable) {
            Napier.w("BookmarkDataSourceRepository: remote store failed, queuing for later", e, tag = "RespectDatalayerTag")
            val now = System.currentTimeMillis()
            // Each bookmark gets its own pending entry keyed by its uid, and all entries share one
            // timestamp. An empty input enqueues an empty list.
            val pending = bookmarks.map { bookmark ->
                PendingSync(0, PendingSyncType.BOOKMARK, bookmark.uid, now, 0, 0L)
            }
            offlineQueue.enqueue(pending)
        }
    }
}
