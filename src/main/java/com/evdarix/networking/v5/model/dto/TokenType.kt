package com.evdarix.networking.v5.model.dto

/**
 * The token that a V5 request carries, given as the request's Retrofit tag (MEMBER when untagged).
 */
enum class TokenType {
    MEMBER, DEVICE, NONE
}
