// Stand-in for the host platform's email contact API.
package jetbrains.jetpass.api.authority.profile

interface EmailContact {
    val email: String?
    val isVerified: Boolean
}
