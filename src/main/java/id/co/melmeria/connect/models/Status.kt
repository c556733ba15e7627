/*
 * Gson maps the backend's status text onto these constants by name.
 */
package id.co.melmeria.connect.models

/** The state of a video-conference room: made and not started yet, a meeting running, ended. */
enum class Status {
    CREATED,
    RUNNING,
    ENDED
}
