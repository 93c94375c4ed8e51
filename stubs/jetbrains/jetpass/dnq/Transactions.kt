// Stand-in for the host platform's transactions: the in-memory store needs none, so the block just runs.
package jetbrains.jetpass.dnq

fun <T> legacyTransactional(block: () -> T): T = block()
