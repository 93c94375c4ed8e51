/*
 * Holds the main-app and DAO-container beans, taken through bean(), which XdJBAAuthModule uses for
 * hosting settings and module wrapping.
 */
@file:JvmName("XdJBAAuthModuleKt")

package jetbrains.jetpass.auth.module.jba.dnq.xd

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.bean

internal val jetPass: JetPassMainApp by bean()

internal val daoContainer: JetPassDAOContainer by bean()
