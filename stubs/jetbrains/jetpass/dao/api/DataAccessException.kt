// Stand-in for the host platform's data access errors.
package jetbrains.jetpass.dao.api

open class DataAccessException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)

class ItemNotFoundException(message: String) : DataAccessException(message)
