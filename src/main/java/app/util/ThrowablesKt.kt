package app.util

fun Throwable.isProcessCanceled(): Boolean {
  var aClass: Class<*>? = javaClass
  while (true) {
    // Matched by name, so no compile dependency; the loop also accepts subclasses.
    if ("com.intellij.openapi.progress.ProcessCanceledException" == aClass?.canonicalName) {
      return true
    }
    aClass = aClass?.superclass ?: return false
  }
}

/**
 * Throws `e` as it is, also where it is a checked exception.
 *
 * @param e an instance of [Throwable]
 * @return nothing since this function always returns unsuccessfully
 */
fun rethrowUnchecked(e: Throwable): RuntimeException {
  // The return type lets callers write `throw rethrowUnchecked(e)`.
  throw e
}
