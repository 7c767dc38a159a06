/*
 * A bookmark data source that also carries the LocalStore role.
 */
package to

import hq.BookmarkDataSource
import sq.LocalStore

interface LocalBookmarkStore : BookmarkDataSource, LocalStore
