/*
 * Identity mapper that returns the given BaseResponseImpl unchanged.
 */
package id.co.melmeria.user.iot.api

import id.co.melmeria.user.iot.model.BaseResponseImpl

internal object BaseResponseIdentity : (BaseResponseImpl) -> BaseResponseImpl {
	override fun invoke(response: BaseResponseImpl): BaseResponseImpl {
		return response;
	}
}
