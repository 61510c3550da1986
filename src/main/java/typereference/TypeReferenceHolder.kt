package typereference

import zg.a_2

/**
 * Anonymous subclass, so the Any type argument stays recorded in its generic superclass.
 */
val typeReference: a_2.a_3<Any> = object : a_2.a_3<Any>() {}
