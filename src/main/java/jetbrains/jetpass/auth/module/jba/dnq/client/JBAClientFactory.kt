/*
 * Builds the JBAClient that serves one stored JBA auth module.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule

interface JBAClientFactory {
    fun createClient(module: XdJBAAuthModule): JBAClient
}
