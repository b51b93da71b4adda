// Stand-in for the shadowsocks core's profile database, which no registry serves: the profiles
// are kept in memory for the life of the process.
package com.github.shadowsocks.database

class Profile(var name: String, var host: String, var remotePort: Int, var password: String, var method: String)

object PrivateDatabase {
    val profileDao = ProfileDao()

    class ProfileDao {
        val profiles = mutableListOf<Profile>()

        fun create(profile: Profile) = profiles.add(profile)

        fun deleteAll() = profiles.clear()
    }
}
