package id.co.melmeria.connect.models.response

/** The pay-later account that user/register opens; the app reads nothing of it. */
class User
