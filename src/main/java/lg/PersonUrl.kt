/*
 * Wraps a URL string passed alongside a person uid when fetching.
 */
package lg

data class PersonUrl(val url: String)
