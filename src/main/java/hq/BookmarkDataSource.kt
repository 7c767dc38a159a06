/*
 * Bookmark read and write contract that local and remote stores both implement; every
 * implementation also counts as a RemoteStore.
 */
package hq

import kotlinx.coroutines.flow.Flow
import lg.PersonUrl
import lq.Bookmark
import mo.BookmarkUid
import sq.RemoteStore

/**
 * Options, key and remote flag passed to observeMerged.
 */
data class ObserveParams(val options: Int, val key: String, val remote: Boolean)

interface BookmarkDataSource : RemoteStore {
    fun observeMerged(bookmarkEntityUid: BookmarkUid, params: ObserveParams): Flow<Bookmark?>

    suspend fun fetchItem(bookmarkUid: String): Bookmark?

    fun fetchPersonData(personUid: String, url: PersonUrl): Flow<List<Bookmark>>

    suspend fun saveBookmarks(bookmarks: List<Bookmark>)
}
