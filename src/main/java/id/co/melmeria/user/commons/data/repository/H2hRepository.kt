/*
 * Contract that returns TokenH2h data synchronously, with no Result wrapper or suspension.
 */
package id.co.melmeria.user.commons.data.repository

import id.co.melmeria.user.model.TokenH2h

interface H2hRepository {
    fun getTokenH2hData(): TokenH2h
}
