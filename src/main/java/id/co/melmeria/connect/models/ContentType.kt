/*
 * Holds a text string and an Int image value, both reassignable after construction.
 */
package id.co.melmeria.connect.models

class ContentType(var text: String, var image: Int)
