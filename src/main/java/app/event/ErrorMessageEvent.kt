/*
 * Pairs an integer error code with a message string, both publicly readable.
 */
package app.event

class ErrorMessageEvent(val error: Int, val msg: String)
