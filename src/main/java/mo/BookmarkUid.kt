/*
 * Typed wrapper around a bookmark uid string used for observation.
 */
package mo

data class BookmarkUid(val uid: String)
