/*
 * Lists the three states that an approval result can report.
 */
package id.co.melmeria.user.auth.data.response

enum class ApprovalType {
    NEED_APPROVAL,
    NEED_OTP,
    APPROVED
}
