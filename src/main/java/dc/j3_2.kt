package dc

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

object j3_2 {
    fun <T> b(first: Flow<T>, second: Flow<T>): Flow<T> = merge(first, second)
}
