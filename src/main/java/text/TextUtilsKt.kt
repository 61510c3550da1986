package text

import java.util.NoSuchElementException

/**
 * Get the last character of the char sequence.
 *
 * @return The last character of the char sequence.
 * @throws NoSuchElementException if the char sequence is empty.
 */
fun CharSequence.lastChar(): Char {
	// Empty input throws instead of returning a sentinel; otherwise the character at lastIndex is
	// returned.
	if (length == 0) {
		throw NoSuchElementException("Char sequence is empty.")
	}
	return this[lastIndex]
}
