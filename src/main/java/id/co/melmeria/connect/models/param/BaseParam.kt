/*
 * Base type requiring subclasses to supply a token and a nullable username.
 */
package id.co.melmeria.connect.models.param

abstract class BaseParam {
    abstract val token: String
    abstract val username: String?
}
