/*
 * Callback that receives a message together with a string type tag.
 */
package callback

interface MessageListener {

	fun onMessage(type: String, message: String)
}
