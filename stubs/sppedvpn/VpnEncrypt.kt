// Stand-in for the app maker's VpnEncrypt library, which can't be had. Its AES layer is not
// rebuilt: the server data is taken as given, a JSON array of shadowsocks server configs.
package sppedvpn

import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import org.json.JSONArray

object VpnEncrypt {
    /** Stores one profile for each server in [data]. */
    fun aesData(data: String) {
        val servers = JSONArray(data)
        for (i in 0 until servers.length()) with(servers.getJSONObject(i)) {
            PrivateDatabase.profileDao.create(Profile(getString("remarks"), getString("server"),
                getInt("server_port"), getString("password"), getString("method")))
        }
    }
}
