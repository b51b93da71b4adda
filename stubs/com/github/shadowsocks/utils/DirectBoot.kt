// Stand-in for the shadowsocks core's direct-boot helper: this app keeps no direct-boot copy of a
// profile, so there is nothing to clean.
package com.github.shadowsocks.utils

object DirectBoot {
    fun clean() {}
}
