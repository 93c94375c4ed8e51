// Stand-in for the host platform's login page JSON: a password module and its links.
package jetbrains.jetpass.auth.module.dnq.ui.json

class PasswordAuthModuleJSON {
    var name: String? = null
    var registerLink: LinkJSON? = null
    var restoreLink: LinkJSON? = null
}

class LinkJSON {
    var title: String? = null
    var url: String? = null
}
