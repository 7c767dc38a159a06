/*
 * Bookmark value whose uid identifies it and whose personUid fetchPersonData filters on.
 */
package lq

data class Bookmark(val uid: String, val personUid: String)
