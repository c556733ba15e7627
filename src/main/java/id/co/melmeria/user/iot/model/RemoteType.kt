/*
 * Kinds of remote an IrRemoteModel can describe: TV or AC.
 */
package id.co.melmeria.user.iot.model

enum class RemoteType {
    TV,
    AC
}
