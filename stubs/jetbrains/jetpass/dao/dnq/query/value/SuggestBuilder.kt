// Stand-in for the host platform's query values: the suggestion builder's read filter and the DAO container.
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.bean
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery

class SuggestBuilder<XD : XdEntity> {
    var filterIsReadable: ((XdQuery<out XD>) -> XdQuery<XD>)? = null
}

val daoContainer: JetPassDAOContainer by bean()
