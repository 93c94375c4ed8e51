/*
 * Takes a username, password and optional client service id and asks JBA for the user's details,
 * which may be null.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails

interface JBAClient {
    fun requestJBA(username: String, password: String, clientServiceId: String?): JBAUserDetails?
}
