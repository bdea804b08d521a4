/*
 * Stores the signed-in user's id, name, email and role in private shared preferences; saveAuth
 * writes them together, clear erases everything, and the getters reread the stored values on each
 * access.
 */
package no.garnetor.gbfshop.session

import android.content.Context
import android.content.SharedPreferences

class SessionManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("gbf_shop_session", Context.MODE_PRIVATE)

    fun saveAuth(userId: Int, displayName: String, email: String, role: String) {
        prefs.edit()
            .putInt("userId", userId)
            .putString("displayName", displayName)
            .putString("email", email)
            .putString("role", role)
            .putBoolean("isLoggedIn", true)
            .apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * Needs both the flag and a positive id; after clear the id reads as -1, so this returns
     * false.
     */
    fun isLoggedIn(): Boolean = prefs.getBoolean("isLoggedIn", false) && userId > 0
    val userId: Int     get() = prefs.getInt("userId", -1)
    val displayName: String get() = prefs.getString("displayName", "") ?: ""
    val email: String   get() = prefs.getString("email", "") ?: ""
    val role: String    get() = prefs.getString("role", "") ?: ""
}
