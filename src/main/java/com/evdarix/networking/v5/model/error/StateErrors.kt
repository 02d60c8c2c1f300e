package com.evdarix.networking.v5.model.error

/** A login redirect came back when no login was started. */
class NoStateError : Exception("No login state is pending")

/** A login redirect carries another state than the one sent. */
class InvalidStateError : Exception("The login state does not match")
