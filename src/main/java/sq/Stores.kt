/*
 * Marker interfaces for the two store roles, plus an accessor pair returning them.
 */
package sq

interface LocalStore

interface RemoteStore

interface BookmarkRepository {
    fun getLocalStore(): LocalStore

    fun getRemoteStore(): RemoteStore
}
