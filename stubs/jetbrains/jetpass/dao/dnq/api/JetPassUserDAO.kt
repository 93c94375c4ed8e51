// Stand-in for the host platform's user DAO: only its read-all right, a flag the host sets.
package jetbrains.jetpass.dao.dnq.api

import org.springframework.stereotype.Component

@Component
class JetPassUserDAO {
    val security = Security()

    class Security {
        var readAll = false
        fun canReadAll() = readAll
    }
}
