/*
 * Error for receiving a free feed where a payable one was expected.
 */
package com.evdarix.rssfeed.operations

class UnexpectedFreeFeedException : Error("Get a free feed instead of a payable one")
