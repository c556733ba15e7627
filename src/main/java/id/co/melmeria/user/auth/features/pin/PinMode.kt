/*
 * Selects which PIN flow the factory builds: create, change or reset.
 */
package id.co.melmeria.user.auth.features.pin

enum class PinMode{
    CREATE,CHANGE, RESET
}
