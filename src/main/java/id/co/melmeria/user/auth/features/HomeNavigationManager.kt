/*
 * Callback contract for moving to the home screen with a signed-in User.
 */
package id.co.melmeria.user.auth.features

import id.co.melmeria.user.model.User

interface HomeNavigationManager {

    fun showHome(user: User)
}
