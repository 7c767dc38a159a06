/*
 * Checks the repository's write order, queueing and merged reads against two in-memory stores and
 * a list-backed queue. The tests expect saves to reach local before remote and reads to answer
 * from local only. A remote failure becomes PendingSync entries, while a local failure aborts the
 * save. Observation combines both stores and copies remote hits into local.
 */
package bookmarks

import dp.OfflineQueue
import hq.ObserveParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import lg.PersonUrl
import lq.Bookmark
import mo.BookmarkUid
import po.AuxiliaryStore
import qq.PendingSync
import qq.PendingSyncType
import to.LocalBookmarkStore
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class BookmarkDataSourceRepositoryTest {
    /**
     * In-memory store used for both sides; the offline flag makes only saveBookmarks throw, so
     * reads keep working while writes fail.
     */
    class MemoryStore : LocalBookmarkStore {
        val bookmarks = MutableStateFlow(mapOf<String, Bookmark>())
        var offline = false

        override fun observeMerged(bookmarkEntityUid: BookmarkUid, params: ObserveParams) =
            bookmarks.map { it[bookmarkEntityUid.uid] }

        override suspend fun fetchItem(bookmarkUid: String) = bookmarks.value[bookmarkUid]

        override fun fetchPersonData(personUid: String, url: PersonUrl) =
            bookmarks.map { all -> all.values.filter { it.personUid == personUid } }

        override suspend fun saveBookmarks(bookmarks: List<Bookmark>) {
            if (offline) error("unreachable")
            // Merging by uid means saving an existing uid replaces it rather than duplicating it.
            this.bookmarks.value += bookmarks.associateBy { it.uid }
        }
    }

    private val local = MemoryStore()
    private val remote = MemoryStore()
    private val queued = mutableListOf<PendingSync>()
    /**
     * Records every enqueued batch in order so tests can inspect what the repository deferred.
     */
    private val queue = object : OfflineQueue {
        override suspend fun enqueue(pending: List<PendingSync>) = queued.plusAssign(pending)
    }
    private val repository = BookmarkDataSourceRepository(local, remote, object : AuxiliaryStore {}, queue)
    private val mine = Bookmark("b1", "p1")
    private val theirs = Bookmark("b2", "p2")
    private val both = mapOf("b1" to mine, "b2" to theirs)

    @Test
    fun saveWritesBothStoresAndReadsAnswerFromLocal() = runBlocking {
        repository.saveBookmarks(listOf(mine, theirs))
        assertEquals(both, local.bookmarks.value)
        assertEquals(both, remote.bookmarks.value)
        remote.saveBookmarks(listOf(Bookmark("b3", "p1")))
        // b3 exists only remotely, so null here shows fetchItem never consults the remote store.
        assertEquals(null, repository.fetchItem("b3"))
        assertEquals(mine, repository.fetchItem("b1"))
        assertEquals(listOf(mine), repository.fetchPersonData("p1", PersonUrl("u")).first())
    }

    @Test
    fun saveQueuesWhatRemoteRefusesAndStopsWhenLocalFails() = runBlocking {
        remote.offline = true
        repository.saveBookmarks(listOf(mine, theirs))
        assertEquals(both, local.bookmarks.value)
        // queuedAt is a clock value, so it is read from the first entry; both entries must share
        // it.
        val at = queued.first().queuedAt
        assertEquals(listOf(mine, theirs).map { PendingSync(0, PendingSyncType.BOOKMARK, it.uid, at, 0, 0L) }, queued)
        local.offline = true
        remote.offline = false
        assertFailsWith<IllegalStateException> { repository.saveBookmarks(listOf(mine, theirs)) }
        // Remote stays empty, proving local is written first and its failure stops both the remote
        // write and any queueing.
        assertEquals(emptyMap(), remote.bookmarks.value)
        assertEquals(2, queued.size)
    }

    @Test(timeout = 10_000)
    fun observeMergesBothStoresAndWritesRemoteLocally() = runBlocking {
        local.saveBookmarks(listOf(theirs))
        remote.saveBookmarks(listOf(mine))
        for (bookmark in listOf(mine, theirs)) {
            assertEquals(bookmark, repository.observeMerged(BookmarkUid(bookmark.uid), ObserveParams(0, "k", false)).first { it != null })
        }
        // b1 was stored only remotely, so it must now exist locally after being observed.
        assertEquals(mine, local.fetchItem("b1"))
    }
}
