// Stand-in for Result (com.github.kittinunf.result), which Fuel 1.x returns.
package com.github.kittinunf.result

/**
 * Unlike the library's Result, this one has no get(), fold or component1/component2 for
 * destructuring.
 */
sealed class Result<out V : Any, out E : Exception> {
    class Success<out V : Any>(val value: V) : Result<V, Nothing>()
    class Failure<out E : Exception>(val error: E) : Result<Nothing, E>()
}
